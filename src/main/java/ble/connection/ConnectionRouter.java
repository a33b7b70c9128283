package ble.connection;

import ble.gatt.ConnectionChannel;
import ble.gatt.ConnectionStage;

import java.util.Arrays;

import K8.h_2;
import N8.d_2;
import s9.t_2;

/**
 * Sends data through whichever connection most recently reported CONNECTED, and reads received
 * data from that same connection.
 */
public final class ConnectionRouter implements MessageChannel {

  private final Connection netConnection;
  private final Connection btcConnection;
  private final ConnectionChannel bleConnection;
  private Connection activeConnection;

    public ConnectionRouter(Connection netConnection, Connection btcConnection, ConnectionChannel bleConnection) {
    t_2.e(netConnection, "netConnection");
    t_2.e(btcConnection, "btcConnection");
    t_2.e(bleConnection, "bleConnection");
    this.netConnection = netConnection;
    this.btcConnection = btcConnection;
    this.bleConnection = bleConnection;
    // Bluetooth Classic is the default until some connection reports CONNECTED.
    activeConnection = btcConnection;
    // Each observer switches the route only on CONNECTED. Other states, including disconnects,
    // leave the route on the last connection that connected.
    this.netConnection.getStateStream().B(new NetConnectedObserver());
    this.btcConnection.getStateStream().B(new BtcConnectedObserver());
    bleConnection.getStateStream().B(new d_2() {

      public final void onEvent(ConnectionEvent it) {
          t_2.e(it, "it");
          if(it.getState() == ConnectionStage.CONNECTED) {
              ConnectionRouter router = ConnectionRouter.this;
              ConnectionRouter.setActiveConnection(router, ConnectionRouter.getBleConnection(router));
          }
      }

      @Override
      public void accept(Object connectionEvent) {
        onEvent((ConnectionEvent) connectionEvent);
      }
    });
  }

  /**
   * Static accessors let the observer classes read and write the private fields.
   */
  public static final void setActiveConnection(ConnectionRouter router, Connection connection) {
    router.activeConnection = connection;
  }

  public static final Connection getNetConnection(ConnectionRouter router) {
    return router.netConnection;
  }

  public static final Connection getBtcConnection(ConnectionRouter router) {
    return router.btcConnection;
  }

  public static final ConnectionChannel getBleConnection(ConnectionRouter router) {
    return router.bleConnection;
  }

  /**
   * Framing appends CR LF in network mode and NUL in Bluetooth Classic mode.
   * @param data The data to be sent
   * @param addFraming Whether to add framing to the data
   */
  @Override
  public void send(byte[] data, boolean addFraming) {
    t_2.e(data, "data");
    if (!addFraming) {
        activeConnection.write(data);
    } else {
        // Framing follows the protocol of whichever connection is active at the moment of sending.
        switch (activeConnection.getProtocol()) {
            case Network:
                // copyOf pads the copy with two zero bytes, which are then set to 13 and then 10
                // at the end. For example, 3 bytes become 5 ending 13, 10. The caller's array is
                // never modified.
                byte[] bytesCopyOf = Arrays.copyOf(data, data.length + 2);
                t_2.d(bytesCopyOf, "copyOf(...)");
                bytesCopyOf[bytesCopyOf.length - 1] = 10;
                bytesCopyOf[bytesCopyOf.length - 2] = 13;
                activeConnection.write(bytesCopyOf);
                break;
            case BTClassic:
                // The single extra zero byte from copyOf serves as the NUL terminator.
                byte[] bytesCopyOf2 = Arrays.copyOf(data, data.length + 1);
                t_2.d(bytesCopyOf2, "copyOf(...)");
                bytesCopyOf2[bytesCopyOf2.length - 1] = 0;
                activeConnection.write(bytesCopyOf2);
                break;
            // BTLowEnergy data is written without any terminator.
            default:
                activeConnection.write(data);
                break;
        }
    }
  }

  @Override
  public h_2 getReceivedDataBuffers() {
      // The stream comes from the connection active at call time. A later switch does not redirect
      // a stream already returned, so callers fetch it again after a change.
      h_2 router = activeConnection.getDataStream().q(ReceivedDataFilter.RECEIVED_FILTER).w(new FunctionAdapter(DataBufferGetter.DATA_BUFFER_GETTER));
    t_2.d(router, "map(...)");
    return router;
  }

  @Override
  public h_2 getEmptyEvents() {
      // Bound to the connection active at call time, like getReceivedDataBuffers.
      h_2 emptyEvents = activeConnection.getDataStream().q(EmptyDataFilter.EMPTY_FILTER);
      t_2.d(emptyEvents, "filter(...)");
      return emptyEvents;
  }

  final class NetConnectedObserver implements d_2 {

      public final void onEvent(ConnectionEvent it) {
          t_2.e(it, "it");
          if(it.getState() == ConnectionStage.CONNECTED) {
              ConnectionRouter router = ConnectionRouter.this;
              ConnectionRouter.setActiveConnection(router, ConnectionRouter.getNetConnection(router));
          }
      }

      @Override
      public void accept(Object connectionEvent) {
        onEvent((ConnectionEvent) connectionEvent);
      }
    }

    final class BtcConnectedObserver implements d_2 {

        public final void onEvent(ConnectionEvent it) {
            t_2.e(it, "it");
            if (it.getState() == ConnectionStage.CONNECTED) {
                ConnectionRouter router = ConnectionRouter.this;
                ConnectionRouter.setActiveConnection(router, ConnectionRouter.getBtcConnection(router));
            }
        }

      @Override
      public void accept(Object connectionEvent) {
        onEvent((ConnectionEvent) connectionEvent);
      }
    }
}
