package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class p implements Parcelable.Creator {
    static void a(UserDataType userDataType, Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, userDataType.g, false);
        SafeParcelWriter.writeInt(parcel, 1000, userDataType.f);
        SafeParcelWriter.writeInt(parcel, 2, userDataType.h);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    public UserDataType a(Parcel parcel) {
      String name = null;
      int value = 0;
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      while (parcel.dataPosition() < end) {
    	  int header = SafeParcelReader.readHeader(parcel);
        switch (SafeParcelReader.getFieldId(header)) {
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
        case 1:
          name = SafeParcelReader.createString(parcel, header);
          break;
        case 1000:
          versionCode = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          value = SafeParcelReader.readInt(parcel, header);
        }
      }
      if (parcel.dataPosition() != end) {
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      }
      return new UserDataType(versionCode, name, value);
    }

    public UserDataType[] a(int size) {
        return new UserDataType[size];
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
