/*
 * Holds the parsed msso_config.json in a static field that every MASRiskAnalysis instance shares,
 * and resolves the device-ID endpoint path from it. getMssoObject throws until initMssoObject has
 * run. getDeviceIdEndpoint absorbs that failure by using a default path. parseThrowable turns any
 * throwable into a MASRiskAnalysisException, taking structured error fields from a
 * TargetApiException cause's JSON body when there is one.
 */
package com.ca.apim.mas.riskanalysis;

import android.content.Context;
import android.util.Log;

import com.ca.mas.core.error.TargetApiException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

class MASRiskAnalysisUtil {

    private static final String TAG = "MASRiskAnalysisUtil";

    /**
     * The field stays null until the first initMssoObject call, and each later call replaces it.
     */
    private static JSONObject jsonObject = null;

    // Reading Json Data for Configuration
    private static JSONObject getConfig(String fileName, Context context) {
        // Lines are joined without separators, which JSON parsing does not need. Read and parse
        // failures both become IllegalArgumentException with the cause attached. The stream is
        // closed in finally, and a failure to close is only logged.
        Log.d(TAG, "getConfig");
        InputStream is = null;
        StringBuilder jsonConfig = new StringBuilder();
        try {
            is = context.getAssets().open(fileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));

            String str;

            while ((str = in.readLine()) != null)
                jsonConfig.append(str);
            return new JSONObject(jsonConfig.toString());
        } catch (IOException | JSONException e) {
            Log.d(TAG, String.format("Unable to read Json Configuration file: %s", e.toString()));
            throw new IllegalArgumentException("Unable to read Json Configuration file: " + fileName, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    static String getDeviceIdEndpoint() throws JSONException {
        String getDeviceIdUrl = null;
        try {
            // Any failure on the custom.mas_riskanalysis_endpoints.get_deviceid_endpoint_path
            // lookup, including an uninitialized config or a missing key, is logged, and the value
            // stays null.
            getDeviceIdUrl = MASRiskAnalysisUtil.getMssoObject().
                    getJSONObject("custom").
                    getJSONObject("mas_riskanalysis_endpoints").
                    getString("get_deviceid_endpoint_path");
        } catch (Exception exp) {
            Log.w(TAG, "Your msso config is old, please consider updating to the new one.");
        }
        // A null or empty value is replaced with the default path. The result is a path, which
        // invokeGetDeviceIDAPI passes to MASRequestBuilder as a URI.
        if (getDeviceIdUrl == null || "".equals(getDeviceIdUrl)) {
            Log.w(TAG, "get_deviceid_endpoint_path value is null or empty. Using default value");
            getDeviceIdUrl = "/auth/riskauth/risk/generateDeviceID";
        }
        return getDeviceIdUrl;
    }

    static void initMssoObject(Context context){
        jsonObject = getConfig("msso_config.json", context);
    }

    static JSONObject getMssoObject() throws Exception {
        if (jsonObject != null){
            return jsonObject;
        }else{
            throw new Exception("Msso Json Object is not initialized");
        }
    }

    /**
     * There are three cases. The throwable is returned as is, or its cause is returned, or a new
     * exception is built from the defaults below with the throwable's message as both details and
     * description.
     */
    static MASRiskAnalysisException parseThrowable(Throwable result) {
        //If result is already a MASRiskAnalysisException, return it as is
        if (result instanceof MASRiskAnalysisException) {
            return (MASRiskAnalysisException) result;
        } else if (result.getCause() instanceof MASRiskAnalysisException) {
            return (MASRiskAnalysisException) result.getCause();
        } else {
            String error_code = "strong_authentication_error";
            String error_details = result.getMessage();
            String error_description = result.getMessage();
            String response_code = "9011";
            String reason_code = "0";

            // When the cause is a TargetApiException whose body content is a JSONObject, five
            // fields overwrite the defaults. If any of them is missing, getString throws, and "AID
            // Internal Exception" is returned with the parse error as details. Because "error" is
            // read last, error_code is still the default on that path.
            if (result.getCause() instanceof TargetApiException) {
                if (((TargetApiException) result.getCause()).getResponse() != null && ((TargetApiException) result.getCause()).getResponse().getBody() != null &&
                        ((TargetApiException) result.getCause()).getResponse().getBody().getContent() != null &&
                        ((TargetApiException) result.getCause()).getResponse().getBody().getContent() instanceof JSONObject) {
                    JSONObject errorDataJson = (JSONObject) ((TargetApiException) result.getCause()).getResponse().getBody().getContent();
                    try {
                        error_details = errorDataJson.getString("error_details");
                        error_description = errorDataJson.getString("error_description");
                        response_code = errorDataJson.getString("response_code");
                        reason_code = errorDataJson.getString("reason_code");
                        error_code = errorDataJson.getString("error");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                        return new MASRiskAnalysisException(error_code, "AID Internal Exception", e.getMessage(), "0", "9011");
                    }
                }
            }
            return new MASRiskAnalysisException(error_code, error_description, error_details, reason_code, response_code);
        }
    }

    /**
     * Unlike parseThrowable, this never inspects causes: it always uses the default codes, an
     * empty description and the message as details.
     */
    static MASRiskAnalysisException parseException(Exception e) {
        String error_code = "strong_authentication_error";
        String error_details = e.getMessage();
        String error_description = "";
        String response_code = "9011";
        String reason_code = "0";

        return new MASRiskAnalysisException(error_code, error_description, error_details, reason_code, response_code);

    }


}
