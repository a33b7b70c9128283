/*
 * Contract for a request sent as bytes whose reply is fed back through processAnswer and delivered
 * through a Single, with timeout, retry and error hooks.
 */
package app.command2;

import java.nio.ByteBuffer;

import io.reactivex.rxjava3.core.Single;

public interface Command {

  boolean isEnabled();

  String getCommandString();

  void processAnswer(ByteBuffer byteBuffer);

  Single<Object> getObservable();

  int getTimeout();

  boolean isRetryable();

  byte[] getCommandBytes();

  void onError(Throwable th);
}
