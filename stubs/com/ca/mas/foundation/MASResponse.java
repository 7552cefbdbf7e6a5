// Stand-in for the foundation SDK's response; the real SDK cannot be had here.
package com.ca.mas.foundation;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MASResponse<T> {

    private final int responseCode;
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final MASResponseBody<T> body;

    /** Header names are matched without regard to case, as HTTP has them. */
    public MASResponse(int responseCode, Map<String, List<String>> headers, T content) {
        this.responseCode = responseCode;
        headers.forEach((name, values) -> {
            if (name != null) {
                this.headers.put(name, values);
            }
        });
        this.body = new MASResponseBody<>(content);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public MASResponseBody<T> getBody() {
        return body;
    }
}
