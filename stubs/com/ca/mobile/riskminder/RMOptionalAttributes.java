// Stand-in for the device-inventory library's optional attributes; the real library cannot be had here.
package com.ca.mobile.riskminder;

public class RMOptionalAttributes {

    /** Attributes that an app may leave out of the device DNA. */
    public enum optionalAttributes {
        LOCALE,
        TIME_ZONE,
        SCREEN
    }
}
