package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class o implements Parcelable.Creator {
    static void a(PlaceRequest request, Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1000, request.b);
        SafeParcelWriter.writeParcelable(parcel, 2, request.a(), flags, false);
        SafeParcelWriter.writeLong(parcel, 3, request.b());
        SafeParcelWriter.writeInt(parcel, 4, request.c());
        SafeParcelWriter.writeLong(parcel, 5, request.d());
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    public PlaceRequest a(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      PlaceFilter filter = null;
      long interval = PlaceRequest.a;
      int priority = 102;
      long expirationTime = 9223372036854775807L;
      while (parcel.dataPosition() < end) {
    	  int header = SafeParcelReader.readHeader(parcel);
        switch (SafeParcelReader.getFieldId(header)) {
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
        case 1000:
          versionCode = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          filter = SafeParcelReader.createParcelable(parcel, header, PlaceFilter.CREATOR);
          break;
        case 3:
          interval = SafeParcelReader.readLong(parcel, header);
          break;
        case 4:
          priority = SafeParcelReader.readInt(parcel, header);
          break;
        case 5:
          expirationTime = SafeParcelReader.readLong(parcel, header);
        }
      }
      if (parcel.dataPosition() != end) {
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      }
      return new PlaceRequest(versionCode, filter, interval, priority, expirationTime);
    }

    public PlaceRequest[] a(int size) {
        return new PlaceRequest[size];
    }
    
	@Override
	public Object createFromParcel(Parcel source) {
		return a(source);
	}

	@Override
	public Object[] newArray(int size) {
		return a(size);
	}
}
