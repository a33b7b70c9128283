/*
 * Base command that holds a command string, its UTF-8 bytes, a 2500 ms timeout and a SingleSubject
 * that carries the one result. processAnswer parses the reply on the io scheduler through
 * parseAnswer and then transform, and the outcome is pushed into the subject as a success or an
 * error. onError fails the subject without parsing. Subscribers of getObservable receive the
 * outcome on the Android main thread. A SingleSubject settles only once, so only the first answer
 * or error reaches subscribers.
 */
package app.command2;

import app.util2.CompletableUtils;

import java.nio.ByteBuffer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.subjects.SingleSubject;

import kotlin.text.Charsets;

public abstract class Command2 implements Command {

  private final boolean enabled;
  private final boolean retryable;
  private String commandString;
  private byte[] commandBytes;
  private int timeout;
  private String currentCommand;
  private byte[] originalBytes;
  private final Single observable;
  private final SingleSubject subject;
  public static final Companion COMPANION = new Companion(null);

  public Command2(String str) {
    Intrinsics.checkNotNullParameter(str, "commandString");
    byte[] bytes = str.getBytes(Charsets.UTF_8);
    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
    this.commandBytes = bytes;
    this.originalBytes = bytes;
    this.commandString = str;
    this.currentCommand = str;
    // Default timeout in milliseconds; TimedCommand overrides getTimeout with its own value.
    this.timeout = 2500;
    this.enabled = true;
    this.retryable = true;
    SingleSubject invoke = SingleSubject.create();
    Intrinsics.checkNotNullExpressionValue(invoke, "create(...)");
    this.subject = invoke;
    // Built once, so every caller of getObservable shares the same subject and sees the same
    // outcome on the main thread, whatever thread signalled it.
    Single observable = invoke.observeOn(AndroidSchedulers.mainThread());
    Intrinsics.checkNotNullExpressionValue(observable, "observeOn(...)");
    this.observable = observable;
  }

  public static void reportError(Command2 command2, Throwable th) {
    emitError(command2, th);
  }

  private static final void emitAnswer(Command2 command2, ByteBuffer byteBuffer, SingleEmitter emitter) {
    Intrinsics.checkNotNullParameter(emitter, "it");
    // The subclass hooks run in order: parseAnswer turns the raw buffer into a value, and
    // transform turns that value into the final result. An exception from either hook becomes an
    // error of the Single.
    emitter.onSuccess(command2.transform(command2.parseAnswer(byteBuffer)));
  }

  private static final void emitResult(Command2 command2, Object obj) {
    Intrinsics.checkNotNullParameter(obj, "it");
    command2.subject.onSuccess(obj);
  }

  private static final void emitError(Command2 command2, Throwable th) {
    Intrinsics.checkNotNullParameter(th, "it");
    command2.subject.onError(th);
  }

  @Override
  public boolean isEnabled() {
    return this.enabled;
  }

  @Override
  public String getCommandString() {
    return this.commandString;
  }

  @Override
  public void processAnswer(ByteBuffer byteBuffer) {
    Intrinsics.checkNotNullParameter(byteBuffer, "answerData");
    // subscribeOn(io) moves the parsing off the thread that delivered the answer.
    Single single = Single.create(emitter -> emitAnswer(this, byteBuffer, (SingleEmitter) emitter)).subscribeOn(Schedulers.io());
    Intrinsics.checkNotNullExpressionValue(single, "subscribeOn(...)");
    // The success value goes to the subject through emitResult, and a failure goes to it through
    // reportError.
    CompletableUtils.subscribeSingleWith(single, result -> emitResult(this, result), error -> reportError(this, (Throwable) error));
  }

  @Override
  public Single<Object> getObservable() {
    return this.observable;
  }

  @Override
  public int getTimeout() {
    return this.timeout;
  }

  @Override
  public boolean isRetryable() {
    return this.retryable;
  }

  @Override
  public byte[] getCommandBytes() {
    return this.commandBytes;
  }

  @Override
  public void onError(Throwable th) {
    Intrinsics.checkNotNullParameter(th, "error");
    // Fails the subject directly, for errors that happen before any answer arrives.
    this.subject.onError(th);
  }

  protected abstract Object parseAnswer(ByteBuffer byteBuffer);

  /**
   * Replaces the bytes and currentCommand only. commandString keeps the constructor value, so
   * getCommandString and toString still return the original text.
   */
  public void setCommandString(String str) {
    Intrinsics.checkNotNullParameter(str, "newCommandStr");
    this.currentCommand = str;
    byte[] bytes = str.getBytes(Charsets.UTF_8);
    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
    this.commandBytes = bytes;
  }

  protected abstract Object transform(Object obj);

  @Override
  public String toString() {
    return getCommandString();
  }

  public static final class Companion {
    public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }

    private Companion() {
    }
  }
}
