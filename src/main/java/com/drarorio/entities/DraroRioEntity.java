/*
 * Base entity that adds a string GUID to BaseEntity and carries it through Android Parcel
 * serialization. writeToParcel writes the base fields first and then the GUID, and readToParcel
 * reads them back in the same order. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.drarorio.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrevo.entities.BaseEntity;
import com.welrevo.log.LogAnnotation;

public class DraroRioEntity extends BaseEntity {

	// -----------------------------------------------------------------------------------------
	// Properties
	// -----------------------------------------------------------------------------------------
	private String guid;

	// -----------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------
	public DraroRioEntity() {
		super();
	}

	public DraroRioEntity(Parcel parcel) {
		super(parcel);
	}

	// -----------------------------------------------------------------------------------------
	// Getters and setters
	// -----------------------------------------------------------------------------------------
	@LogAnnotation(name = "Guid")
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	// -----------------------------------------------------------------------------------------
	// Parcelable implementation
	// -----------------------------------------------------------------------------------------
	public static final Parcelable.Creator<DraroRioEntity> CREATOR = new Parcelable.Creator<DraroRioEntity>() {
		// Always builds a DraroRioEntity, never a subclass, so a subclass with its own fields
		// needs its own CREATOR to be restored as that type.
		public DraroRioEntity createFromParcel(Parcel source) {
			return new DraroRioEntity(source);
		}

		public DraroRioEntity[] newArray(int size) {
			return new DraroRioEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means no special contents, such as file descriptors, are flagged in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		super.writeToParcel(dest, flag);
		// A Parcel is read by position, so this write must come after the base fields to stay in
		// step with the order in readToParcel.
		dest.writeString(this.getGuid());
	}

	@Override
	protected void readToParcel(Parcel in) {
		super.readToParcel(in);
		this.setGuid(in.readString());
	}
}
