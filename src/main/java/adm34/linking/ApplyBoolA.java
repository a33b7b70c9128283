package adm34.linking;

import K8.a_2;
import K8.e_2;

import N8.h_2;

/**
 * Ignores the reported Boolean and always completes, so a false reply does not fail the chain.
 */
final class ApplyBoolA implements h_2 {
   public static final ApplyBoolA INSTANCE = new ApplyBoolA();

   public final e_2 mapToComplete(Boolean result) {
      return a_2.c();
   }

   @Override
   public Object apply(Object result) {
      return mapToComplete((Boolean) result);
   }
}
