package app.util

import android.util.Log
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

fun logDebug(message: String) {
    Log.d("DeviceController", message)
}

/** Upper-case address without separators: "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF". */
fun normalizeAddress(address: String): String = address.replace(":", "").uppercase(Locale.US)

/** Subscribes and logs an error instead of throwing it. */
fun <T : Any> Single<T>.subscribeDisposable(): Disposable =
    subscribe({ }, { logDebug("Load failed: $it") })

fun Completable.subscribeSilently(): Disposable =
    subscribe({ }, { logDebug("Failed: $it") })
