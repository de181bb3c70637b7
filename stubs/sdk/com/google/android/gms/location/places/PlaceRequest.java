// Stand-in for Google Play services places (not in the registries): a place request, parcelled through PlaceRequestCreator.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlaceRequest implements Parcelable {
	public static final PlaceRequestCreator CREATOR = new PlaceRequestCreator();
	static final long DEFAULT_INTERVAL = 3600000L;

	final int versionCode;
	private final PlaceFilter filter;
	private final long interval;
	private final int priority;
	private final long expirationTime;

	public PlaceRequest(int versionCode, PlaceFilter filter, long interval, int priority, long expirationTime) {
		this.versionCode = versionCode;
		this.filter = filter;
		this.interval = interval;
		this.priority = priority;
		this.expirationTime = expirationTime;
	}

	public PlaceFilter getFilter() {
		return filter;
	}

	public long getInterval() {
		return interval;
	}

	public int getPriority() {
		return priority;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		PlaceRequestCreator.writeToParcel(this, parcel, flags);
	}
}
