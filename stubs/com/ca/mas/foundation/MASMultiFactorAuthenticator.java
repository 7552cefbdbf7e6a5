// Stand-in for the foundation SDK's multi-factor authenticator; the real SDK cannot be had here.
package com.ca.mas.foundation;

import android.content.Context;

public abstract class MASMultiFactorAuthenticator<T extends MASMultiFactorHandler> {

    /** Returns a handler to claim a failed request, or null to let it pass. */
    public abstract T getMultiFactorHandler(long requestId, MASRequest request, MASResponse<?> response);

    protected abstract void onMultiFactorAuthenticationRequest(Context context, MASRequest originalRequest,
                                                               MASResponse<?> response, T handler);
}
