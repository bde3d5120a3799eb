/*
 * Describes one group with a description, an index number and a default flag, and moves between
 * screens as a Parcelable. CREATOR builds an instance through SearchGroup(Parcel), which passes
 * the parcel to the base constructor. writeToParcel and readToParcel then exchange this class's
 * three fields after the base ones.
 */
package com.wellabex.commonentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarorio.entities.DraroRioEntity;

/**
 * Group of deals shown as one page of the home; IndexNumber orders the pages.
 */
public class SearchGroup extends DraroRioEntity {

	private String description;
	private int indexNumber;
	private boolean isDefault;

	public SearchGroup() {
	}

	public SearchGroup(Parcel parcel) {
		super(parcel);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIndexNumber() {
		return indexNumber;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	// ---------- Parcelable -----------------------------------------------------

	public static final Parcelable.Creator<SearchGroup> CREATOR = new Parcelable.Creator<SearchGroup>() {
		@Override
		public SearchGroup createFromParcel(Parcel source) {
			return new SearchGroup(source);
		}

		@Override
		public SearchGroup[] newArray(int size) {
			return new SearchGroup[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Written in the order readToParcel reads them, base fields first.
		super.writeToParcel(parcel, flags);
		// The sequence is string, int, then the flag as a byte; for example, indexNumber 2 with
		// isDefault true writes 2 and then 1.
		parcel.writeString(description);
		parcel.writeInt(indexNumber);
		parcel.writeByte((byte) (isDefault ? 1 : 0));
	}

	@Override
	protected void readToParcel(Parcel parcel) {
		super.readToParcel(parcel);
		description = parcel.readString();
		indexNumber = parcel.readInt();
		// Any nonzero byte reads back as true.
		isDefault = parcel.readByte() != 0;
	}
}
