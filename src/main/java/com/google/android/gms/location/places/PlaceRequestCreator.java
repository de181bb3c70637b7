/*
 * Converts PlaceRequest to and from the SafeParcel format. writeToParcel writes versionCode under
 * field id 1000 and the filter, interval, priority and expiration time under ids 2 to 5, all
 * inside one object header. createFromParcel reads those tagged fields in any order up to the
 * header's end offset, then passes them to the five-argument constructor, so both sides must use
 * the same ids.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class PlaceRequestCreator implements Parcelable.Creator<PlaceRequest> {
    static void writeToParcel(PlaceRequest request, Parcel parcel, int flags) {
        // The returned position lets finishObjectHeader go back and record the object's length, so
        // every field write has to sit between the two calls.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1000, request.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, request.getFilter(), flags, false);
        SafeParcelWriter.writeLong(parcel, 3, request.getInterval());
        SafeParcelWriter.writeInt(parcel, 4, request.getPriority());
        SafeParcelWriter.writeLong(parcel, 5, request.getExpirationTime());
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    @Override
    public PlaceRequest createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      PlaceFilter filter = null;
      // Fields missing from the parcel keep these defaults; a parcel holding only field 2 yields
      // DEFAULT_INTERVAL, priority 102 and an expiration time of Long.MAX_VALUE.
      long interval = PlaceRequest.DEFAULT_INTERVAL;
      int priority = 102;
      long expirationTime = Long.MAX_VALUE;
      while (parcel.dataPosition() < end) {
    	  int header = SafeParcelReader.readHeader(parcel);
        switch (SafeParcelReader.getFieldId(header)) {
        default:
          // Ids not listed are skipped by their encoded size, so extra fields do not stop the
          // read.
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
      // Ending past the header's end means a field's size ran beyond the object, so parsing fails
      // rather than returning a request.
      if (parcel.dataPosition() != end) {
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      }
      return new PlaceRequest(versionCode, filter, interval, priority, expirationTime);
    }

    @Override
    public PlaceRequest[] newArray(int size) {
        return new PlaceRequest[size];
    }
}
