/*
 * Response wrapping a single TravelDealDetails object; the getter returns null until
 * setTravelDealDetails has stored one.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.TravelDealDetails;

public final class TravelDealDetailsResponse extends BaseWSResponse {

    private TravelDealDetails travelDealDetails;

    public TravelDealDetails getTravelDealDetails() {
        return travelDealDetails;
    }

    public void setTravelDealDetails(TravelDealDetails travelDealDetails) {
        this.travelDealDetails = travelDealDetails;
    }

}
