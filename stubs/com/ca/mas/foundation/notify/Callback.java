// Stand-in for the foundation SDK's callback helper; the real SDK cannot be had here.
package com.ca.mas.foundation.notify;

import com.ca.mas.foundation.MASCallback;

public class Callback {

    public static <T> void onSuccess(MASCallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void onError(MASCallback<?> callback, Throwable e) {
        if (callback != null) {
            callback.onError(e);
        }
    }
}
