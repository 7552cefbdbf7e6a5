/*
 * Decides which responses start the risk multi-factor flow. Only a 409 whose first x-ca-err header
 * value is "7004789" gets a MASMultiFactorHandler bound to requestId. Every other response gets
 * null. Subclasses supply onMultiFactorAuthenticationRequest, as setDefaultRiskHandler does.
 */
package com.ca.apim.mas.riskanalysis;

import com.ca.mas.foundation.MASMultiFactorAuthenticator;
import com.ca.mas.foundation.MASMultiFactorHandler;
import com.ca.mas.foundation.MASRequest;
import com.ca.mas.foundation.MASResponse;

import java.util.List;
import java.util.Map;

/**
 * base Authenticator that register by MASRiskAnalysis
 *
 */
public abstract class MASRiskAuthenticator extends MASMultiFactorAuthenticator {

    @Override
    public MASMultiFactorHandler getMultiFactorHandler(long requestId, MASRequest request, MASResponse response) {
        if(response.getResponseCode() == 409){
            Map<String,List<String>> headers = response.getHeaders();
            if(headers.get("x-ca-err")!=null && !headers.get("x-ca-err").isEmpty() && "7004789".equals(headers.get("x-ca-err").get(0))){
                return new MASMultiFactorHandler(requestId);
            }
        }
        return null;
    }
}
