/*
 * A base view holder that counts down how long a row's last reading stays valid, calling onTick
 * about once a second and onTimeout when the time runs out. bind cancels any earlier timer first,
 * so a recycled holder never runs two countdowns at once.
 */
package app.table.ui;

import android.os.CountDownTimer;

import androidx.recyclerview.widget.RecyclerView;

import app.command.ObserveValuesAnswer;
import app.table.TableEntry;

import androidx.viewbinding.ViewBinding;

public abstract class TimedViewHolder extends RecyclerView.ViewHolder {
   private CountDownTimer timer;
   public final int intervalMillis = 1000;
   protected final ViewBinding binding;

   public TimedViewHolder(ViewBinding b) {
      super(b.getRoot());
      this.binding = b;
   }

   public void bind(TableEntry item) {
      ObserveValuesAnswer answer = item.getLastReading();
      boolean noAnswer = answer == null;
      if (this.timer != null) {
         this.timer.cancel();
      }

      // Without a reading, neither callback runs, and the row keeps whatever it showed before.
      if (!noAnswer) {
         long remaining = this.computeRemainingMillis(answer);
         // With 1000 ms or less left, the row times out at once instead of starting a timer; for
         // example, 800 ms calls onTimeout directly.
         if (remaining <= 1000L) {
            this.onTimeout();
         } else {
            // Count down once a second until the answer expires
            this.timer = new CountDownTimer(remaining, 1000L) {
               @Override
               public void onTick(long millisUntilFinished) {
                  // The cast applies before the division, so 4500 ms becomes 4 seconds.
                  int secondsLeft = (int)millisUntilFinished / 1000;
                  TimedViewHolder.this.onTick(secondsLeft);
               }

               @Override
               public void onFinish() {
                  TimedViewHolder.this.onTimeout();
               }
            }.start();
         }
      }

   }

   protected long computeRemainingMillis(ObserveValuesAnswer answer) {
      if (answer == null) {
         return 0L;
      } else {
         // getElapsedTime is treated as an epoch-millisecond time and getTimeLeft as seconds; for
         // example, a time left of 30 received 12000 ms ago leaves 30000 - 12000 = 18000 ms, and
         // the result is never below 0.
         long elapsed = System.currentTimeMillis() - answer.getElapsedTime();
         long totalDurationMillis = answer.getTimeLeft() * 1000;
         long remaining = totalDurationMillis - elapsed;
         return Math.max(remaining, 0L);
      }
   }

   protected abstract void onTimeout();

   protected abstract void onTick(int secondsLeft);
}
