/*
 * Entity for a gift certificate's description, discount value and expiration date, kept as text.
 * Its getters carry LogAnnotation names. writeToParcel writes the base data first and then the
 * three fields, and readToParcel reads them back in that same order. CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package com.wellabex.commonentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrevo.log.LogAnnotation;
import com.drarorio.entities.DraroRioEntity;

public class GiftCertificate extends DraroRioEntity {
	
	private String description;
	private double discountValue;
	private String expirationDate;

	@LogAnnotation(name = "Description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@LogAnnotation(name = "DiscountValue")
	public double getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(double discountValue) {
		this.discountValue = discountValue;
	}

	@LogAnnotation(name = "ExpirationDate")
	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	// ---------- Parcelable -----------------------------------------------------
	
	public static final Parcelable.Creator<GiftCertificate> CREATOR = new Parcelable.Creator<GiftCertificate>() {
        // Called when the Android framework unpacks a GiftCertificate from a Parcel; it delegates
        // entirely to the Parcel constructor.
        @Override
        public GiftCertificate createFromParcel(Parcel source) {
            return new GiftCertificate(source);
        }

        @Override
        public GiftCertificate[] newArray(int size) {
            return new GiftCertificate[size];
        }
    };
	
    public GiftCertificate(){
    }

    /**
     * Hands the parcel to the base constructor instead of reading any field itself.
     */
    public GiftCertificate(Parcel parcel){
        super(parcel);
    }
    
	@Override
	public int describeContents() {
		// 0 declares that no special objects such as file descriptors are in the parcel.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Base data goes first, so the base's read must also run first in readToParcel.
		super.writeToParcel(parcel, flags);
		
		parcel.writeString(description);
		parcel.writeDouble(discountValue);
		parcel.writeString(expirationDate);
	}
	
	@Override
	protected void readToParcel(Parcel parcel){
		super.readToParcel(parcel);
		
		// Parcel reads are positional, so this order must mirror writeToParcel: description,
		// discountValue, expirationDate. A field added in one method must be added at the same
		// place in the other.
		description = parcel.readString();
		discountValue = parcel.readDouble();
		expirationDate = parcel.readString();
	}
}
