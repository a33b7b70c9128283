package app.util2;

import android.util.Log;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Subscribe helpers: each subscribes on the caller's schedulers and returns the Disposable for the
 * caller's CompositeDisposable. Where no error callback is given the error is logged, so it never
 * reaches RxJavaPlugins' global handler.
 */
public final class CompletableUtils {
    private static final String TAG = "RX_UTILS";

    private CompletableUtils() {
    }

    public static <T> Disposable subscribe(Single<T> single, Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }

    public static Disposable subscribe(Completable completable, Action onComplete, Consumer<? super Throwable> onError) {
        return completable.subscribe(onComplete, onError);
    }

    public static <T> Disposable subscribe(Single<T> single) {
        return single.subscribe(result -> { }, CompletableUtils::logError);
    }

    public static <T> Disposable subscribeSingle(Single<T> single, Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }

    public static <T> Disposable subscribeSingleWith(Single<T> single, Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }

    public static <T> Disposable subscribeDisposable(Single<T> single) {
        return subscribe(single);
    }

    public static Disposable subscribeCompletable(Completable completable, Action onComplete, Consumer<? super Throwable> onError) {
        return completable.subscribe(onComplete, onError);
    }

    public static Disposable subscribeCompletableWith(Completable completable, Action onComplete, Consumer<? super Throwable> onError) {
        return completable.subscribe(onComplete, onError);
    }

    /** Only failures are of interest: completion does nothing. */
    public static Disposable smartSubscribeCompletableError(Completable completable, Consumer<? super Throwable> onError) {
        return completable.subscribe(() -> { }, onError);
    }

    public static Disposable subscribeQuietly(Completable completable) {
        return completable.subscribe(() -> { }, CompletableUtils::logError);
    }

    public static Disposable subscribeSafely(Completable completable) {
        return subscribeQuietly(completable);
    }

    private static void logError(Throwable error) {
        Log.w(TAG, "Subscription failed: " + error);
    }
}
