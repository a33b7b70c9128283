/*
 * StringCommand with a fixed 10000 ms timeout that replaces Command2's 2500 ms, plus a factory
 * that subclasses implement to make a copy for another command string.
 */
package app.command2;

import kotlin.jvm.internal.Intrinsics;

public abstract class TimedCommand extends StringCommand {

  private int timeoutMillis;


  public TimedCommand(String str) {
    super(str);
    Intrinsics.checkNotNullParameter(str, "commandString");
    this.timeoutMillis = 10000;
  }

  @Override
  public int getTimeout() {
    return this.timeoutMillis;
  }

  public abstract TimedCommand withCommand(String str);
}
