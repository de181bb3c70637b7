// Stand-in for Google Play services places (not in the registries): a place request, parcelled through o.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlaceRequest implements Parcelable {
	public static final o CREATOR = new o();
	static final long a = 3600000L;

	final int b;
	private final PlaceFilter filter;
	private final long interval;
	private final int priority;
	private final long expirationTime;

	public PlaceRequest(int versionCode, PlaceFilter filter, long interval, int priority, long expirationTime) {
		this.b = versionCode;
		this.filter = filter;
		this.interval = interval;
		this.priority = priority;
		this.expirationTime = expirationTime;
	}

	public PlaceFilter a() {
		return filter;
	}

	public long b() {
		return interval;
	}

	public int c() {
		return priority;
	}

	public long d() {
		return expirationTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		o.a(this, parcel, flags);
	}
}
