/*
 * Entity for a promotional code string, its discount value and a minimum price, with LogAnnotation
 * names on the getters. It travels through an Android Parcel. writeToParcel appends the three
 * fields after the base data, readToParcel consumes them in the same sequence, and CREATOR builds
 * new instances from a parcel.
 */
package com.wellabex.commonentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrevo.log.LogAnnotation;
import com.drarorio.entities.DraroRioEntity;

public class PromotionalCode extends DraroRioEntity {
	
	private String promotionalCode;
	private double discountValue;
	private double minPrice;
	
	@LogAnnotation(name = "PromotionalCode")
	public String getPromotionalCode() {
		return promotionalCode;
	}
	
	public void setPromotionalCode(String promotionalCode) {
		this.promotionalCode = promotionalCode;
	}
	
	@LogAnnotation(name = "DiscountValue")
	public double getDiscountValue() {
		return discountValue;
	}
	
	public void setDiscountValue(double discountValue) {
		this.discountValue = discountValue;
	}
	
	@LogAnnotation(name = "MinPrice")
	public double getMinPrice() {
		return minPrice;
	}
	
	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}
	
	// ---------- Parcelable -----------------------------------------------------
	
	public static final Parcelable.Creator<PromotionalCode> CREATOR = new Parcelable.Creator<PromotionalCode>() {
        @Override
        public PromotionalCode createFromParcel(Parcel source) {
            // Invoked by the framework for each parcelled PromotionalCode; it simply forwards to
            // the Parcel constructor.
            return new PromotionalCode(source);
        }

        @Override
        public PromotionalCode[] newArray(int size) {
            return new PromotionalCode[size];
        }
    };
	
    public PromotionalCode(){
    }

    public PromotionalCode(Parcel parcel){
        // Passes the parcel up rather than reading this class's fields directly.
        super(parcel);
    }
    
	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors or other special objects.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		
		parcel.writeString(promotionalCode);
		parcel.writeDouble(discountValue);
		// The two doubles are written back to back, so swapping them here without swapping the
		// reads would silently exchange discountValue and minPrice.
		parcel.writeDouble(minPrice);
	}
	
	@Override
	protected void readToParcel(Parcel parcel){
		super.readToParcel(parcel);
		
		// Must read in exactly the write order: the code string, then discountValue, then
		// minPrice, each after the base data.
		promotionalCode = parcel.readString();
		discountValue = parcel.readDouble();
		minPrice = parcel.readDouble();
	}
}
