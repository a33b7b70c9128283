/*
 * Callback pair invoked when a connection is made and when it is lost.
 */
package app.command2;

public interface ConnectionListener {
  void onConnect();

  void onDisconnect();
}
