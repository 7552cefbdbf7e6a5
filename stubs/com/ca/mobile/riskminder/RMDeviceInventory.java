// Stand-in for the device-inventory library's collector; the real library cannot be had here.
// It reads the device's attributes from the Android host and hands them on as JSON.
package com.ca.mobile.riskminder;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class RMDeviceInventory {

    private static final String TAG = "RMDeviceInventory";

    private final Context context;
    private final Set<RMOptionalAttributes.optionalAttributes> disabled =
            EnumSet.noneOf(RMOptionalAttributes.optionalAttributes.class);
    private boolean debugLoggable;

    public RMDeviceInventory(Context context) {
        this.context = context;
    }

    public void setDebugLoggable(boolean debugLoggable) {
        this.debugLoggable = debugLoggable;
    }

    public void disableAttributes(List<RMOptionalAttributes.optionalAttributes> attributes) {
        disabled.addAll(attributes);
    }

    public void collectDeviceDNA(RMDeviceInventoryResponseCallBack callback) {
        JSONObject dna = new JSONObject();
        try {
            dna.put("manufacturer", Build.MANUFACTURER);
            dna.put("model", Build.MODEL);
            dna.put("osVersion", Build.VERSION.RELEASE);
            dna.put("sdkInt", Build.VERSION.SDK_INT);
            for (RMOptionalAttributes.optionalAttributes attribute : RMOptionalAttributes.optionalAttributes.values()) {
                if (!disabled.contains(attribute)) {
                    dna.put(attribute.name(), read(attribute));
                }
            }
        } catch (JSONException e) {
            callback.onResponse(null, new RMError(e.getMessage()));
            return;
        }
        if (debugLoggable) {
            Log.d(TAG, "Collected device DNA: " + dna);
        }
        callback.onResponse(dna.toString(), null);
    }

    private String read(RMOptionalAttributes.optionalAttributes attribute) {
        switch (attribute) {
            case LOCALE:
                return Locale.getDefault().toString();
            case TIME_ZONE:
                return TimeZone.getDefault().getID();
            default:
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                return metrics.widthPixels + "x" + metrics.heightPixels;
        }
    }
}
