// Stand-in for Google Play services places (not in the registries): a place filter that carries no fields, parcelled as an empty object.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PlaceFilter implements Parcelable {
	public static final Parcelable.Creator<PlaceFilter> CREATOR = new Parcelable.Creator<PlaceFilter>() {
		@Override
		public PlaceFilter createFromParcel(Parcel source) {
			source.setDataPosition(SafeParcelReader.validateObjectHeader(source));
			return new PlaceFilter();
		}

		@Override
		public PlaceFilter[] newArray(int size) {
			return new PlaceFilter[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// an empty object header, so that a filter read back is not taken for a missing one
		SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
	}
}
