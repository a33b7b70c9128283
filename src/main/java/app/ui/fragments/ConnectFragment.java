/*
 * Shows a text input and a confirm button. Pressing the button wraps non-empty text in an
 * EchoCommand, subscribes to its result and hands the command to the injected CommandProcessor at
 * subscription time. ConnectCallback receives the single result, posts it to the main thread,
 * writes the message or the error's localized text into the message view, and then disposes
 * itself. presenter is set from outside through ConnectFragmentFields during injection; while it
 * is null, clicks do nothing.
 */
package app.ui.fragments;

import app.command2.Command;
import app.command2.EchoCommand;
import app.transport.CommandProcessor;
import app.ui.binding.InputDialogBinding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

public class ConnectFragment extends InjectableFragment {
    private InputDialogBinding binding;
    private Handler mainHandler;

    protected CommandProcessor presenter;

    private void submitRequest(Command command, Disposable bonusCommand) {
        presenter.submit(command);
    }

    private void onConnectClicked(View view) {
        if (presenter != null) {
            String text = binding.inputField.getText().toString();

            // Empty input is ignored: nothing is sent and the message view keeps its current text.
            if (!text.isEmpty()) {
                Command command = new EchoCommand(text);
                // The command is submitted on subscription; its outcome goes to ConnectCallback.
                command.getObservable().doOnSubscribe(disposable -> submitRequest(command, (Disposable) disposable)).subscribe(new ConnectCallback(this));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Results may arrive on any thread; this handler moves the view updates onto the main
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
        binding = InputDialogBinding.inflate(inflater, container, false);
        binding.confirmButton.setOnClickListener(view -> onConnectClicked(view));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the view hierarchy can be freed; the callback checks for null before writing,
        // so a result arriving after the view is gone is dropped.
        binding = null;
    }

    @Override
    public void onPause(){
        super.onPause();
        binding.inputField.clearFocus();
    }

    private class ConnectCallback extends DisposableSingleObserver<Object> {
        final ConnectFragment fragment;

        ConnectCallback(ConnectFragment fragment)
        {
            this.fragment = fragment;
        }

        private void showError(Throwable error){
            if (fragment.binding == null)
                return;

            fragment.binding.messageText.setText(error.getLocalizedMessage());
        }

        private void showMessage(String message){
            if (fragment.binding != null && message != null)
                fragment.binding.messageText.setText(message);
        }

        @Override
        public void onSuccess(Object result) {
            // Casts the result to String, so a command whose observable emits another type fails
            // here with ClassCastException.
            onSuccess((String) result);
        }

        public void onSuccess(String message) {
            fragment.mainHandler.post(() -> showMessage(message));
            // Disposing after the terminal event releases the subscription; each click creates its
            // own ConnectCallback.
            dispose();
        }

        @Override
        public void onError(Throwable error) {
            fragment.mainHandler.post(() -> showError(error));
            dispose();
        }
    }
}
