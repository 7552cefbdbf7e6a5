// Stand-in for the device-inventory library's error; the real library cannot be had here.
package com.ca.mobile.riskminder;

public class RMError extends Exception {

    public RMError(String message) {
        super(message);
    }
}
