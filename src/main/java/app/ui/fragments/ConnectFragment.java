package app.ui.fragments;

import L8.b_2;

import app.command2.Command;
import app.command2.EchoCommand;
import app.transport.CommandProcessor;
import app.ui.binding.InputDialogBinding;

import X8.c_2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConnectFragment extends InjectableFragment {
    private InputDialogBinding binding;
    private Handler mainHandler;

    protected CommandProcessor presenter;

    private void submitRequest(Command command, b_2 bonusCommand) {
        presenter.submit(command);
    }

    /**
     * Does nothing until a presenter is injected, and ignores empty input.
     */
    private void onConnectClicked(View view) {
        if (presenter != null) {
            String text = binding.inputField.getText().toString();

            if (!text.isEmpty()) {
                Command command = new EchoCommand(text);
                // The lambda given to g submits the command; its outcome goes to ConnectCallback.
                command.getObservable().g(disposable -> submitRequest(command, disposable)).v(new ConnectCallback(this));
            }
        }
    }

    @Override
    public View U0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Built on the main looper so the callback's view updates run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        binding = InputDialogBinding.inflate(inflater, container, false);
        binding.confirmButton.setOnClickListener(view -> onConnectClicked(view));
        return binding.getRoot();
    }

    @Override
    public void X0() {
        super.X0();
        // Cleared here; posted callbacks check for null before touching views.
        binding = null;
    }

    @Override
    public void g1(){
        super.g1();
        binding.inputField.clearFocus();
    }

    private class ConnectCallback extends c_2 {
        final ConnectFragment fragment;

        ConnectCallback(ConnectFragment fragment)
        {
            this.fragment = fragment;
        }

        private void showError(Throwable error){
            // The view may be destroyed by the time the posted update runs.
            if (fragment.binding == null)
                return;

            fragment.binding.messageText.setText(error.getLocalizedMessage());
        }

        private void showMessage(String message){
            if (fragment.binding != null && message != null)
                fragment.binding.messageText.setText(message);
        }

        @Override
        public void a(Object result) {
            // The result must be a String, or the cast throws ClassCastException.
            onSuccess((String) result);
        }

        public void onSuccess(String message) {
            // Posted rather than run directly, since views must be touched on the main thread.
            fragment.mainHandler.post(() -> showMessage(message));
            e();
        }

        @Override
        public void onError(Throwable error) {
            fragment.mainHandler.post(() -> showError(error));
            e();
        }
    }
}
