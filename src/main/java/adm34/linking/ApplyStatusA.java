/*
 * Completes the first ADM34 config step whenever an AdmConfigDto comes back, without comparing it
 * with the config sent.
 */
package adm34.linking;

import config.AdmConfigDto;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;

import io.reactivex.rxjava3.functions.Function;

final class ApplyStatusA implements Function<Object, CompletableSource> {
   public static final ApplyStatusA INSTANCE = new ApplyStatusA();

   public final CompletableSource mapToComplete(AdmConfigDto config) {
      return Completable.complete();
   }

   @Override
   public CompletableSource apply(Object config) {
      // Any other response type throws ClassCastException, which fails the step.
      return mapToComplete((AdmConfigDto) config);
   }
}
