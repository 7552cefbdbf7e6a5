/*
 * Plain mutable holder of a user name and an organisation name; both stay null until set, and no
 * setter checks its argument.
 */
package com.ca.apim.mas.riskanalysis.model;

/**
 * The user and organisation names sent with the risk details
 */
public class MASRiskAnalysisConfig {

    private String userName;
    private String orgName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
