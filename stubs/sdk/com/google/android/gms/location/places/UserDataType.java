// Stand-in for Google Play services places (not in the registries): a user data type, parcelled through p.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserDataType implements Parcelable {
	public static final p CREATOR = new p();

	final int f;
	final String g;
	final int h;

	UserDataType(int versionCode, String name, int value) {
		this.f = versionCode;
		this.g = name;
		this.h = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		p.a(this, parcel, flags);
	}
}
