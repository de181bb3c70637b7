/*
 * Converts UserDataType to and from SafeParcel. writeToParcel writes the name as field 1,
 * versionCode as field 1000 and the int value as field 2 inside one object header.
 * createFromParcel reads those ids back in whatever order they appear before calling the
 * three-argument constructor.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class UserDataTypeCreator implements Parcelable.Creator<UserDataType> {
    static void writeToParcel(UserDataType userDataType, Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, userDataType.name, false);
        SafeParcelWriter.writeInt(parcel, 1000, userDataType.versionCode);
        SafeParcelWriter.writeInt(parcel, 2, userDataType.value);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    @Override
    public UserDataType createFromParcel(Parcel parcel) {
      String name = null;
      int value = 0;
      // end is the absolute offset where this object's data stops; name stays null and value 0
      // when their fields are absent.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      while (parcel.dataPosition() < end) {
    	  int header = SafeParcelReader.readHeader(parcel);
        switch (SafeParcelReader.getFieldId(header)) {
        default:
          // Other ids are skipped by their size so the loop can go on to the next field.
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
      // A position beyond end means a field overran the object's declared size.
      if (parcel.dataPosition() != end) {
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      }
      return new UserDataType(versionCode, name, value);
    }

    @Override
    public UserDataType[] newArray(int size) {
        return new UserDataType[size];
    }
}
