/*
 * Collects device DNA through a DDNA object, reads and stores the device ID, and keeps a logging
 * flag and a username and org name in SharedPreferences. generateDeviceID can collect DNA first,
 * and its callback then calls invokeGetDeviceIDAPI. invokeGetDeviceIDAPI Base64URL-encodes the DNA
 * into a header and POSTs it to the endpoint path that MASRiskAnalysisUtil supplies. The caller's
 * MASCallback then gets either the JSON body or a MASRiskAnalysisException. Each getInstance call
 * builds a new object, so state shared between instances lives only in the preferences files and
 * in MASRiskAnalysisUtil's static config object.
 */
package com.ca.apim.mas.riskanalysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ca.apim.mas.riskanalysis.model.MASRiskAnalysisConfig;
import com.ca.mas.foundation.MAS;
import com.ca.mas.foundation.MASCallback;
import com.ca.mas.foundation.MASMultiFactorHandler;
import com.ca.mas.foundation.MASRequest;
import com.ca.mas.foundation.MASResponse;
import com.ca.mas.foundation.notify.Callback;
import com.ca.mobile.riskminder.RMDeviceInventoryResponseCallBack;
import com.ca.mobile.riskminder.RMError;
import com.ca.mobile.riskminder.RMOptionalAttributes;
import com.nimbusds.jose.util.Base64URL;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mas Risk Analysis API
 */
public class MASRiskAnalysis {

    private static final String TAG =  MASRiskAnalysis.class.getSimpleName();

    /**
     * Preference file names and keys: the MAS_RISK_STATE file holds the logging flag, and the
     * MAS_RISK_CONFIG file holds the username and org name.
     */
    public static final String MAS_RISK_STATE                   = "MASRiskState";
    public static final String MAS_RISK_CONFIG                  = "MASRiskConfig";
    public static final String MAS_RISK_ENABLE_LOGGING          = "MASRiskEnableLogging";
    public static final String MAS_RISK_USERNAME                = "MASRiskUsername";
    public static final String MAS_RISK_ORGNAME                 = "MASRiskOrgname";


    /**
     * collectMASDeviceDNA hands the logging flag and any disabled attribute list to ddna.rm before
     * it starts collection.
     */
    private DDNA ddna;
    private Context context;

    /**
     * private Constructor
     */
    private MASRiskAnalysis() {
        // This constructor throws IllegalStateException when MAS.getContext() is null. It does not
        // load msso_config.json, so getDeviceIdEndpoint falls back to its default path unless an
        // earlier instance loaded the config.
        if (MAS.getContext() == null) {
            throw new IllegalStateException("MAS has not been initialized.");
        } else {
            context = MAS.getContext();
            ddna = new DDNA(MAS.getContext());
        }

    }


    /**
     * private Constructor
     */
    private MASRiskAnalysis(Context context) {
        this.context = context;
        ddna = new DDNA(context);
        // Each call re-reads msso_config.json from assets into MASRiskAnalysisUtil's static field.
        // A missing or invalid file throws IllegalArgumentException, so construction fails.
        MASRiskAnalysisUtil.initMssoObject(context);
    }

    /**
     * @see {@link #getInstance(Context)} instead.
     */
    @Deprecated
    public static MASRiskAnalysis getInstance(){
        return new MASRiskAnalysis();
    }

    /**
     * Get the Instance of MASRiskAnalysis with Context
     *
     * @param context
     * @return a MASRiskAnalysis instance
     */
    public static MASRiskAnalysis getInstance(Context context) {
        MASRiskAnalysis masRiskAnalysis = new MASRiskAnalysis(context);
        masRiskAnalysis.ddna = new DDNA(context);
        return masRiskAnalysis;
    }

    /**
     * Collect the device info for risk
     *
     * @param collectionListener
     */
    public void collectMASDeviceDNA(RMDeviceInventoryResponseCallBack collectionListener){
        collectMASDeviceDNA(collectionListener, null);

    }

    /**
     * Collect the device info for risk with disabled attribute list
     *
     * @param collectionListener
     * @param disabledOptionalAttributeList
     */
    public void collectMASDeviceDNA(RMDeviceInventoryResponseCallBack collectionListener,
                                    List<RMOptionalAttributes.optionalAttributes> disabledOptionalAttributeList){
        // The flag set by enableLogging is reapplied before every collection and defaults to false.
        SharedPreferences myPrefs = context.getSharedPreferences(MAS_RISK_STATE, Context.MODE_PRIVATE);
        // Collection reapplies the stored flag, so a flag set through another instance also takes
        // effect here.
        boolean enableLogging = myPrefs.getBoolean(MASRiskAnalysis.MAS_RISK_ENABLE_LOGGING, false);

        ddna.rm.setDebugLoggable(enableLogging);

        // A null list disables nothing.
        if (disabledOptionalAttributeList != null){
            ddna.rm.disableAttributes(disabledOptionalAttributeList);
        }
        // The result arrives through collectionListener.onResponse and not as a return value.
        ddna.collectMASDeviceDNA(collectionListener);
    }

    public String getDeviceId(){
        return ddna.getDeviceId();
    }

    public void setDeviceId(String deviceId){
        ddna.setDeviceId(deviceId);
    }

    /**
     * Enable the debug logging
     *
     * @param enable
     */
    public void enableLogging(boolean enable){
        // apply() writes asynchronously, so the flag is also pushed to the current ddna.rm at once
        // rather than waiting for the next collection.
        SharedPreferences myPrefs = context.getSharedPreferences(MAS_RISK_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean(MASRiskAnalysis.MAS_RISK_ENABLE_LOGGING, enable);
        prefsEditor.apply();
        ddna.rm.setDebugLoggable(enable);
    }

    /**
     * Set the RiskAnalysisConfig
     *
     * @param masRiskAnalysisConfig
     */
    public void setRiskConfig(MASRiskAnalysisConfig masRiskAnalysisConfig) {

        // In SharedPreferences, putString with a null value removes the key, and getRiskConfig
        // then reads that key back as null.
        SharedPreferences myPrefs = context.getSharedPreferences(MAS_RISK_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString(MAS_RISK_USERNAME, masRiskAnalysisConfig.getUserName());
        prefsEditor.putString(MAS_RISK_ORGNAME, masRiskAnalysisConfig.getOrgName());
        prefsEditor.apply();


    }

    protected MASRiskAnalysisConfig getRiskConfig() {
        SharedPreferences myPrefs = context.getSharedPreferences(MAS_RISK_CONFIG, Context.MODE_PRIVATE);
        // Keys that were never set come back as null. Each call returns a fresh config object,
        // which checkHeadersInRequestAndPref may then override with request headers.
        String username = myPrefs.getString(MAS_RISK_USERNAME, null);
        String orgname = myPrefs.getString(MAS_RISK_ORGNAME, null);

        MASRiskAnalysisConfig riskConfig
                = new MASRiskAnalysisConfig();
        riskConfig.setOrgName(orgname);
        riskConfig.setUserName(username);

        return riskConfig;

    }

    public void setDefaultRiskHandler(){

        // The anonymous authenticator only runs for responses that
        // MASRiskAuthenticator.getMultiFactorHandler accepts. It then starts the sample flow,
        // which collects DNA and proceeds with risk headers.
        MAS.registerMultiFactorAuthenticator(new MASRiskAuthenticator() {
            @Override
            protected void onMultiFactorAuthenticationRequest(Context context, MASRequest masRequest, MASResponse masResponse, MASMultiFactorHandler masMultiFactorHandler) {
                MASRiskAnalysisSampleHandler.sampleRiskMultiFactorAuthenticationRequestHandler(context, masRequest, masResponse, masMultiFactorHandler);
            }
        });

    }

    /**
     *
     * @param userName
     * @param sendDeviceDNA
     * @param disablekeys
     * @param callback
     */
    public void generateDeviceID(final String userName,
                                   final boolean sendDeviceDNA,
                                   List<RMOptionalAttributes.optionalAttributes> disablekeys,
                                   final MASCallback<JSONObject> callback)
    {
        // With sendDeviceDNA true, the request is sent only after collection finishes, from inside
        // the collection callback.
        if(sendDeviceDNA)
        {

            RMDeviceInventoryResponseCallBack callBack = new RMDeviceInventoryResponseCallBack()
            {
                public void onResponse(String json, RMError rmErrors)
                {
                    // json is forwarded whatever rmErrors reports.
                    invokeGetDeviceIDAPI(userName, json, callback);
                }

                // The device-ID persistence hooks do nothing in this flow.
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
            };

            collectMASDeviceDNA(callBack, disablekeys);
        }
        else
        {
            // Without collection, the risk-details header is given a null value.
            invokeGetDeviceIDAPI(userName, null, callback);
        }

    }

    /**
     *
     * @param userName
     * @param deviceDNA
     * @param callback
     */
    private void invokeGetDeviceIDAPI(final String userName,
                                     final String deviceDNA,
                                     final MASCallback<JSONObject> callback)
    {
        Log.d(TAG, "getAuthIdChallenge");
        // Base64URL encoding makes the JSON usable as a header value; for example, "{}" becomes
        // "e30".
        String encodedDeviceDNA = null;
        if(deviceDNA!=null)
        {
           encodedDeviceDNA = Base64URL.encode(deviceDNA).toString();
        }

        MASRequest masRequest = null;

        // A bad endpoint URI or a JSONException is reported through the callback, and the method
        // returns without invoking.
        try {
            Log.d(TAG, "Constructing MAS request");
            MASRequest.MASRequestBuilder masRequestBuilder = new MASRequest.MASRequestBuilder(new URI(MASRiskAnalysisUtil.getDeviceIdEndpoint()));
            Log.d(TAG, masRequestBuilder.getClass().getName());
            // The request is a public POST with no body, and the DNA and username travel only in
            // headers.
            masRequest = new MASRequest.MASRequestBuilder(new URI(MASRiskAnalysisUtil.getDeviceIdEndpoint()))
                    .header(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_RISKDETAILS, encodedDeviceDNA)
                    .header(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_USERNAME, userName)
                    .setPublic()
                    .post(null)
                    .build();
        } catch (URISyntaxException | JSONException e) {
            Log.d(TAG, String.format("Error constructing request : %s", e.toString()));
            Callback.onError(callback, MASRiskAnalysisUtil.parseThrowable(e));
            return;
        }

        Log.d(TAG, "Calling MAS invoke");
        Log.d(TAG, String.valueOf(masRequest));


        MAS.invoke(masRequest, new MASCallback<MASResponse<JSONObject>>() {
            @Override
            public void onSuccess(MASResponse<JSONObject> result) {
                try {
                    // A null body or null content throws inside the try, so it reaches the
                    // callback as an error instead of escaping.
                    JSONObject responseJSON = result.getBody().getContent();
                    Callback.onSuccess(callback, responseJSON);
                } catch (Exception e) {
                    Callback.onError(callback, MASRiskAnalysisUtil.parseThrowable(e));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport and server errors are normalized to MASRiskAnalysisException before
                // reaching the caller.
                Callback.onError(callback, MASRiskAnalysisUtil.parseThrowable(e));
            }
        });
    }
}
