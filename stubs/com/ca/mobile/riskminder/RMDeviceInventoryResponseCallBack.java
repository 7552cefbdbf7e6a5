// Stand-in for the device-inventory library's callback; the real library cannot be had here.
package com.ca.mobile.riskminder;

public interface RMDeviceInventoryResponseCallBack {

    /** Receives the collected device DNA as JSON, or null with an error. */
    void onResponse(String json, RMError error);

    void storeRMDeviceId(String rmDeviceId);

    void deleteRMDeviceId();

    String getRMDeviceId();
}
