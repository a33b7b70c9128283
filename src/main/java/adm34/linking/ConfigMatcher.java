package adm34.linking;

import app.model.WorkMode;

import K8.a_2;
import K8.e_2;

import N8.h_2;

// Completes only when the device reports the requested work mode
final class ConfigMatcher implements h_2 {
   /**
    * Both mode and sub-mode must match for completion.
    */
   final WorkMode expected;

   ConfigMatcher(WorkMode expected) {
      this.expected = expected;
   }

   public final e_2 mapToComplete(WorkMode actual) {
      // A mismatch fails the chain with IllegalArgumentException.
      return this.expected.getMode() == actual.getMode() && this.expected.getSubMode() == actual.getSubMode()?a_2.c():a_2.i(new IllegalArgumentException("Failed to change Configs"));
   }

   @Override
   public Object apply(Object actual) {
      return mapToComplete((WorkMode) actual);
   }
}
