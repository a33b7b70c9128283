/*
 * Decides whether the sensor's BrireVio flag needs writing. For a StateResult it returns the
 * setBrireVio write only when the value read differs from the wanted state; otherwise it returns
 * an already completed Completable.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm30;

import reactive.Completable;
import reactive.CompletableSource;

import functions.Function;

import state.StateResult;

final class StateChangeMapper implements Function {
   final boolean state;
   final TableViewModel viewModel;

   StateChangeMapper(boolean state, TableViewModel viewModel) {
      this.state = state;
      this.viewModel = viewModel;
   }

   public final CompletableSource mapResult(StateResult it) {
      Completable result;
      // For example, if state is true and the sensor already reads true, nothing is written.
      if (it.isBrireVioEnabled() != this.state) {
         result = this.viewModel.getConfig().setBrireVio(this.state);
      } else {
         result = Completable.complete();
      }

      return (CompletableSource)result;
   }

   @Override
   public Object apply(Object o) {
      return mapResult((StateResult) o);
   }
}
