package map;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google map. Play services draw no map under Robolectric, so the map fragment
 * never reports a ready map; this hands the screen (an OnMapReadyCallback) a GoogleMap whose
 * markers and camera are kept here, and delivers the tap on the map a user would make.
 *
 *   MapStandIn map = MapStandIn.attach(activity);   // calls activity.onMapReady(googleMap)
 *   map.tap(52.23, 21.01);                           // the map's click listener gets this point
 *   map.markers(), map.camera()                      // the positions of the shown markers, the camera
 */
public final class MapStandIn {
    private final List<LatLng> markers = new ArrayList<>();
    private LatLng camera;
    private zzaj clickListener;

    public static MapStandIn attach(OnMapReadyCallback screen) {
        MapStandIn map = new MapStandIn();
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (name, args) ->
                name.equals("newLatLng") ? ObjectWrapper.wrap(args[0]) : null));
        screen.onMapReady(new GoogleMap(proxy(IGoogleMapDelegate.class, map::onMapCall)));
        return map;
    }

    public void tap(double latitude, double longitude) throws Exception {
        clickListener.onMapClick(new LatLng(latitude, longitude));
    }

    public List<LatLng> markers() {
        return markers;
    }

    public LatLng camera() {
        return camera;
    }

    private Object onMapCall(String name, Object[] args) {
        switch (name) {
            case "addMarker":
                LatLng position = ((MarkerOptions) args[0]).getPosition();
                markers.add(position);
                return proxy(zzt.class, (markerCall, markerArgs) -> {
                    if (markerCall.equals("getPosition")) {
                        return position;
                    }
                    if (markerCall.equals("remove")) {
                        markers.remove(position);
                    }
                    return null;
                });
            case "setOnMapClickListener":
                clickListener = (zzaj) args[0];
                return null;
            case "moveCamera":
                camera = (LatLng) ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]);
                return null;
            default:
                return null;
        }
    }

    private interface Call {
        Object apply(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Call call) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(self) : "MapStandIn";
            }
            Object result = call.apply(method.getName(), args);
            if (result == null && method.getReturnType().isPrimitive()) {
                Class<?> r = method.getReturnType();
                if (r == boolean.class) return false;
                if (r == void.class) return null;
                if (r == float.class) return 0f;
                if (r == double.class) return 0d;
                if (r == long.class) return 0L;
                return 0;
            }
            return result;
        });
    }
}
