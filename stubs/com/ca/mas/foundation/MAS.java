// Stand-in for the foundation SDK's entry point; the real SDK cannot be had here.
// invoke sends the request over plain HTTP to the gateway named by msso_config.json's server
// block, and offers a failed answer to the registered multi-factor authenticators.
package com.ca.mas.foundation;

import android.content.Context;

import com.ca.mas.core.error.TargetApiException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class MAS {

    private static Context context;
    private static JSONObject server;
    private static final List<MASMultiFactorAuthenticator<?>> authenticators = new CopyOnWriteArrayList<>();
    /** Claimed requests by id: given headers, sent again; given null, ended with their error. */
    private static final Map<Long, Consumer<Map<String, String>>> claimed = new ConcurrentHashMap<>();
    private static final AtomicLong requestIds = new AtomicLong();

    public static void start(Context context) {
        try (InputStream in = context.getAssets().open("msso_config.json")) {
            server = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("server");
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Unable to read msso_config.json", e);
        }
        MAS.context = context;
    }

    public static void stop() {
        context = null;
        authenticators.clear();
    }

    public static Context getContext() {
        return context;
    }

    public static void registerMultiFactorAuthenticator(MASMultiFactorAuthenticator<?> authenticator) {
        authenticators.add(authenticator);
    }

    public static <T> void invoke(MASRequest request, MASCallback<MASResponse<T>> callback) {
        dispatch(request, Collections.emptyMap(), callback);
    }

    private static void dispatch(MASRequest request, Map<String, String> additionalHeaders, MASCallback<?> callback) {
        new Thread(() -> send(request, additionalHeaders, callback)).start();
    }

    static void resume(long requestId, Map<String, String> additionalHeaders) {
        Consumer<Map<String, String>> request = claimed.remove(requestId);
        if (request != null) {
            request.accept(additionalHeaders);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(MASRequest request, Map<String, String> additionalHeaders, MASCallback callback) {
        MASResponse<Object> response;
        try {
            response = exchange(request, additionalHeaders);
        } catch (IOException | JSONException e) {
            callback.onError(e);
            return;
        }
        if (response.getResponseCode() / 100 == 2) {
            callback.onSuccess(response);
            return;
        }
        Exception error = new IOException("Request failed", new TargetApiException(response));
        long requestId = requestIds.incrementAndGet();
        for (MASMultiFactorAuthenticator authenticator : authenticators) {
            MASMultiFactorHandler handler = authenticator.getMultiFactorHandler(requestId, request, response);
            if (handler != null) {
                claimed.put(requestId, headers -> {
                    if (headers == null) {
                        callback.onError(error);
                    } else {
                        dispatch(request, headers, callback);
                    }
                });
                authenticator.onMultiFactorAuthenticationRequest(context, request, response, handler);
                return;
            }
        }
        callback.onError(error);
    }

    private static MASResponse<Object> exchange(MASRequest request, Map<String, String> additionalHeaders)
            throws IOException, JSONException {
        // Relative paths are joined to the server block's hostname and port with the http scheme,
        // unlike the SDK, which reaches its gateway over TLS.
        URL url = request.uri.isAbsolute() ? request.uri.toURL()
                : new URL("http", server.getString("hostname"), server.getInt("port"), request.uri.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(request.method);
        request.getHeaders().forEach((name, values) -> values.forEach(value -> connection.addRequestProperty(name, value)));
        additionalHeaders.forEach((name, value) -> {
            if (value != null) {
                connection.setRequestProperty(name, value);
            }
        });
        // A POST goes out here with an empty body, whatever the request was built with, unlike the
        // SDK, which writes the request's body.
        if ("POST".equals(request.method)) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String type = connection.getContentType();
        Object content = type != null && type.contains("json") && !text.isEmpty() ? new JSONObject(text) : text;
        return new MASResponse<>(code, connection.getHeaderFields(), content);
    }
}
