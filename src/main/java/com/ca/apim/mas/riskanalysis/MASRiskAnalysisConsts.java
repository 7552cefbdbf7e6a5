/*
 * Shared names for the JSON fields of the risk-details payload and for the HTTP headers. Request
 * building, header lookup and device-ID storage all key off these names, so a change here changes
 * what is sent and matched.
 */
package com.ca.apim.mas.riskanalysis;

/**
 * Mas Risk Analysis Const values
 *
 */
public class MASRiskAnalysisConsts {

    public static final String MAS_RISK_JSON_DEVICE_SIG_KEY = "deviceSignature";
    public static final String MAS_RISK_JSON_USERNAME = "userName";
    public static final String MAS_RISK_JSON_ORGNAME = "orgName";
    public static final String MAS_RISK_HEADER_KEY_RISKDETAILS = "X-CA-RAS-RiskDetails";
    public static final String MAS_RISK_HEADER_KEY_USERNAME = "X-CA-RAS-USERNAME";
    public static final String MAS_RISK_HEADER_KEY_ORGNAME = "X-CA-RAS-ORGNAME";
    public static final String MAS_RISK_HEADER_KEY_DEVICEID = "X-CA-RAS-RiskDeviceID";
}
