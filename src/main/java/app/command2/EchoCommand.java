/*
 * Text command with the 10-second timeout whose transform passes the decoded answer through
 * decorate, which returns it unchanged.
 */
package app.command2;

/**
 * A command whose result is the answer string, unchanged.
 */
public class EchoCommand extends TimedCommand {

  public EchoCommand(String str) {
    super(str);
  }

  @Override
  protected Object transform(Object obj) {
    return decorate((String) obj);
  }

  @Override
  public TimedCommand withCommand(String str) {
    // The copy is an anonymous EchoCommand, so a decorate override in a subclass of this class
    // does not carry over to it.
    return new EchoCommand(str) {
      @Override
      protected Object transform(Object str2) {
        return super.decorate((String) str2);
      }
    };
  }

  protected String decorate(String str2) {
    return str2;
  }
}
