/*
 * Turns a device's reported work mode into completion or failure of the ADM34 linking step.
 */
package adm34.linking;

import app.model.WorkMode;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;

import io.reactivex.rxjava3.functions.Function;

// Completes only when the device reports the requested work mode
final class ConfigMatcher implements Function<Object, CompletableSource> {
   /**
    * This is the WorkMode that was sent, fixed at construction for one command.
    */
   final WorkMode expected;

   ConfigMatcher(WorkMode expected) {
      this.expected = expected;
   }

   public final CompletableSource mapToComplete(WorkMode actual) {
      // Mode and sub-mode must both match; for example, expecting (0, 1) and receiving (0, 0)
      // yields an IllegalArgumentException error.
      return this.expected.getMode() == actual.getMode() && this.expected.getSubMode() == actual.getSubMode()?Completable.complete():Completable.error(new IllegalArgumentException("Failed to change Configs"));
   }

   @Override
   public CompletableSource apply(Object actual) {
      return mapToComplete((WorkMode) actual);
   }
}
