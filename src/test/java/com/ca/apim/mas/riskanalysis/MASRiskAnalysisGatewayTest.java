/*
 * Runs the risk-analysis SDK end to end under Robolectric against a local HTTP gateway. setUp
 * starts MAS and the gateway before each test, and tearDown stops both afterwards, so
 * authenticators registered by one test are cleared before the next. The static helpers turn the
 * SDK's callbacks into blocking calls through Result, and the example class reuses them. The tests
 * cover device-id generation with and without DNA, the codes a failing request carries, the
 * default risk handler answering a challenge, a challenge whose DNA cannot be read, and the
 * step-up flow storing the challenge's device id.
 */
package com.ca.apim.mas.riskanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ca.apim.mas.riskanalysis.model.MASRiskAnalysisConfig;
import com.ca.mas.core.error.TargetApiException;
import com.ca.mas.foundation.MAS;
import com.ca.mas.foundation.MASMultiFactorHandler;
import com.ca.mas.foundation.MASRequest;
import com.ca.mas.foundation.MASResponse;
import com.ca.mobile.riskminder.RMError;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;

import gateway.GatewayStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MASRiskAnalysisGatewayTest {

    private Context context;
    private HttpServer gateway;

    /** The host's part: starts the SDK and the gateway stand-in on the port msso_config.json names. */
    static HttpServer startGateway(Context context) throws Exception {
        // MAS starts first because it reads the server block of msso_config.json, and invoke
        // resolves relative paths against it; the gateway is then started on that same server
        // block, so relative requests reach it.
        MAS.start(context);
        MASRiskAnalysis.getInstance(context);
        return GatewayStandIn.start(MASRiskAnalysisUtil.getMssoObject().getJSONObject("server"),
                MASRiskAnalysisUtil.getDeviceIdEndpoint());
    }

    static JSONObject generateDeviceID(Context context, String userName, boolean sendDeviceDNA) throws Exception {
        // Blocks for at most 20 seconds and rethrows the callback's error, so callers such as the
        // example can catch MASRiskAnalysisException directly.
        Result<JSONObject> result = new Result<>();
        MASRiskAnalysis.getInstance(context).generateDeviceID(userName, sendDeviceDNA, null, result);
        if (result.await().error != null) {
            throw (Exception) result.error;
        }
        return result.value;
    }

    static Result<MASResponse<JSONObject>> invoke(String path, String userName) throws Exception {
        // Returns the Result itself rather than its value, so tests can read either the response
        // or the error.
        Result<MASResponse<JSONObject>> result = new Result<>();
        MAS.invoke(new MASRequest.MASRequestBuilder(new URI(path))
                .header(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_USERNAME, userName).build(), result);
        return result.await();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        gateway = startGateway(context);
    }

    @After
    public void tearDown() {
        gateway.stop(0);
        MAS.stop();
    }

    @Test
    public void generatesADeviceIdPerUserAndDna() throws Exception {
        // The same user with and without DNA must get different ids, and so must two users without
        // DNA; the attribute count shows whether DNA was sent.
        JSONObject withDna = generateDeviceID(context, "alice", true);
        JSONObject withoutDna = generateDeviceID(context, "alice", false);
        assertTrue(withDna.getInt("attributes") > 0);
        assertEquals(0, withoutDna.getInt("attributes"));
        assertNotEquals(withDna.getString("deviceId"), withoutDna.getString("deviceId"));
        assertNotEquals(withoutDna.getString("deviceId"), generateDeviceID(context, "bob", false).getString("deviceId"));
    }

    @Test
    public void generateDeviceIdErrorCarriesTheGatewayCodes() throws Exception {
        Result<JSONObject> result = new Result<>();
        // A null user name is expected to fail. The cast relies on the error arriving as
        // MASRiskAnalysisException, not as the transport's IOException.
        MASRiskAnalysis.getInstance(context).generateDeviceID(null, false, null, result);
        MASRiskAnalysisException e = (MASRiskAnalysisException) result.await().error;
        assertEquals("invalid_request", e.getErrorCode());
        assertEquals("400", e.getResponseCode());
        assertEquals("1001", e.getReasonCode());
    }

    @Test
    public void defaultRiskHandlerAnswersTheChallenge() throws Exception {
        // The stored user differs from the request's header. The answer must echo the header's
        // alice together with the stored org and device id, showing that the handler takes the
        // user from the request and the rest from stored state.
        MASRiskAnalysisConfig config = new MASRiskAnalysisConfig();
        config.setUserName("stored-user");
        config.setOrgName("acme");
        MASRiskAnalysis riskAnalysis = MASRiskAnalysis.getInstance(context);
        riskAnalysis.setRiskConfig(config);
        riskAnalysis.setDeviceId("device-1");
        riskAnalysis.setDefaultRiskHandler();

        // The first call meets a risk challenge. The handler installed by setDefaultRiskHandler
        // answers it, and MAS sends the request again with the added headers, so the test sees
        // only the final 200.
        MASResponse<JSONObject> response = invoke(GatewayStandIn.RISK_PATH, "alice").value;
        assertEquals(200, response.getResponseCode());
        JSONObject body = response.getBody().getContent();
        assertEquals("alice", body.getString("userName"));
        assertEquals("acme", body.getString("orgName"));
        assertEquals("device-1", body.getString("deviceId"));
        assertTrue(body.getInt("attributes") > 0);
    }

    @Test
    public void riskChallengeEndsWithItsErrorWhenTheDnaIsUnreadable() throws Exception {
        // Held in an array so the anonymous authenticator reads the value the test changes between
        // the two calls.
        String[] dna = {"not json"};
        MAS.registerMultiFactorAuthenticator(new MASRiskAuthenticator() {
            @Override
            protected void onMultiFactorAuthenticationRequest(Context context, MASRequest request,
                                                              MASResponse response, MASMultiFactorHandler handler) {
                // Feeds the callback a fixed DNA with an error instead of collecting one, to drive
                // its failure path.
                new SampleRMDeviceInventoryResponseCallbackImpl(request, context, handler).onResponse(dna[0], new RMError("unreadable"));
            }
        });
        // The callback is expected to cancel, so MAS ends the call with the first answer's error:
        // an IOException whose cause is a TargetApiException wrapping the 409.
        Throwable error = invoke(GatewayStandIn.RISK_PATH, "alice").error;
        assertEquals(409, ((TargetApiException) error.getCause()).getResponse().getResponseCode());
        // A null DNA must also end the call in error; only the presence of an error is checked.
        dna[0] = null;
        assertNotNull(invoke(GatewayStandIn.RISK_PATH, "alice").error);
    }

    @Test
    public void stepUpStoresTheChallengeDeviceId() throws Exception {
        // The step-up challenge answer carries a device id header. The authenticator is expected
        // to store it, while the call itself still ends in error.
        MAS.registerMultiFactorAuthenticator(new MASRiskStepUpMultiFactorAuthenticator());
        Throwable error = invoke(GatewayStandIn.STEP_UP_PATH, "alice").error;
        // Reads the header from the failing response, whose header names match without regard to
        // case.
        String deviceId = ((TargetApiException) error.getCause()).getResponse().getHeaders()
                .get(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_DEVICEID).get(0);
        assertNotNull(deviceId);
        assertEquals(deviceId, MASRiskAnalysis.getInstance(context).getDeviceId());
    }
}
