/*
 * When run, it only logs, at debug level, the class name of the owner's command logger followed by
 * a signed-out note.
 */
package app.session2;

final class DisconnectTask implements Runnable {
  final SessionOwner owner;

  DisconnectTask(SessionOwner owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    PollCommand command = this.owner.command;
    PollCommand.logger(command).debug(PollCommand.logger(command).getClass().getName().concat(" disconnecting because it was signed out."));
  }
}
