package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacesParcelTest {

	static Object readBack(Parcelable written, Parcelable.Creator<?> creator) {
		Parcel parcel = Parcel.obtain();
		written.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Object read = creator.createFromParcel(parcel);
		assertEquals(parcel.dataSize(), parcel.dataPosition());
		parcel.recycle();
		return read;
	}

	@Test
	public void placeRequestComesBackThroughItsCreator() {
		PlaceRequest request = (PlaceRequest) readBack(new PlaceRequest(3, new PlaceFilter(), 60000L, 104, 1234567890123L), PlaceRequest.CREATOR);
		assertEquals(3, request.versionCode);
		assertNotNull(request.getFilter());
		assertEquals(60000L, request.getInterval());
		assertEquals(104, request.getPriority());
		assertEquals(1234567890123L, request.getExpirationTime());
		assertNull(((PlaceRequest) readBack(new PlaceRequest(1, null, 5L, 100, 6L), PlaceRequest.CREATOR)).getFilter());
		// fields left out take their defaults
		Parcel empty = Parcel.obtain();
		SafeParcelWriter.finishObjectHeader(empty, SafeParcelWriter.beginObjectHeader(empty));
		empty.setDataPosition(0);
		request = PlaceRequest.CREATOR.createFromParcel(empty);
		assertEquals(3600000L, request.getInterval());
		assertEquals(102, request.getPriority());
		assertEquals(Long.MAX_VALUE, request.getExpirationTime());
	}

	@Test
	public void userDataTypeComesBackThroughItsCreator() {
		UserDataType type = (UserDataType) readBack(new UserDataType(2, "reviews", 7), UserDataType.CREATOR);
		assertEquals(2, type.versionCode);
		assertEquals("reviews", type.name);
		assertEquals(7, type.value);
		assertNull(((UserDataType) readBack(new UserDataType(1, null, 0), UserDataType.CREATOR)).name);
		// a field it does not know is skipped
		Parcel parcel = Parcel.obtain();
		int header = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeLong(parcel, 9, 42L);
		SafeParcelWriter.writeInt(parcel, 2, 5);
		SafeParcelWriter.finishObjectHeader(parcel, header);
		parcel.setDataPosition(0);
		assertEquals(5, UserDataType.CREATOR.createFromParcel(parcel).value);
	}
}
