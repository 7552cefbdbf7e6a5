/*
 * Carries the five string fields of a gateway error body as one checked exception. The description
 * doubles as the exception message, so getMessage and getErrorDescription return the same text.
 */
package com.ca.apim.mas.riskanalysis;

/**
 * Mas Risk Analysis error, with the codes of the gateway's error body
 */
public class MASRiskAnalysisException extends Exception {

    /**
     * Each field is kept exactly as passed, null included; nothing here checks or parses them.
     */
    private final String errorCode;
    private final String errorDescription;
    private final String errorDetails;
    private final String reasonCode;
    private final String responseCode;

    public MASRiskAnalysisException(String errorCode, String errorDescription, String errorDetails,
                                    String reasonCode, String responseCode) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorDetails = errorDetails;
        this.reasonCode = reasonCode;
        this.responseCode = responseCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
