/*
 * Each instance wraps its own RMDeviceInventory for DNA collection and keeps the device id as a
 * single string in private shared preferences. A value saved by setDeviceId is therefore read back
 * by getDeviceId on any instance built from the same application's preferences.
 */
package com.ca.apim.mas.riskanalysis;

import android.content.Context;
import android.content.SharedPreferences;

import com.ca.mobile.riskminder.RMDeviceInventory;
import com.ca.mobile.riskminder.RMDeviceInventoryResponseCallBack;

/**
 * Device DNA: drives the device inventory and keeps the device id in the MAS_RISK_STATE
 * preferences, so that every instance reads the same one.
 */
class DDNA {

    private static final String MAS_RISK_DEVICE_ID = "MASRiskDeviceId";

    final RMDeviceInventory rm;
    private final SharedPreferences prefs;

    DDNA(Context context) {
        rm = new RMDeviceInventory(context);
        prefs = context.getSharedPreferences(MASRiskAnalysis.MAS_RISK_STATE, Context.MODE_PRIVATE);
    }

    void collectMASDeviceDNA(RMDeviceInventoryResponseCallBack callback) {
        rm.collectDeviceDNA(callback);
    }

    String getDeviceId() {
        // Returns null until setDeviceId has stored a value.
        return prefs.getString(MAS_RISK_DEVICE_ID, null);
    }

    void setDeviceId(String deviceId) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getDeviceId already sees the new id.
        prefs.edit().putString(MAS_RISK_DEVICE_ID, deviceId).apply();
    }
}
