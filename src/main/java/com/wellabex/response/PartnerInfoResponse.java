/*
 * Response holding one contract file URL string, which stays null until setContractFileUrl is
 * called.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;

public class PartnerInfoResponse extends BaseWSResponse {

    private String contractFileUrl;

    public String getContractFileUrl() {
        return contractFileUrl;
    }

    public void setContractFileUrl(String contractFileUrl) {
        this.contractFileUrl = contractFileUrl;
    }


}
