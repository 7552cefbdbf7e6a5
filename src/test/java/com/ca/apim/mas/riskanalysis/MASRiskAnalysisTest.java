/*
 * Tests the risk-analysis SDK without a gateway, under Robolectric, with MAS started before and
 * stopped after each test. They check when getInstance needs a started SDK, and that device DNA
 * leaves out disabled optional attributes. They also check that the logging switch, the stored
 * config and the device id carry over to fresh instances. The remaining tests cover how
 * parseThrowable turns errors into MASRiskAnalysisException and which responses the risk
 * authenticator claims.
 */
package com.ca.apim.mas.riskanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.ca.apim.mas.riskanalysis.model.MASRiskAnalysisConfig;
import com.ca.mas.core.error.TargetApiException;
import com.ca.mas.foundation.MAS;
import com.ca.mas.foundation.MASMultiFactorHandler;
import com.ca.mas.foundation.MASRequest;
import com.ca.mas.foundation.MASResponse;
import com.ca.mobile.riskminder.RMError;
import com.ca.mobile.riskminder.RMOptionalAttributes;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MASRiskAnalysisTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MAS.start(context);
    }

    @After
    public void tearDown() {
        MAS.stop();
    }

    static JSONObject collect(MASRiskAnalysis riskAnalysis, List<RMOptionalAttributes.optionalAttributes> disabled)
            throws Exception {
        // dna[0] is read as soon as collectMASDeviceDNA returns, so the callback must already have
        // run; a null left there would make new JSONObject throw.
        String[] dna = new String[1];
        // onResponse is overridden to keep only the JSON, so the base class's own response
        // handling never runs.
        riskAnalysis.collectMASDeviceDNA(new SampleRMDeviceInventoryResponseCallbackImpl(null, null, null) {
            @Override
            public void onResponse(String json, RMError error) {
                dna[0] = json;
            }
        }, disabled);
        return new JSONObject(dna[0]);
    }

    @Test
    public void getInstanceNeedsAContextOrAStartedSdk() {
        // getInstance(context) works on its own. The no-argument form takes its context from the
        // started SDK and must fail with this message once MAS.stop has cleared it.
        assertNotNull(MASRiskAnalysis.getInstance(context));
        assertNotNull(MASRiskAnalysis.getInstance());
        MAS.stop();
        IllegalStateException e = assertThrows(IllegalStateException.class, MASRiskAnalysis::getInstance);
        assertEquals("MAS has not been initialized.", e.getMessage());
    }

    @Test
    public void collectsDeviceDnaLeavingOutDisabledAttributes() throws Exception {
        MASRiskAnalysis riskAnalysis = MASRiskAnalysis.getInstance(context);
        // Build.MODEL is always present. LOCALE is optional and must vanish once listed as
        // disabled, while TIME_ZONE, which is not listed, stays.
        JSONObject all = collect(riskAnalysis, null);
        assertEquals(Build.MODEL, all.getString("model"));
        assertTrue(all.has("LOCALE"));
        JSONObject some = collect(riskAnalysis, Collections.singletonList(RMOptionalAttributes.optionalAttributes.LOCALE));
        assertFalse(some.has("LOCALE"));
        assertTrue(some.has("TIME_ZONE"));
    }

    @Test
    public void loggingSwitchPersistsAcrossInstances() throws Exception {
        MAS.stop(); // an instance made with a context needs no started SDK
        // Logging is switched on one instance and checked through another, so the setting must be
        // kept outside the instance; the inventory logs under its tag only while debug logging is
        // on.
        MASRiskAnalysis.getInstance(context).enableLogging(true);
        // Clears earlier logs so that only this collection's entries are counted.
        ShadowLog.clear();
        collect(MASRiskAnalysis.getInstance(context), null);
        assertFalse(ShadowLog.getLogsForTag("RMDeviceInventory").isEmpty());

        MASRiskAnalysis.getInstance(context).enableLogging(false);
        ShadowLog.clear();
        collect(MASRiskAnalysis.getInstance(context), null);
        assertTrue(ShadowLog.getLogsForTag("RMDeviceInventory").isEmpty());
    }

    @Test
    public void riskConfigAndDeviceIdAreReadBackByANewInstance() {
        // A fresh state gives a config object with null fields rather than null, and a null device
        // id.
        MASRiskAnalysisConfig stored = MASRiskAnalysis.getInstance(context).getRiskConfig();
        assertNull(stored.getUserName());
        assertNull(MASRiskAnalysis.getInstance(context).getDeviceId());

        MASRiskAnalysisConfig config = new MASRiskAnalysisConfig();
        config.setUserName("alice");
        config.setOrgName("acme");
        MASRiskAnalysis.getInstance(context).setRiskConfig(config);
        MASRiskAnalysis.getInstance(context).setDeviceId("device-1");

        stored = MASRiskAnalysis.getInstance(context).getRiskConfig();
        assertEquals("alice", stored.getUserName());
        assertEquals("acme", stored.getOrgName());
        // The no-argument getInstance must read the same stored config as one built with the
        // context.
        assertEquals("alice", MASRiskAnalysis.getInstance().getRiskConfig().getUserName());
        assertEquals("device-1", MASRiskAnalysis.getInstance(context).getDeviceId());
    }

    @Test
    public void parseThrowableKeepsRiskErrorsAndReadsTheGatewayBody() throws Exception {
        MASRiskAnalysisException risk = new MASRiskAnalysisException("e", "d", "x", "1", "2");
        // An existing MASRiskAnalysisException is expected back as the same object, whether passed
        // directly or as a cause.
        assertSame(risk, MASRiskAnalysisUtil.parseThrowable(risk));
        assertSame(risk, MASRiskAnalysisUtil.parseThrowable(new Exception(risk)));

        // A complete gateway error body maps field by field: error to the code, error_description
        // to the description, error_details to the details, and response_code and reason_code to
        // their own fields.
        JSONObject body = new JSONObject().put("error", "bad").put("error_description", "desc")
                .put("error_details", "details").put("response_code", "400").put("reason_code", "17");
        MASRiskAnalysisException full = MASRiskAnalysisUtil.parseThrowable(
                new Exception(new TargetApiException(new MASResponse<>(400, Collections.emptyMap(), body))));
        assertEquals("bad", full.getErrorCode());
        assertEquals("desc", full.getErrorDescription());
        assertEquals("details", full.getErrorDetails());
        assertEquals("400", full.getResponseCode());
        assertEquals("17", full.getReasonCode());

        // Without reason_code the body is not mapped, and a fixed internal description with
        // response code 9011 is expected instead.
        body.remove("reason_code");
        MASRiskAnalysisException partial = MASRiskAnalysisUtil.parseThrowable(
                new Exception(new TargetApiException(new MASResponse<>(400, Collections.emptyMap(), body))));
        assertEquals("AID Internal Exception", partial.getErrorDescription());
        assertEquals("9011", partial.getResponseCode());
    }

    @Test
    public void riskAuthenticatorClaimsOnlyTheRiskChallenge() {
        MASRiskAuthenticator authenticator = new MASRiskAuthenticator() {
            @Override
            protected void onMultiFactorAuthenticationRequest(Context context, MASRequest request,
                                                              MASResponse response, MASMultiFactorHandler handler) {
            }
        };
        // Only a 409 whose x-ca-err header is 7004789 should be claimed; a different code, or a
        // 200 with the same header, gets null.
        Map<String, List<String>> risk = Collections.singletonMap("x-ca-err", Collections.singletonList("7004789"));
        Map<String, List<String>> other = Collections.singletonMap("x-ca-err", Collections.singletonList("1000"));
        assertNotNull(authenticator.getMultiFactorHandler(1, null, new MASResponse<>(409, risk, "")));
        assertNull(authenticator.getMultiFactorHandler(1, null, new MASResponse<>(409, other, "")));
        assertNull(authenticator.getMultiFactorHandler(1, null, new MASResponse<>(200, risk, "")));
    }
}
