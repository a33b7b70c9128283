/*
 * Routes outgoing messages and incoming data through whichever of three connections most recently
 * reported CONNECTED. The constructor makes btcConnection active and subscribes to the state
 * stream of each connection; each observer switches activeConnection to its own connection on a
 * CONNECTED event and ignores every other state, so a disconnect never switches back. send frames
 * bytes according to the active connection's protocol, while getReceivedDataBuffers and
 * getEmptyEvents filter the active connection's data stream.
 */
package ble.connection;

import ble.gatt.ConnectionChannel;
import ble.gatt.ConnectionStage;

import java.util.Arrays;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionRouter implements MessageChannel {

  private final Connection netConnection;
  private final Connection btcConnection;
  private final ConnectionChannel bleConnection;
  /**
   * After construction, only the three state observers reassign this, through setActiveConnection.
   */
  private Connection activeConnection;

    public ConnectionRouter(Connection netConnection, Connection btcConnection, ConnectionChannel bleConnection) {
    Intrinsics.checkNotNullParameter(netConnection, "netConnection");
    Intrinsics.checkNotNullParameter(btcConnection, "btcConnection");
    Intrinsics.checkNotNullParameter(bleConnection, "bleConnection");
    this.netConnection = netConnection;
    this.btcConnection = btcConnection;
    this.bleConnection = bleConnection;
    // btcConnection stays active until some connection reports CONNECTED, so sends made before any
    // such event go to it.
    activeConnection = btcConnection;
    this.netConnection.getStateStream().subscribe(new NetConnectedObserver());
    this.btcConnection.getStateStream().subscribe(new BtcConnectedObserver());
    // The Disposables returned by these subscriptions are discarded, so the router stays
    // subscribed to all three state streams for as long as they emit.
    bleConnection.getStateStream().subscribe(new Consumer() {

      public final void onEvent(ConnectionEvent it) {
          Intrinsics.checkNotNullParameter(it, "it");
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
   * Static accessor the observer classes use to change the active connection of the given router.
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
    Intrinsics.checkNotNullParameter(data, "data");
    // Unframed data goes to the active connection as the caller's own array, without a copy.
    if (!addFraming) {
        activeConnection.write(data);
    } else {
        switch (activeConnection.getProtocol()) {
            case Network:
                // Copies into an array two bytes longer, leaving the caller's array untouched; a
                // 3-byte message becomes 5 bytes with 13 at index 3 and 10 at index 4.
                byte[] bytesCopyOf = Arrays.copyOf(data, data.length + 2);
                Intrinsics.checkNotNullExpressionValue(bytesCopyOf, "copyOf(...)");
                bytesCopyOf[bytesCopyOf.length - 1] = 10;
                bytesCopyOf[bytesCopyOf.length - 2] = 13;
                activeConnection.write(bytesCopyOf);
                break;
            case BTClassic:
                // One extra byte is appended and set to 0, so a 3-byte message is written as 4
                // bytes.
                byte[] bytesCopyOf2 = Arrays.copyOf(data, data.length + 1);
                Intrinsics.checkNotNullExpressionValue(bytesCopyOf2, "copyOf(...)");
                bytesCopyOf2[bytesCopyOf2.length - 1] = 0;
                activeConnection.write(bytesCopyOf2);
                break;
            // BTLowEnergy and any other protocol receive the data unchanged even when framing is
            // requested.
            default:
                activeConnection.write(data);
                break;
        }
    }
  }

  @Override
  public Observable<java.nio.ByteBuffer> getReceivedDataBuffers() {
      // The active connection is read once, when this method is called; a subscriber keeps
      // receiving from that connection even after another becomes active, so callers must fetch
      // the stream again after a switch. Items pass only when RECEIVED on a channel above 0, and
      // each is mapped to its ByteBuffer.
      Observable router = activeConnection.getDataStream().filter(ReceivedDataFilter.RECEIVED_FILTER).map(new FunctionAdapter(DataBufferGetter.DATA_BUFFER_GETTER));
    Intrinsics.checkNotNullExpressionValue(router, "map(...)");
    return router;
  }

  @Override
  public Observable<ConnectionData> getEmptyEvents() {
      // Keeps data items whose channel is 0, whether sent or received; like the buffer stream, it
      // stays bound to the connection active at call time.
      Observable emptyEvents = activeConnection.getDataStream().filter(EmptyDataFilter.EMPTY_FILTER);
      Intrinsics.checkNotNullExpressionValue(emptyEvents, "filter(...)");
      return emptyEvents;
  }

  /**
   * Switches the router to netConnection when that connection reports CONNECTED.
   */
  final class NetConnectedObserver implements Consumer {

      public final void onEvent(ConnectionEvent it) {
          Intrinsics.checkNotNullParameter(it, "it");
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

    /**
     * Switches back to btcConnection on its CONNECTED event, even after another connection has
     * taken over.
     */
    final class BtcConnectedObserver implements Consumer {

        public final void onEvent(ConnectionEvent it) {
            Intrinsics.checkNotNullParameter(it, "it");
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
