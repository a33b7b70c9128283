/*
 * Rebuilds a CameraPosition from a field-tagged parcel: it reads fields until the end offset taken
 * from the header, keeps the ones it knows and builds the object from them.
 */
package maps.delegate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import parcel.ParcelReader;

public final class CameraPositionCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        float zoom = 0.0f;
        float bearing = 0.0f;
        float tilt = 0.0f;
        LatLng latLng = null;
        // Ids map as 2 target, 3 zoom, 4 tilt and 5 bearing, and any other id is skipped, so a
        // field left out keeps its start value of zero or null. For id 4 the test fieldId != 4
        // fails, so the last branch stores tilt.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                latLng = (LatLng) ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
            } else if (fieldId == 3) {
                zoom = ParcelReader.readFloat(parcel, header);
            } else if (fieldId != 4) {
                if (fieldId != 5) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    bearing = ParcelReader.readFloat(parcel, header);
                }
            } else {
                tilt = ParcelReader.readFloat(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new CameraPosition(latLng, zoom, tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CameraPosition[size];
    }
}
