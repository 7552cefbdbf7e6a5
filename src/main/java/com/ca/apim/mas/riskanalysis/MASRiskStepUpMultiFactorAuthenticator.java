/*
 * Extends the OTP authenticator: before OTP handling, a device ID sent in the
 * X-CA-RAS-RiskDeviceID response header is saved through MASRiskAnalysis.setDeviceId. Control then
 * passes to the superclass unchanged. SampleRMDeviceInventoryResponseCallbackImpl later sends the
 * stored ID back in the same header.
 */
package com.ca.apim.mas.riskanalysis;

import android.content.Context;

import com.ca.mas.foundation.MASOtpAuthenticationHandler;
import com.ca.mas.foundation.MASOtpMultiFactorAuthenticator;
import com.ca.mas.foundation.MASRequest;
import com.ca.mas.foundation.MASResponse;

/**
 * MASRiskStepUpMultiFactorAuthenticator
 */
public class MASRiskStepUpMultiFactorAuthenticator extends MASOtpMultiFactorAuthenticator {

    @Override
    protected void onMultiFactorAuthenticationRequest(final Context context,
                                                      final MASRequest originalRequest,
                                                      final MASResponse<?> response,
                                                      final MASOtpAuthenticationHandler masOtpAuthenticationHandler){

        // store deviceId from response headers
        if(response!=null && response.getHeaders()!=null && response.getHeaders().get( MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_DEVICEID)!=null
                && response.getHeaders().get(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_DEVICEID).get(0)!=null) {
            // Only the first header value is stored. If the header is absent, the previously
            // stored ID is left alone.
            MASRiskAnalysis.getInstance(context).setDeviceId(response.getHeaders().get( MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_DEVICEID).get(0));
        }

        super.onMultiFactorAuthenticationRequest(context, originalRequest, response, masOtpAuthenticationHandler);
    }

}
