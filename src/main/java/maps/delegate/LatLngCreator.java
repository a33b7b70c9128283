/*
 * Rebuilds a LatLng from a field-tagged parcel that holds latitude and longitude as doubles.
 */
package maps.delegate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import parcel.ParcelReader;

public final class LatLngCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        double latitude = 0.0d;
        double longitude = 0.0d;
        // Id 2 sets latitude and id 3 sets longitude, and other ids are skipped. A coordinate
        // absent from the parcel stays 0.0, so an empty body yields LatLng(0.0, 0.0).
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                latitude = ParcelReader.readDouble(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                longitude = ParcelReader.readDouble(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new LatLng(latitude, longitude);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LatLng[size];
    }
}
