package com.welrevo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrevo.interfaces.IEntitity;

/**
 * Base of every entity: a numeric ID, also carried through parcels.
 */
public class BaseEntity implements IEntitity, Parcelable {

	private long id;

	public BaseEntity() {
	}

	/**
	 * Fills the entity from the parcel through readToParcel, so subclasses read their own fields.
	 */
	public BaseEntity(Parcel parcel) {
		// Runs before a subclass's field initializers, which would overwrite any value read here.
		readToParcel(parcel);
	}

	@Override
	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
	}

	/**
	 * Must read fields in the same order writeToParcel writes them, or every later value shifts.
	 */
	protected void readToParcel(Parcel in) {
		id = in.readLong();
	}
}
