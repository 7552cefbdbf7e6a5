/*
 * Default handler for a risk challenge. It starts an AsyncTask whose background thread runs
 * device-DNA collection. A SampleRMDeviceInventoryResponseCallbackImpl then builds the risk
 * headers and proceeds or cancels the challenge. checkHeadersInRequestAndPref supplies the
 * username and org name, with headers on the original request winning over stored preferences.
 */
package com.ca.apim.mas.riskanalysis;

import android.content.Context;
import android.os.AsyncTask;

import com.ca.apim.mas.riskanalysis.model.MASRiskAnalysisConfig;
import com.ca.mas.foundation.MASMultiFactorHandler;
import com.ca.mas.foundation.MASRequest;
import com.ca.mas.foundation.MASResponse;

import java.util.List;
import java.util.Map;

/**
 * MASRiskAnalysisSampleHandler
 */
public class MASRiskAnalysisSampleHandler {

    static final String TAG = MASRiskAnalysisSampleHandler.class.getSimpleName();


    public static void sampleRiskMultiFactorAuthenticationRequestHandler(
            final Context context,
            final MASRequest masRequest,
            final MASResponse masResponse,
            final MASMultiFactorHandler masMultiFactorHandler){


        // doInBackground runs on a worker thread, so collection stays off the main thread. Each
        // getInstance(context) call there also reloads msso_config.json.
        class CollectDNAAsyncTask extends AsyncTask<Void, Void, Void> {



            @Override
            protected Void doInBackground(Void... params) {
                MASRiskAnalysis.getInstance(context).collectMASDeviceDNA(new SampleRMDeviceInventoryResponseCallbackImpl(masRequest, context, masMultiFactorHandler));
                return null;

            }
        }

        CollectDNAAsyncTask task = new CollectDNAAsyncTask();
        task.execute();
    }

    /**
     * For example, with stored username "u1" and request header X-CA-RAS-USERNAME ["u2"], the
     * result is "u2". With no org header, the stored org name is kept.
     */
    static MASRiskAnalysisConfig checkHeadersInRequestAndPref(final MASRequest masRequest,
                                                      final Context context)
    {
        MASRiskAnalysisConfig riskConfig = MASRiskAnalysis.getInstance(context).getRiskConfig();

        // if username value exists in headers, always take this value.

        Map<String, List<String>> headers = masRequest.getHeaders();
        if(headers!=null && headers.containsKey(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_USERNAME))
        {
            // Only the first value of the header's list is used.
            String value =headers.get(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_USERNAME).get(0);
            riskConfig.setUserName(value);
        }

        if(headers!=null && headers.containsKey(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_ORGNAME))
        {
            String value =headers.get(MASRiskAnalysisConsts.MAS_RISK_HEADER_KEY_ORGNAME).get(0);
            riskConfig.setOrgName(value);
        }

        return riskConfig;
    }
}
