/*
 * Response carrying a list of GiftCertificate objects.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.GiftCertificate;

import java.util.ArrayList;

public class GiftCertificateResponse extends BaseWSResponse {
    /**
     * Null until setGiftCertificates runs; the setter keeps the given reference, so later changes
     * to that list show here.
     */
    private ArrayList<GiftCertificate> giftCertificates;


    public ArrayList<GiftCertificate> getGiftCertificates() {
        return giftCertificates;
    }

    public void setGiftCertificates(ArrayList<GiftCertificate> giftCertificates) {
        this.giftCertificates = giftCertificates;
    }

}
