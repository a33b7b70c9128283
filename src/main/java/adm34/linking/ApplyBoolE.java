/*
 * Completes the ADM34 mode command's step, the first in the ADM34 chain, for any Boolean response.
 */
package adm34.linking;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;

import io.reactivex.rxjava3.functions.Function;

final class ApplyBoolE implements Function<Object, CompletableSource> {
   public static final ApplyBoolE INSTANCE = new ApplyBoolE();

   public final CompletableSource mapToComplete(Boolean result) {
      return Completable.complete();
   }

   @Override
   public CompletableSource apply(Object result) {
      // Casting a non-Boolean response throws, and that error ends the ADM34 chain.
      return mapToComplete((Boolean) result);
   }
}
