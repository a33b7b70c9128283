/*
 * Holds the settings for one marker and writes them to a parcel as numbered fields, which
 * MarkerOptionsCreator reads back through the package-private constructor. The public constructor
 * starts from the field initializers, while the parcel constructor receives every value
 * explicitly. The icon and the info window cross the parcel as binders. The icon is kept as an
 * IconHolder around an ObjectWrapper, and the info window is unwrapped into a local View.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import lifecycle.delegate.ObjectWrapper;
import lifecycle.delegate.Wrappers;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

public class MarkerOptions extends ParcelableBase {
  /**
   * Rebuilds instances from a parcel, so its field ids must stay in step with writeToParcel.
   */
  public static final Parcelable.Creator<MarkerOptions> CREATOR = new MarkerOptionsCreator();

  private LatLng position;
  private String title;
  private String snippet;
  private IconHolder icon;
  /**
   * These are the starting values for the no-arg constructor; the parcel constructor overwrites
   * every one of them.
   */
  private float anchorU = 0.5f;
  private float anchorV = 1.0f;
  private boolean draggable;
  private boolean visible = true;
  private boolean flat = false;
  private float rotation = 0;
  private float infoWindowAnchorU = .5f;
  private float infoWindowAnchorV = 0;
  private float alpha = 1;
  private float zIndex;
  private int collisionBehavior;
  private int displayLayer = 0;
  private View infoWindow;
  private String markerId;
  private float elevation;

  public MarkerOptions() {}

  MarkerOptions(
      LatLng position,
      String title,
      String snippet,
      IBinder iBinder,
      float anchorU,
      float anchorV,
      boolean draggable,
      boolean visible,
      boolean flat,
      float rotation,
      float infoWindowAnchorU,
      float infoWindowAnchorV,
      float alpha,
      float zIndex,
      int displayLayer,
      IBinder infoWindow,
      int collisionBehavior,
      String markerId,
      float elevation) {
    this.position = position;
    this.title = title;
    this.snippet = snippet;
    // A null icon binder leaves icon null, and writeToParcel then writes a null binder for field
    // 5.
    this.icon = iBinder == null ? null : new IconHolder(ObjectWrapper.ObjectWrapperStub.asInterface(iBinder));

    this.anchorU = anchorU;
    this.anchorV = anchorV;
    this.draggable = draggable;
    this.visible = visible;
    this.flat = flat;
    this.rotation = rotation;
    this.infoWindowAnchorU = infoWindowAnchorU;
    this.infoWindowAnchorV = infoWindowAnchorV;
    this.alpha = alpha;
    this.zIndex = zIndex;
    this.collisionBehavior = collisionBehavior;
    this.displayLayer = displayLayer;
    ObjectWrapper objectWrapperStub = ObjectWrapper.ObjectWrapperStub.asInterface(infoWindow);
    // The info window binder is turned into an ObjectWrapper and unwrapped to a View; if
    // asInterface yields null, infoWindow is set to null.
    this.infoWindow = objectWrapperStub != null ? (View) Wrappers.unwrap(objectWrapperStub) : null;
    this.markerId = markerId;
    this.elevation = elevation;
  }

  public String getSnippet() {
    return this.snippet;
  }

  public String getTitle() {
    return this.title;
  }

  public float getZIndex() {
    return this.zIndex;
  }

  public boolean isDraggable() {
    return this.draggable;
  }

  public boolean isFlat() {
    return this.flat;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public MarkerOptions setPosition(LatLng latlng) {
    // Null is rejected before the assignment, so this setter can never clear a position; it
    // returns this so calls can be chained.
    if (latlng == null) {
      throw new IllegalArgumentException(
          "latlng cannot be null - a position is required.");
    }
    this.position = latlng;
    return this;
  }

  public final int getCollisionBehavior() {
    return collisionBehavior;
  }

  public float getAlpha() {
    return alpha;
  }

  public float getAnchorU() {
    return anchorU;
  }

   public float getAnchorV() {
    return anchorV;
  }

  public float getInfoWindowAnchorU() {
    return infoWindowAnchorU;
  }

   public float getInfoWindowAnchorV() {
    return infoWindowAnchorV;
  }

  public LatLng getPosition() {
    return position;
  }

  public float getRotation() {
    return rotation;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Writes ids 2 to 21 in order, skipping 1 and 16. MarkerOptionsCreator switches on the same
    // ids, so renumbering a field here means changing it there too. finishObjectHeader closes the
    // block that beginObjectHeader opened, so every field write must sit between the two calls.
    int headerStart = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeParcelable(parcel, 2, getPosition(), flags, false);
    ParcelWriter.writeString(parcel, 3, getTitle(), false);
    ParcelWriter.writeString(parcel, 4, getSnippet(), false);
    // The icon goes out as the binder of its wrapped ObjectWrapper, or as null when no icon was
    // set.
    ParcelWriter.writeBinder(
        parcel, 5, this.icon == null ? null : icon.getIcon().asBinder(), false);
    ParcelWriter.writeFloat(parcel, 6, getAnchorU());
    ParcelWriter.writeFloat(parcel, 7, getAnchorV());
    ParcelWriter.writeBoolean(parcel, 8, isDraggable());
    ParcelWriter.writeBoolean(parcel, 9, isVisible());
    ParcelWriter.writeBoolean(parcel, 10, isFlat());
    ParcelWriter.writeFloat(parcel, 11, getRotation());
    ParcelWriter.writeFloat(parcel, 12, getInfoWindowAnchorU());
    ParcelWriter.writeFloat(parcel, 13, getInfoWindowAnchorV());
    ParcelWriter.writeFloat(parcel, 14, getAlpha());
    ParcelWriter.writeFloat(parcel, 15, getZIndex());
    ParcelWriter.writeInt(parcel, 17, displayLayer);
    // The info window View is wrapped and sent as a binder at id 18, which the creator reads back
    // into infoWindowBinder.
    ParcelWriter.writeBinder(parcel, 18, Wrappers.wrap(infoWindow).asBinder(), false);
    ParcelWriter.writeInt(parcel, 19, collisionBehavior);
    ParcelWriter.writeString(parcel, 20, markerId, false);
    ParcelWriter.writeFloat(parcel, 21, elevation);
    ParcelWriter.finishObjectHeader(parcel, headerStart);
  }
}
