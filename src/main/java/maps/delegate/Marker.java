/*
 * A MarkerDelegate that adds nothing beyond passing the remote marker up.
 */
package maps.delegate;

import maps.remote.RemoteMarker;

public class Marker extends MarkerDelegate {
  public Marker(RemoteMarker remoteMarker) {
    super(remoteMarker);
  }
}
