/*
 * Response bundling three separate lists: deal option parameters, their values and value
 * associations. The class holds them side by side and keeps no link between entries, so any
 * matching between lists is up to the caller. Each list is null until set, and each setter stores
 * the reference it receives rather than a copy.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.DealOptionParameter;
import com.wellabex.commonentities.DealOptionParameterValue;
import com.wellabex.commonentities.DealOptionParameterValueAssociation;

import java.util.ArrayList;

public class DealOptionParametersResponse extends BaseWSResponse {

    /**
     * No check ties the three lists to one another's sizes or contents.
     */
    private ArrayList<DealOptionParameter> dealOptionParameters;
    private ArrayList<DealOptionParameterValue> dealOptionParameterValues;
    private ArrayList<DealOptionParameterValueAssociation> dealOptionParameterValueAssociations;

    public ArrayList<DealOptionParameter> getDealOptionParameters() {
        return dealOptionParameters;
    }

    public void setDealOptionParameters(ArrayList<DealOptionParameter> dealOptionParameters) {
        this.dealOptionParameters = dealOptionParameters;
    }

    public ArrayList<DealOptionParameterValue> getDealOptionParameterValues() {
        return dealOptionParameterValues;
    }

    public void setDealOptionParameterValues(ArrayList<DealOptionParameterValue> dealOptionParameterValues) {
        this.dealOptionParameterValues = dealOptionParameterValues;
    }

    public ArrayList<DealOptionParameterValueAssociation> getDealOptionParameterValueAssociations() {
        return dealOptionParameterValueAssociations;
    }

    public void setDealOptionParameterValueAssociations(ArrayList<DealOptionParameterValueAssociation> dealOptionParameterValueAssociations) {
        this.dealOptionParameterValueAssociations = dealOptionParameterValueAssociations;
    }
}
