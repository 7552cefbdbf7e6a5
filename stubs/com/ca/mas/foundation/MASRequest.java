// Stand-in for the foundation SDK's request; the real SDK cannot be had here.
package com.ca.mas.foundation;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MASRequest {

    final URI uri;
    final String method;
    private final Map<String, List<String>> headers;

    private MASRequest(MASRequestBuilder builder) {
        uri = builder.uri;
        method = builder.method;
        headers = builder.headers;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public static class MASRequestBuilder {

        private final URI uri;
        private String method = "GET";
        private final Map<String, List<String>> headers = new LinkedHashMap<>();

        public MASRequestBuilder(URI uri) {
            this.uri = uri;
        }

        /** A null value is left out. */
        public MASRequestBuilder header(String name, String value) {
            if (value != null) {
                headers.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
            }
            return this;
        }

        /** The stand-in signs no one in, so every request is public. */
        public MASRequestBuilder setPublic() {
            return this;
        }

        /**
         * The body argument is ignored in this stub, which sends every POST with an empty body;
         * the SDK's builder sends the given body.
         */
        public MASRequestBuilder post(MASRequestBody body) {
            method = "POST";
            return this;
        }

        public MASRequest build() {
            return new MASRequest(this);
        }
    }
}
