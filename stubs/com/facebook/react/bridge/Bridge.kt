// Stand-in for React Native's bridge: native modules, their context, promises and maps. With no
// JavaScript running, the context keeps each emitted event, in order, where a caller can read it.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

import com.facebook.react.modules.core.DeviceEventManagerModule

interface NativeModule {
  fun getName(): String
}

/**
 * Ignores the context, which React Native's base module keeps.
 */
abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule

@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  internal val modules = HashMap<String, NativeModule>()
  /** Each event emitted to JavaScript: its name and payload. */
  val events = ArrayList<Pair<String, Any?>>()
  private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
    override fun emit(eventName: String, data: Any?) {
      events.add(eventName to data)
    }
  }

  fun getNativeModule(name: String): NativeModule? = modules[name]

  /**
   * Any type other than the emitter fails this cast, whereas React Native returns a proxy for any
   * JavaScript module.
   */
  fun <T> getJSModule(type: Class<T>): T = type.cast(emitter)
}

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?)
}

interface ReadableMap {
  fun hasKey(name: String): Boolean
  fun getDouble(name: String): Double
  fun getString(name: String): String?
}

interface WritableMap : ReadableMap {
  fun putDouble(key: String, value: Double)
}

/** A map held on the JVM, as JavaScript objects arrive from the bridge. */
class JavaOnlyMap(private val map: MutableMap<String, Any?> = HashMap()) : WritableMap {
  override fun hasKey(name: String) = map.containsKey(name)
  override fun getDouble(name: String) = (map[name] as Number).toDouble()
  override fun getString(name: String) = map[name] as String?
  override fun putDouble(key: String, value: Double) {
    map[key] = value
  }
}

object Arguments {
  fun createMap(): WritableMap = JavaOnlyMap()
}
