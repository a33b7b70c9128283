/*
 * Gives fragments helpers for back handling and Navigation-component moves. The back helper picks
 * a dispatcher by SDK level and ties its callback to the view lifecycle. navigate, popBackStack
 * and popToStart each launch on the fragment's lifecycleScope and wait until the fragment is
 * resumed. They then run the NavController call inside runCatching, so a failure is logged instead
 * of thrown. navigate also applies the shared transitions from createNavOptions.
 */
package app.navigation

import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.util2.Logger
import app.resources.AttrIds
import kotlinx.coroutines.launch

/**
 * Must be called once the view exists, since viewLifecycleOwner is read at once; an observer added
 * later still receives the lifecycle events it missed, so registration happens either way.
 */
fun Fragment.addBackCallback(onBack: () -> Unit) {
    if (Build.VERSION.SDK_INT >= 36) {
        val cb = android.window.OnBackInvokedCallback { onBack() }
        viewLifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    // Registered on start and removed on stop, so back presses reach onBack only
                    // while the view is started.
                    requireActivity().onBackInvokedDispatcher.registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT, cb
                    )
                }

                override fun onStop(owner: LifecycleOwner) {
                    requireActivity().onBackInvokedDispatcher.unregisterOnBackInvokedCallback(cb)
                }
            },
        )
    } else {
        val cb = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBack()
            }
        }
        viewLifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    // Tying the callback to the view lifecycle owner removes it automatically when
                    // the view is destroyed.
                    requireActivity().onBackPressedDispatcher.addCallback(this@addBackCallback.viewLifecycleOwner, cb)
                }
            },
        )
    }
}

/**
 * Navigates to the destination specified by [destId] with safety checks.
 *
 * @param destId The navigation destination ID
 * @param args The arguments to pass to the destination
 */
fun Fragment.navigate(
    @IdRes destId: Int,
    args: Bundle? = null,
) {
    Logger.log(this, "Navigating to $destId requested, args: $args")
    // withResumed defers the navigation until the fragment reaches RESUMED, so a request made
    // while stopped runs on return rather than against a paused fragment.
    lifecycleScope.launch {
        lifecycle.withResumed {
            runCatching {
                NavHostFragment.findNavController(this@navigate).navigate(destId, args, createNavOptions())
            }.onFailure { e ->
                Logger.log(this, "Failed to navigate: ${e.message}")
            }
        }
    }
}

/**
 * Pops the back stack with safety checks.
 */
fun Fragment.popBackStack() {
    lifecycleScope.launch {
        lifecycle.withResumed {
            runCatching {
                NavHostFragment.findNavController(this@popBackStack).popBackStack()
            }.onFailure { e ->
                Logger.log(this, "Failed to pop back stack: ${e.message}")
            }
        }
    }
}

fun Fragment.popToStart() {
    lifecycleScope.launch {
        lifecycle.withResumed {
            runCatching {
                val navController = NavHostFragment.findNavController(this@popToStart)
                // Passing false keeps the start destination itself on the stack, leaving it as the
                // visible screen.
                navController.popBackStack(navController.graph.startDestination, false)
            }.onFailure { e ->
                Logger.log(this, "Failed to pop back stack: ${e.message}")
            }
        }
    }
}

/**
 * Creates navigation options with default transitions.
 */
fun createNavOptions(): NavOptions =
    NavOptions.Builder()
        .setEnterAnim(android.R.anim.slide_in_left)
        .setExitAnim(android.R.anim.fade_out)
        .setPopEnterAnim(android.R.anim.fade_in)
        .setPopExitAnim(AttrIds.navPopExitAnim)
        .build()
