package ble.connection;

import io.reactivex.rxjava3.core.Observable;

/**
 * Base interface for core connection.
 */
public interface Connection {

  /**
   * @return The stream of connection data events
   */
  Observable getDataStream();

  /**
   * @return The stream of connection state events
   */
  Observable getStateStream();

  /**
   * Writes the given bytes to the connection.
   *
   * @param out The data to be sent
   */
  void write(byte[] out);

  /**
   * @param enabled Enable or disable this connection.
   */
  void setEnabled(boolean enabled);

  void setDeviceAddress(String address);

  boolean isDisconnected();

  /**
   * Reports an error with the given code.
   *
   * @param throwable the error to report
     */
  void notifyError(int errorCode, Throwable throwable);

  /**
   * ConnectionRouter.send uses this for framing: Network gets CR LF, BTClassic gets NUL, anything
   * else gets no terminator.
   */
  ConnectionProtocol getProtocol();
}
