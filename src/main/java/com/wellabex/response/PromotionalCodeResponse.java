/*
 * Response describing a promotional code result: flags for found, price limit not reached and
 * already used, plus the code's ID, discount value and minimum price, with no checks between them.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;

public class PromotionalCodeResponse extends BaseWSResponse {

    /**
     * The three flags are independent booleans, all false by default; nothing here keeps them
     * consistent, such as found being false while used is true.
     */
    private boolean IsPromotionalCodeFound;
    private boolean IsPriceLimitNotReach;
    private boolean IsPromotionalCodeUsed;

    private String PromotionalCodeId;
    /**
     * Both doubles default to 0.0, so an unset discount or minimum price reads as zero, not as
     * missing.
     */
    private double DiscountValue;
    private double MinPrice;

    public boolean isIsPromotionalCodeFound() {
        return IsPromotionalCodeFound;
    }

    public void setIsPromotionalCodeFound(boolean isPromotionalCodeFound) {
        IsPromotionalCodeFound = isPromotionalCodeFound;
    }

    public boolean isIsPriceLimitNotReach() {
        return IsPriceLimitNotReach;
    }

    public void setIsPriceLimitNotReach(boolean isPriceLimitNotReach) {
        IsPriceLimitNotReach = isPriceLimitNotReach;
    }

    public boolean isIsPromotionalCodeUsed() {
        return IsPromotionalCodeUsed;
    }

    public void setIsPromotionalCodeUsed(boolean isPromotionalCodeUsed) {
        IsPromotionalCodeUsed = isPromotionalCodeUsed;
    }

    public String getPromotionalCodeId() {
        return PromotionalCodeId;
    }

    public void setPromotionalCodeId(String promotionalCodeId) {
        PromotionalCodeId = promotionalCodeId;
    }

    public double getDiscountValue() {
        return DiscountValue;
    }

    public void setDiscountValue(double discountValue) {
        DiscountValue = discountValue;
    }

    public double getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(double minPrice) {
        MinPrice = minPrice;
    }


}
