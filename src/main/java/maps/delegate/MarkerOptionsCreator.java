/*
 * Reads a MarkerOptions from a parcel written by MarkerOptions.writeToParcel. It collects each
 * numbered field into a local, then calls the package-private constructor with all of them. The
 * loop stops at the end offset from the header and skips ids it does not know. If an id appears
 * more than once, the later copy overwrites the earlier one.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import parcel.ParcelReader;

public final class MarkerOptionsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // These are the values a field keeps when the parcel omits it. Alpha starts at 1.0 and
        // infoWindowAnchorU at 0.5, all other numbers and flags start at zero or false, and all
        // references start at null.
        float anchorU = 0.0f;
        float anchorV = 0.0f;
        float rotation = 0.0f;
        float infoWindowAnchorV = 0.0f;
        float zIndex = 0.0f;
        float elevation = 0.0f;
        LatLng latLng = null;
        String title = null;
        String snippet = null;
        IBinder iconBinder = null;
        IBinder infoWindowBinder = null;
        String markerId = null;
        boolean draggable = false;
        boolean visible = false;
        boolean flat = false;
        int displayLayer = 0;
        int collisionBehavior = 0;
        float alpha = 1.0f;
        float infoWindowAnchorU = 0.5f;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Ids 2 to 15 and 17 to 21 map onto the locals. Id 16, and any id not listed, fall to
            // the default branch and are skipped. Placing default among the cases has no effect,
            // because the switch jumps straight to a matching case.
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    latLng = (LatLng) ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    title = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    snippet = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    // The icon and info window stay raw binders here; the MarkerOptions
                    // constructor turns them into an IconHolder and a View.
                    iconBinder = ParcelReader.readBinder(parcel, header);
                    break;
                case 6:
                    anchorU = ParcelReader.readFloat(parcel, header);
                    break;
                case 7:
                    anchorV = ParcelReader.readFloat(parcel, header);
                    break;
                case 8:
                    draggable = ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    visible = ParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    flat = ParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    rotation = ParcelReader.readFloat(parcel, header);
                    break;
                case 12:
                    infoWindowAnchorU = ParcelReader.readFloat(parcel, header);
                    break;
                case 13:
                    infoWindowAnchorV = ParcelReader.readFloat(parcel, header);
                    break;
                case 14:
                    alpha = ParcelReader.readFloat(parcel, header);
                    break;
                case 15:
                    zIndex = ParcelReader.readFloat(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
                case 17:
                    displayLayer = ParcelReader.readInt(parcel, header);
                    break;
                case 18:
                    infoWindowBinder = ParcelReader.readBinder(parcel, header);
                    break;
                case 19:
                    collisionBehavior = ParcelReader.readInt(parcel, header);
                    break;
                case 20:
                    markerId = ParcelReader.readString(parcel, header);
                    break;
                case 21:
                    elevation = ParcelReader.readFloat(parcel, header);
                    break;
            }
        }
        // A final check of the parcel position against end runs before the object is built.
        ParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field id order 2 to 21, which is also the constructor's parameter
        // order. Many share a type, so swapping two would still compile but would mix up values.
        return new MarkerOptions(latLng, title, snippet, iconBinder, anchorU, anchorV, draggable, visible, flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex, displayLayer, infoWindowBinder, collisionBehavior, markerId, elevation);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MarkerOptions[size];
    }
}
