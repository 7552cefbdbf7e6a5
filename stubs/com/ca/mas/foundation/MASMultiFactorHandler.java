// Stand-in for the foundation SDK's multi-factor handler; the real SDK cannot be had here.
package com.ca.mas.foundation;

import android.content.Context;

import java.util.Map;

public class MASMultiFactorHandler {

    private final long requestId;

    public MASMultiFactorHandler(long requestId) {
        this.requestId = requestId;
    }

    /** Sends the claimed request again with the additional headers. */
    public void proceed(Context context, Map<String, String> additionalHeaders) {
        MAS.resume(requestId, additionalHeaders);
    }

    /** Ends the claimed request with its error. */
    public void cancel() {
        MAS.resume(requestId, null);
    }
}
