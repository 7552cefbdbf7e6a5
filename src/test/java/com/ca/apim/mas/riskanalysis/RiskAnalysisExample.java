/*
 * Walks through the SDK's features in order and prints each result. It collects DNA with LOCALE
 * left out and stores a risk config, then reads it back. It generates device ids for two users and
 * for no user, makes a risk-protected call answered by the default handler, and makes a step-up
 * call whose device id is kept. It reuses the test helpers, so it needs the same local gateway and
 * msso_config.json.
 */
package com.ca.apim.mas.riskanalysis;

import android.content.Context;

import com.ca.apim.mas.riskanalysis.model.MASRiskAnalysisConfig;
import com.ca.mas.foundation.MAS;
import com.ca.mobile.riskminder.RMOptionalAttributes;
import com.sun.net.httpserver.HttpServer;

import java.util.Collections;

import gateway.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: Robolectric is the Android host, and this class does the host's part. Run it with
 * mvn -q test -Dtest=RiskAnalysisExample
 */
@RunWith(RobolectricTestRunner.class)
public class RiskAnalysisExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpServer gateway = MASRiskAnalysisGatewayTest.startGateway(context);
        MASRiskAnalysis riskAnalysis = MASRiskAnalysis.getInstance(context);

        System.out.println("Device DNA without LOCALE: " + MASRiskAnalysisTest.collect(riskAnalysis,
                Collections.singletonList(RMOptionalAttributes.optionalAttributes.LOCALE)));

        MASRiskAnalysisConfig config = new MASRiskAnalysisConfig();
        config.setUserName("alice");
        config.setOrgName("acme");
        riskAnalysis.setRiskConfig(config);
        // Reads the config through getInstance again, to show it was stored rather than just held
        // by riskAnalysis.
        MASRiskAnalysisConfig stored = MASRiskAnalysis.getInstance(context).getRiskConfig();
        System.out.println("Risk config: " + stored.getUserName() + " / " + stored.getOrgName());

        System.out.println("Device id for alice with DNA: " + MASRiskAnalysisGatewayTest.generateDeviceID(context, "alice", true));
        System.out.println("Device id for bob without DNA: " + MASRiskAnalysisGatewayTest.generateDeviceID(context, "bob", false));
        try {
            // A null user is expected to fail; generateDeviceID rethrows the callback's error, so
            // its gateway codes can be printed here.
            MASRiskAnalysisGatewayTest.generateDeviceID(context, null, false);
        } catch (MASRiskAnalysisException e) {
            System.out.println("Device id without a user: " + e.getErrorCode() + ", " + e.getErrorDescription()
                    + ", response " + e.getResponseCode() + ", reason " + e.getReasonCode());
        }

        // Must come before the risk call: an unclaimed challenge would end the call in error,
        // leaving value null.
        riskAnalysis.setDefaultRiskHandler();
        System.out.println("Risk-protected call as carol: "
                + MASRiskAnalysisGatewayTest.invoke(GatewayStandIn.RISK_PATH, "carol").value.getBody().getContent());

        // MAS offers a failed answer to authenticators in registration order, and the first one
        // returning a handler claims it.
        MAS.registerMultiFactorAuthenticator(new MASRiskStepUpMultiFactorAuthenticator());
        // The step-up call ends in error, and the TargetApiException holding the gateway's answer
        // is printed.
        System.out.println("Step-up call: " + MASRiskAnalysisGatewayTest.invoke(GatewayStandIn.STEP_UP_PATH, "alice").error.getCause());
        System.out.println("Device id kept from the step-up challenge: " + MASRiskAnalysis.getInstance(context).getDeviceId());

        gateway.stop(0);
        MAS.stop();
    }
}
