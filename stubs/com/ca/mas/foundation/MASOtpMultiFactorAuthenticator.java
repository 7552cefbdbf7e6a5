// Stand-in for the foundation SDK's OTP authenticator; the real SDK cannot be had here.
// It claims a 401 that carries "X-OTP: required". It has no OTP screen, so after its hook the
// original request ends through onError.
package com.ca.mas.foundation;

import android.content.Context;

import java.util.List;

public class MASOtpMultiFactorAuthenticator extends MASMultiFactorAuthenticator<MASOtpAuthenticationHandler> {

    @Override
    public MASOtpAuthenticationHandler getMultiFactorHandler(long requestId, MASRequest request, MASResponse<?> response) {
        List<String> otp = response.getHeaders().get("X-OTP");
        if (response.getResponseCode() == 401 && otp != null && otp.contains("required")) {
            return new MASOtpAuthenticationHandler(requestId);
        }
        return null;
    }

    @Override
    protected void onMultiFactorAuthenticationRequest(Context context, MASRequest originalRequest,
                                                      MASResponse<?> response, MASOtpAuthenticationHandler handler) {
        handler.cancel();
    }
}
