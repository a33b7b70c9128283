package adm34.linking;

import config.AdmConfigDto;

import K8.a_2;
import K8.e_2;

import N8.h_2;

/**
 * Discards the returned config and always completes, without checking what the device applied.
 */
final class ApplyStatusA implements h_2 {
   public static final ApplyStatusA INSTANCE = new ApplyStatusA();

   public final e_2 mapToComplete(AdmConfigDto config) {
      return a_2.c();
   }

   @Override
   public Object apply(Object config) {
      return mapToComplete((AdmConfigDto) config);
   }
}
