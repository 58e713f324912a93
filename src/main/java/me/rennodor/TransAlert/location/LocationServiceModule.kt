package me.rennodor.TransAlert.location

import android.content.Intent
import android.os.Build

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class LocationServiceModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * JavaScript reaches this module under this name.
   */
  override fun getName() = "TransAlertLocationService"

  // @ReactMethod on top of a Kotlin function tells the React Native native module system that start is callable from JavaScript
  @ReactMethod
  fun start(config: ReadableMap, promise: Promise) {
    val intent = Intent(reactContext, LocationService::class.java)

    // JS numbers arrive as Double, so they are converted to Long / Float here
    if (config.hasKey("intervalMs")) {
      // Fractional values are truncated toward zero, so 1500.9 becomes 1500. Missing keys leave
      // the extra unset, so the service defaults apply.
      intent.putExtra("intervalMs", config.getDouble("intervalMs").toLong())
    }
    if (config.hasKey("fastestIntervalMs")) {
      intent.putExtra("fastestIntervalMs", config.getDouble("fastestIntervalMs").toLong())
    }
    if (config.hasKey("distanceFilterMeters")) {
      intent.putExtra("distanceFilterMeters", config.getDouble("distanceFilterMeters").toFloat())
    }
    if (config.hasKey("notificationTitle")) {
      intent.putExtra("title", config.getString("notificationTitle"))
    }
    if (config.hasKey("notificationText")) {
      intent.putExtra("message", config.getString("notificationText"))
    }

    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From Android 8, the service must call startForeground soon after this call, and it does
        // so in onStartCommand.
        reactContext.startForegroundService(intent)
      } else {
        reactContext.startService(intent)
      }
      // Resolves once the start request is accepted. Later location problems arrive only as
      // onLocationError events.
      promise.resolve(null) // success just returns no data
    } catch (e: Exception) {
      promise.reject("LOCATION_SERVICE_START_FAILED", e.message)
    }
  }

  @ReactMethod
  fun stop(promise: Promise) {
    try {
      val intent = Intent(reactContext, LocationService::class.java)
      // Stopping the service runs onDestroy, which removes the location callback.
      reactContext.stopService(intent)
      promise.resolve(null)
    } catch (e: Exception) {
      promise.reject("LOCATION_SERVICE_STOP_FAILED", e.message)
    }
  }

  @ReactMethod
  fun updateNotification(title: String, message: String, promise: Promise) {
    try {
      // If the service is not running this does nothing, yet the promise still resolves.
      LocationService.updateNotification(title, message)
      promise.resolve(null)
    } catch (e: Exception) {
      promise.reject("LOCATION_SERVICE_UPDATE_FAILED", e.message)
    }
  }

  companion object {
    // React context of the most recently created module, used to emit events to JS
    private var reactAppContext: ReactApplicationContext? = null

    fun emitLocation(payload: WritableMap) {
      // Events are dropped if no module has been created yet.
      val ctx = reactAppContext ?: return
      // getJSModule looks up the module by its class to call functions on it though the JS bridge
      // emit sends an event back to JavaScript (signal to NativeEventEmitter inside the JS bridge so
      // our JS callback can fire
      ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        ?.emit("onLocationUpdate", payload)
    }

    fun emitError(message: String) {
      val ctx = reactAppContext ?: return
      ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        ?.emit("onLocationError", message)
    }
  }

  // Keep the context so the service can emit events through the companion
  init {
    // The most recently constructed module replaces any earlier context.
    reactAppContext = reactContext
  }
}
