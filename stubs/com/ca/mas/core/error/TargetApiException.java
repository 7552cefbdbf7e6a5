// Stand-in for the foundation SDK's error of a gateway's answer; the real SDK cannot be had here.
package com.ca.mas.core.error;

import com.ca.mas.foundation.MASResponse;

public class TargetApiException extends Exception {

    private final MASResponse<?> response;

    public TargetApiException(MASResponse<?> response) {
        super("The gateway answered " + response.getResponseCode());
        this.response = response;
    }

    public MASResponse<?> getResponse() {
        return response;
    }
}
