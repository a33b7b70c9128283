/*
 * Keeps re-sending the current relay state through a CommandProcessor for as long as the updater
 * is running. A successful answer notifies the listener and schedules the next send periodMs later
 * on a main-looper handler. A failed or false answer notifies the listener with false and resends
 * at once. generation changes on each stop, so answers to commands sent earlier are dropped.
 * initialize derives periodMs from the configured relay alarm timeout, and updateState restarts
 * the cycle with a new state and listener.
 */
package app.relay;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.disposables.Disposable;

import app.command.CommandRequest;

import app.transport.CommandProcessor;

import app.device2.BeaconConfiguration;
import app.result.Success;

import device.settings2.BaseSettings;

public class RelayStateUpdater implements RelayStateController{
    private final Handler handler;
    private final CommandProcessor commandSender;
    private final BeaconConfiguration configuration;

    /**
     * May be null; notifyListener then does nothing.
     */
    private RelayStateListener listener;
    /**
     * Read when each request is submitted, so a changed state takes effect on the next send.
     */
    private boolean state = false;

    private volatile boolean running;
    /**
     * Incremented on stop so that answers to commands sent before it are ignored.
     */
    private volatile int generation;
    /**
     * Zero until applyPeriod runs; a success answer before that schedules the next send with no
     * delay.
     */
    private int periodMs;

    public RelayStateUpdater(CommandProcessor commandSender, BeaconConfiguration configuration) {
        this.commandSender = commandSender;
        this.configuration = configuration;

        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A single instance, so stop can cancel a pending delayed send with removeCallbacks.
     */
    private final Runnable commandRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("RELAY_STATE_UPDATER", String.format("send command runnable runs. isRunning: %b", running));
            sendCommand();
        }
    };

    /**
     * Runs from doOnSubscribe, so the request is submitted only when the response Single is being
     * subscribed.
     */
    private void sendRequest(CommandRequest req, Disposable dispose) {
        req.setState(state);
        commandSender.submit(req);
    }

    private void notifyListener(boolean success) {
        if (listener == null)
            return;

        listener.onStateChanged(success, state);
    }

    private void sendCommand() {
        // Every resend path passes through here, so stop ends the loop even for callbacks still in
        // flight.
        if (!running)
            return;

        Log.d("RELAY_STATE_UPDATER", String.format("send command: %b", state));
        // Captured per command and compared in both callbacks.
        final int gen = generation;
        CommandRequest req = new CommandRequest();
        req.response()
                .doOnSubscribe((Disposable d) -> sendRequest(req, d))
                .subscribeWith(new DisposableSingleObserver() {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("RELAY_STATE_UPDATER", String.format("cmd. onError. errCode: %s, isRunning: %b",
                                e.getMessage(), running));
                        // A stale error neither notifies nor resends.
                        if (gen != generation)
                            return;

                        notifyListener(false);
                        // Retries with no delay; the running check in sendCommand ends this loop
                        // after stop.
                        sendCommand();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onAnswer((Boolean) o);
                    }

                    public void onAnswer(@NonNull Boolean success) {
                        Log.d("RELAY_STATE_UPDATER", String.format("cmd. onAnswer: %b", success));
                        // A stale answer is disposed and dropped.
                        if (gen != generation) {
                            dispose();
                            return;
                        }
                        // true notifies success and waits periodMs before the next send; false
                        // reports failure and resends at once.
                        if (success) {
                            notifyListener(true);
                            handler.postDelayed(commandRunnable, periodMs);
                        } else {
                            notifyListener(false);
                            sendCommand();
                        }

                        dispose();
                    }
                });
    }

    @Override
    public void initialize() {
        // период повтора команды — 75% от периода из конфигурации: the relay's alarm timeout (s),
        // after which the relay without this command takes its alarm state
        configuration.getRelaySettings().firstOrError().subscribe(outcome -> applyPeriod(outcome instanceof Success
                        ? ((Success<BaseSettings>) outcome).getValue().getRelayAlarmTimeout() * 1000 : 0),
                error -> applyPeriod(0));
    }

    /**
     * A configured value of 0 or less falls back to 10000 ms. For example, a 20 s timeout gives
     * 20000 ms, so periodMs is 15000; the default gives 7500.
     */
    private void applyPeriod(int configured) {
        int cfgPeriodMs = configured > 0 ? configured : 10000;
        periodMs = (int) ((double) cfgPeriodMs * .75d);

        Log.d("RELAY_STATE_UPDATER", String.format(
                "init. state: %b, cfg period: %d ms, real period: %d ms",
                state,
                cfgPeriodMs,
                periodMs));
    }

    @Override
    public void updateState(boolean curState, RelayStateListener listener) {
        Log.d("RELAY_STATE_UPDATER", String.format("update. oldState: %b, newState: %b", state, curState));

        // Stopping first bumps generation and cancels any pending send, so the new cycle starts
        // clean and sends the new state at once.
        stop();

        this.listener = listener;
        this.state = curState;

        start();
    }

    @Override
    public void start() {
        Log.d("RELAY_STATE_UPDATER", String.format("start. isRunning: %b", running));
        // Calling start again while running does nothing.
        if (running)
            return;

        running = true;
        sendCommand();
    }

    @Override
    public void stop() {
        Log.d("RELAY_STATE_UPDATER", String.format("stop. isRunning: %b", running));

        // Returns early when not running, so generation changes only on a real stop; state and
        // listener are kept.
        if (!running)
            return;

        running = false;
        generation++;
        // Removes a pending delayed send; a command already in flight still completes, but its
        // answer is ignored.
        handler.removeCallbacks(commandRunnable);
    }
}
