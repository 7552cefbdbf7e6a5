// Stand-in for the gateway, which cannot be had here: a small HTTP server on this machine that
// answers the device-id path, a risk-protected path and a step-up path from what each request carries.
package gateway;

import static com.ca.apim.mas.riskanalysis.MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_DEVICEID;
import static com.ca.apim.mas.riskanalysis.MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_RISKDETAILS;
import static com.ca.apim.mas.riskanalysis.MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_USERNAME;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayStandIn {

    public static final String RISK_PATH = "/risk/protected";
    public static final String STEP_UP_PATH = "/risk/stepup";

    /** Starts on the hostname and port of msso_config.json's server block. */
    public static HttpServer start(JSONObject server, String deviceIdPath) throws IOException, JSONException {
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(server.getString("hostname"), server.getInt("port")), 0);
        httpServer.createContext("/", exchange -> {
            try {
                answer(exchange, deviceIdPath);
            } catch (JSONException | IllegalArgumentException e) {
                reply(exchange, 400, "{\"error\":\"invalid_request\"}");
            }
        });
        httpServer.start();
        return httpServer;
    }

    private static void answer(HttpExchange exchange, String deviceIdPath) throws IOException, JSONException {
        Headers in = exchange.getRequestHeaders();
        String path = exchange.getRequestURI().getPath();
        String userName = in.getFirst(MAS_RISK_HEADER_KEY_USERNAME);
        String encodedDetails = in.getFirst(MAS_RISK_HEADER_KEY_RISKDETAILS);
        JSONObject details = encodedDetails == null ? new JSONObject()
                : new JSONObject(new String(Base64.getUrlDecoder().decode(encodedDetails), StandardCharsets.UTF_8));
        JSONObject body = new JSONObject();
        int code = 200;
        if (path.equals(deviceIdPath) && userName == null) {
            code = 400;
            body.put("error", "invalid_request")
                    .put("error_description", "The user name is missing")
                    .put("error_details", MAS_RISK_HEADER_KEY_USERNAME + " header is required")
                    .put("response_code", "400")
                    .put("reason_code", "1001");
        } else if (path.equals(deviceIdPath)) {
            body.put("deviceId", deviceId(userName + details)).put("attributes", details.length());
        } else if (path.equals(RISK_PATH) && encodedDetails == null) {
            code = 409;
            exchange.getResponseHeaders().add("x-ca-err", "7004789");
            body.put("error", "risk_details_required");
        } else if (path.equals(RISK_PATH)) {
            JSONObject signature = details.optJSONObject("deviceSignature");
            body.put("userName", details.opt("userName"))
                    .put("orgName", details.opt("orgName"))
                    .put("deviceId", in.getFirst(MAS_RISK_HEADER_KEY_DEVICEID))
                    .put("attributes", signature == null ? 0 : signature.length());
        } else if (path.equals(STEP_UP_PATH)) {
            code = 401;
            exchange.getResponseHeaders().add("X-OTP", "required");
            exchange.getResponseHeaders().add(MAS_RISK_HEADER_KEY_DEVICEID, deviceId(path + userName));
            body.put("error", "otp_required");
        } else {
            code = 404;
            body.put("error", "not_found");
        }
        reply(exchange, code, body.toString());
    }

    private static String deviceId(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
