/*
 * Packs many small callbacks into one function type: the constructor fixes kind, first and second,
 * and each invoke casts them, together with the call's parameter, to the types that branch
 * expects. Branches cover handler and lock cleanup, text layout and tap handling, TLS, cookie and
 * header setup for HTTP requests, digit-only input filtering, navigation options, and registration
 * of listeners or observers. Any kind outside 0 to 14 falls into the camera branch. Non-generic
 * casts throw ClassCastException when kind and captured values disagree.
 */
package app.callbacks

import activity.HostActivity
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.agent.actions.DestinationChangeListener
import app.agent.actions.NavRequest
import app.agent.actions.ScreenState
import app.api.RequestConfig
import app.task.TaskRunnable
import camera.CameraAvailabilityTracker
import cookies.CookieEntry
import dispose.DisposeHandle
import geometry.TapPosition
import http.CookieData
import http.HttpMethods
import http.RequestHeaders
import http.RequestUrl
import io.ktor.client.engine.cio.o_2
import java.util.regex.Pattern
import layout.LayoutResult
import logging.LogProvider
import matching.CookieMatcher
import navigation.ObserverAdapter
import navigation.RouteController
import navigation.RouteOptions
import request.RequestData
import runtime.IntCounter
import runtime.MutableValue
import runtime.ValueHolder
import screen.ScreenController
import socket.SocketHolder
import sync.LockWaiter
import sync.SyncLock
import text.LayoutCallback
import tls.TlsSettings
import ui.ComposeHostView
import ui.DisposableAction

/**
 * A single function object that runs one of several callbacks, chosen by [kind],
 * over the two captured values [first] and [second].
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(param: Any?): Any? {
        // Each branch yields the function's result: a Boolean for kinds 4 and 7, an object built
        // from the registered target for kinds 9, 12, 13, 14 and the default, and Unit otherwise.
        return when (kind) {
            // Cancels the captured task if it is still queued on the handler; param is ignored.
            0 -> {
                (first as MainHandler).handler.removeCallbacks(second as TaskRunnable)
                Unit
            }
            1 -> {
                // Releases the lock on behalf of the owner recorded in the waiter; param is
                // ignored.
                val owner = (second as LockWaiter).owner
                (first as SyncLock).release(owner)
                Unit
            }
            2 -> {
                // The holder is written before the callback runs, so a later kind-3 call built
                // over the same holder sees this layout.
                val result = param as LayoutResult
                val layoutResult = first as MutableValue<LayoutResult?>
                layoutResult.value = result
                (second as LayoutCallback).invoke(result)
                Unit
            }
            3 -> {
                val position = param as TapPosition
                // While no layout has been stored the tap is dropped and the second function is
                // not called.
                val layout = (first as MutableValue<LayoutResult?>).value
                if (layout != null) {
                    // The packed position is mapped to a character offset across the layout's
                    // paragraphs, and that offset is what the second function receives.
                    val offset = layout.paragraphs.offsetAt(position.packed)
                    (second as (Any?) -> Any?).invoke(offset)
                }
                Unit
            }
            4 -> {
                // Forwards the event with the compose host view as the source view and returns the
                // listener's Boolean result.
                val event = param as MotionEvent
                val touchListener = first as View.OnTouchListener
                val composeView = second as ComposeHostView
                touchListener.onTouch(composeView, event)
            }
            5 -> {
                // Chains two functions on the same argument: the optional first one runs before
                // the required second one.
                val before = first as ((Any?) -> Any?)?
                before?.invoke(param)
                (second as (Any?) -> Any?).invoke(param)
                Unit
            }
            6 -> {
                val tls = param as TlsSettings
                // Copies certificates, cipher suites and server name from the captured engine's
                // settings; certificates are appended to any already present, not replaced.
                val other = (first as o_2).d.b
                tls.certificates.addAll(other.certificates)
                tls.cipherSuites = other.cipherSuites
                var serverName = other.serverName
                tls.serverName = serverName
                // When no server name was configured, the host name of the socket address is used
                // instead.
                if (serverName == null) {
                    serverName = (second as SocketHolder).address.hostName
                }
                tls.serverName = serverName
                Unit
            }
            7 -> {
                val entry = param as CookieEntry
                // Works as a predicate over cookie entries: true only when the name matches and
                // the matcher accepts the cookie for the request URL.
                val cookie = entry.cookie
                cookie.name == (first as CookieData).name &&
                    CookieMatcher.matches(cookie, second as RequestUrl)
            }
            8 -> {
                val text = param as String
                val input = first as MutableValue<String>
                val canConfirm = second as MutableValue<Boolean>
                // Keep digits only; accept at most four of them.
                val digits = Pattern.compile("[^0-9]").matcher(text).replaceAll("")
                if (digits.length <= 4) {
                    input.value = digits
                }
                canConfirm.value = input.value.length == 4
                Unit
            }
            9 -> {
                val navController = first as RouteController
                val currentRoute = second as MutableValue<String?>
                // Registering alone would report nothing until the next navigation, so the
                // listener is also called once with the top back-stack entry when the stack is not
                // empty.
                val listener = DestinationChangeListener(currentRoute)
                navController.destinationListeners.add(listener)
                val backStack = navController.backStack
                if (!backStack.isEmpty()) {
                    val entry = backStack.last()
                    listener.onDestinationChanged(navController, entry.destination, entry.arguments)
                }
                // Returns a handle built from the controller and the listener.
                DisposeHandle(7, navController, listener)
            }
            10 -> {
                val options = param as RouteOptions
                // Every navigation is single-top; pop-up settings are added only for a replace
                // with a known current route.
                options.singleTop = true
                val request = first as NavRequest
                val replace = request.replace
                val route = request.route
                // Example: replacing while the current route is "home" pops up to "home"
                // inclusively without saving its state; with a null current route only single-top
                // applies, and a blank one throws before any pop-up option is set.
                if (replace) {
                    val currentRoute = second as ValueHolder<String?>
                    val current = currentRoute.value
                    if (current != null) {
                        LogProvider.forTag("Navigation.kt")
                            .debug("from:" + currentRoute.value + ", replaceTo:" + route)
                        if (current.isBlank()) {
                            throw IllegalArgumentException("Cannot pop up to an empty route")
                        }
                        options.popUpRoute = current
                        options.popUpId = -1
                        options.popUpInclusive = true
                        options.saveState = false
                    }
                } else {
                    LogProvider.forTag("Navigation.kt").debug("naviTo:" + route)
                }
                Unit
            }
            11 -> {
                val headers = param as RequestHeaders
                // Content type is appended first and only for POST requests that carry a body;
                // config headers follow in map order.
                val isPost = (first as RequestData).method == HttpMethods.POST
                val config = second as RequestConfig
                if (isPost && config.body != null) {
                    headers.append("content-type", "application/json")
                }
                for ((key, value) in config.headers) {
                    headers.append(key, value)
                }
                Unit
            }
            12 -> {
                val target = first as ScreenController
                val source = second as ScreenState
                // Copies both values from the state into the controller and returns an action
                // built over the controller.
                target.primary = source.primary
                target.secondary = source.secondary
                DisposableAction(10, target)
            }
            13 -> {
                val lifecycleOwner = first as LifecycleOwner
                val resumeCount = second as IntCounter
                // Adds an observer over the counter to the owner's lifecycle and returns a handle
                // holding owner and observer; kind 14 follows the same pattern with a Boolean
                // holder.
                val observer = ObserverAdapter(3, resumeCount)
                lifecycleOwner.lifecycle.addObserver(observer)
                DisposeHandle(11, lifecycleOwner, observer)
            }
            14 -> {
                val lifecycleOwner = first as LifecycleOwner
                val isWxInstall = second as MutableValue<Boolean>
                val observer = ObserverAdapter(4, isWxInstall)
                lifecycleOwner.lifecycle.addObserver(observer)
                DisposeHandle(14, lifecycleOwner, observer)
            }
            else -> {
                // The availability map starts empty and is handed to the tracker along with the
                // Boolean holder; callbacks are delivered on the main looper, and the returned
                // handle holds the manager and callback.
                val hasAnyCameraUnavailable = second as MutableValue<Boolean>
                val availability = LinkedHashMap<String, Boolean>()
                val cameraManager =
                    (first as HostActivity).getSystemService("camera") as CameraManager
                val callback = CameraAvailabilityTracker(hasAnyCameraUnavailable, availability)
                cameraManager.registerAvailabilityCallback(callback, Handler(Looper.getMainLooper()))
                DisposeHandle(13, cameraManager, callback)
            }
        }
    }
}
