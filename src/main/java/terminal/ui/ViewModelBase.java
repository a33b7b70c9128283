/*
 * Base AndroidViewModel that also observes a lifecycle, looks up strings from the application's
 * resources and publishes one-off messages through a LiveData. Subclasses supply load, which
 * loadOnce runs at most once until onCleared resets the loaded flag. The lifecycle callbacks only
 * forward to the interface defaults.
 */
package terminal.ui;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.result.Message;

import kotlin.jvm.internal.Intrinsics;

/**
 * Common view model.
 */
public abstract class ViewModelBase extends AndroidViewModel implements DefaultLifecycleObserver {
    private final MutableLiveData<Message> messages;
    /**
     * True once load has been run through loadOnce; reset in onCleared.
     */
    private boolean loaded;

    /**
     * Creates common view model.
     *
     * @param application application context.
     */
    public ViewModelBase(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.messages = new MutableLiveData<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        loaded = false;
    }

    public final MutableLiveData<Message> getMessages() {
        return this.messages;
    }

    public final String getString(int stringResource) {
        String string = getApplication().getString(stringResource);
        // Fails with an exception if the lookup returns null.
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Loads view model data once.
     */
    public final void loadOnce() {
        // loaded is set only after load returns: if load throws, the flag stays false and the next
        // call retries, while a load that returns early still counts as done.
        if (!loaded) {
            load();
            loaded = true;
        }
    } // loadOnce

    /**
     * Loads view model data.
     */
    protected abstract void load();

    /**
     * Shows message.
     *
     * @param messageTextResource message text resource.
     */
    public final void showMessage(int messageTextResource) {
        try {
            String messageText = getApplication().getString(messageTextResource);
            Intrinsics.checkNotNullExpressionValue(messageText, "getString(...)");
            // LiveData.setValue must run on the main thread, so showMessage has to be called from
            // there.
            this.messages.setValue(new Message(messageText));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    } // showMessage
}
