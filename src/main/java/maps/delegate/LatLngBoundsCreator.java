/*
 * Rebuilds a LatLngBounds from a field-tagged parcel by reading its two corners and passing them
 * to the constructor.
 */
package maps.delegate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import parcel.ParcelReader;

public final class LatLngBoundsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        LatLng southwest = null;
        LatLng northeast = null;
        // Id 2 fills southwest and id 3 fills northeast, and every other id is skipped. A corner
        // missing from the parcel stays null and reaches LatLngBounds as null.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                southwest = (LatLng) ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                northeast = (LatLng) ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The arguments go southwest then northeast, the same order as ids 2 and 3.
        return new LatLngBounds(southwest, northeast);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LatLngBounds[size];
    }
}
