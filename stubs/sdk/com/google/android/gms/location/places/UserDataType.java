// Stand-in for Google Play services places (not in the registries): a user data type, parcelled through UserDataTypeCreator.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserDataType implements Parcelable {
	public static final UserDataTypeCreator CREATOR = new UserDataTypeCreator();

	final int versionCode;
	final String name;
	final int value;

	UserDataType(int versionCode, String name, int value) {
		this.versionCode = versionCode;
		this.name = name;
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		UserDataTypeCreator.writeToParcel(this, parcel, flags);
	}
}
