// Stand-in for the foundation SDK's response body; the real SDK cannot be had here.
package com.ca.mas.foundation;

public class MASResponseBody<T> {

    private final T content;

    MASResponseBody(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
