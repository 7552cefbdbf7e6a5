// Stand-in for the foundation SDK's OTP handler; the real SDK cannot be had here.
package com.ca.mas.foundation;

public class MASOtpAuthenticationHandler extends MASMultiFactorHandler {

    public MASOtpAuthenticationHandler(long requestId) {
        super(requestId);
    }
}
