/*
 * Supplies the shared plumbing for a connection: two RxJava PublishSubjects, created in the
 * constructor, back the data and state streams that callers subscribe to, and subclasses push
 * items into them through getDataRelay and getStateRelay. State changes are published as
 * ConnectionEvent objects by notifyConnectionStateChanged, which stamps each event with the
 * current getAddress value and wraps any throwable with its code in a ConnectionError. Because
 * both subjects are PublishSubjects, a subscriber sees only the events emitted after it
 * subscribed.
 */
package ble.connection;

import ble.gatt.ConnectionStage;

import io.reactivex.rxjava3.core.Observable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for connections.
 */
public abstract class BaseConnection implements Connection {

  private String address = "";

  /**
   * Whether the connection is open
   */
  protected volatile boolean connected = true;

  /**
   * Whether the connection is enabled
   */
  private boolean enabled = true;

  /**
   * Subject for connection data events.
   */
  private final io.reactivex.rxjava3.subjects.PublishSubject dataSubject;

  /**
   * Subject for connection state events.
   */
  private final io.reactivex.rxjava3.subjects.PublishSubject stateSubject;

  @Override
  public void setEnabled(boolean flag) {
    enabled = flag;
  }

  /**
   * Fills in defaults chosen by mask before delegating: bit 2 resets errorCode to 0 and bit 4
   * resets throwable to null, so mask 6 publishes a plain state change with no error; a non-null
   * marker is rejected with UnsupportedOperationException.
   */
  public static void notifyConnectionStateChanged$default(BaseConnection connection, ConnectionStage connectionState, int errorCode, Throwable throwable, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyConnectionStateChanged");
    }
    if ((mask & 2) != 0) {
      errorCode = 0;
    }
    if ((mask & 4) != 0) {
      throwable = null;
    }
    connection.notifyConnectionStateChanged(connectionState, errorCode, throwable);
  }

  @Override
  public boolean isDisconnected() {
    // Reports false from construction, since connected starts as true; only a subclass clearing
    // connected makes this report a disconnection.
    return !connected;
  }

  @Override
  public Observable getDataStream() {
    return dataSubject;
  }

  @Override
    public Observable getStateStream() {
        return stateSubject;
    }

  protected final io.reactivex.rxjava3.subjects.PublishSubject getDataRelay() {
    return dataSubject;
  }

  protected final io.reactivex.rxjava3.subjects.PublishSubject getStateRelay() {
    return stateSubject;
  }

  /**
   * Publishes a connection state event, with an error when a throwable is given
   */
  public final void notifyConnectionStateChanged(ConnectionStage connectionState, int errorCode, Throwable throwable) {
    Intrinsics.checkNotNullParameter(connectionState, "connectionState");
    // getAddress is not final, so a subclass override decides which address goes into the event.
    String address = getAddress();
    // The error code is dropped when throwable is null, so the event's error is null even for a
    // non-zero code.
    ConnectionError error = throwable != null
      ? new ConnectionError(errorCode, throwable)
      : null;
    ConnectionEvent data = new ConnectionEvent(address, connectionState, error);
    getStateRelay().onNext(data);
  }

  public void setAddress(String address) {
    Intrinsics.checkNotNullParameter(address, "<set-?>");
    this.address = address;
  }

  public String getAddress() {
    return address;
  }

    public BaseConnection() {
        io.reactivex.rxjava3.subjects.PublishSubject relay = io.reactivex.rxjava3.subjects.PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(relay, "create(...)");
        stateSubject = relay;
        io.reactivex.rxjava3.subjects.PublishSubject relay2 = io.reactivex.rxjava3.subjects.PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(relay2, "create(...)");
        dataSubject = relay2;
    }
}
