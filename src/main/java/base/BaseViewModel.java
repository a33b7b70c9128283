package base;

import android.app.Application;

import terminal.ui.ViewModelBase;

/**
 * View model that releases what it holds when it is cleared.
 */
public abstract class BaseViewModel extends ViewModelBase {

    public BaseViewModel(Application application) {
        super(application);
    }

    /** Releases the view model's resources; called once, when it is cleared. */
    protected abstract void release();

    @Override
    protected void load() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        release();
    }
}
