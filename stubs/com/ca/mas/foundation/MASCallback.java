// Stand-in for the foundation SDK's callback; the real SDK cannot be had here.
package com.ca.mas.foundation;

public abstract class MASCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(Throwable e);
}
