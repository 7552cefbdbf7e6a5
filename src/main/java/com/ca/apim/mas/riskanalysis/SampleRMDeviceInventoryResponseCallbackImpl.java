/*
 * Finishes the sample risk challenge once DNA collection returns. It wraps the device signature
 * with the username and org name in JSON, Base64URL-encodes that, and resumes the MFA handler with
 * risk-details, username and device-ID headers. A failure cancels the challenge instead. The
 * device-ID persistence hooks are no-ops.
 */
package com.ca.apim.mas.riskanalysis;

import android.content.Context;
import android.util.Log;

import com.ca.apim.mas.riskanalysis.model.MASRiskAnalysisConfig;
import com.ca.mas.foundation.MASMultiFactorHandler;
import com.ca.mas.foundation.MASRequest;
import com.ca.mobile.riskminder.RMDeviceInventoryResponseCallBack;
import com.ca.mobile.riskminder.RMError;
import com.nimbusds.jose.util.Base64URL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SampleRMDeviceInventoryResponseCallbackImpl
 */
class SampleRMDeviceInventoryResponseCallbackImpl implements RMDeviceInventoryResponseCallBack {
    /**
     * These fields are captured from the challenge, and each onResponse ends by calling proceed or
     * cancel on masMultiFactorHandler.
     */
    final MASRequest masRequest;
    final Context context;
    final MASMultiFactorHandler masMultiFactorHandler;

    SampleRMDeviceInventoryResponseCallbackImpl(MASRequest masRequest, Context context, MASMultiFactorHandler masMultiFactorHandler){
        this.masRequest = masRequest;
        this.context = context;
        this.masMultiFactorHandler = masMultiFactorHandler;
    }


    @Override
    public void onResponse(String json, RMError error) {

        // The username and org name come from request headers first, then from stored preferences.
        MASRiskAnalysisConfig riskConfig = MASRiskAnalysisSampleHandler.checkHeadersInRequestAndPref(masRequest, context);

        // Encode the device DNA into the risk headers and continue with the MFA chain

        JSONObject riskDetails = new JSONObject();
        try {
            // Null or unparseable json is logged, and the challenge is then cancelled.
            JSONObject deviceSignature = new JSONObject(json);
            // For example, the payload is
            // {"deviceSignature":{...},"userName":"u1","orgName":"o1"}. A null username or org
            // name is omitted, because JSONObject.put with null removes the key.
            riskDetails.put(MASRiskAnalysisConsts.MAS_RISK_JSON_DEVICE_SIG_KEY, deviceSignature);
            riskDetails.put(MASRiskAnalysisConsts.MAS_RISK_JSON_USERNAME, riskConfig.getUserName());
            riskDetails.put(MASRiskAnalysisConsts.MAS_RISK_JSON_ORGNAME, riskConfig.getOrgName());

            Base64URL encodedRiskDetails = Base64URL.encode(riskDetails.toString());

            // The header values can be null when no username or device ID is known. The device ID
            // is read from a fresh instance, so it reflects whatever DDNA has stored.
            Map<String,String> headers = new HashMap<String,String>();
            headers.put(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_RISKDETAILS, encodedRiskDetails.toString());
            headers.put(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_USERNAME, riskConfig.getUserName());
            headers.put(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_DEVICEID, MASRiskAnalysis.getInstance(context).getDeviceId());

            // proceed resends the original request with these headers added.
            masMultiFactorHandler.proceed(context, headers);

        } catch (JSONException | NullPointerException e) {
            Log.e(MASRiskAnalysisSampleHandler.TAG, e.toString());
            masMultiFactorHandler.cancel();
        }
    }

    @Override
    public void storeRMDeviceId(String rmDeviceId) {

    }

    @Override
    public void deleteRMDeviceId() {

    }

    @Override
    public String getRMDeviceId() {
        return null;
    }
}
