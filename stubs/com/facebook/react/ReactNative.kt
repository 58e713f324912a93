// Stand-in for React Native's host: its runtime (Hermes and the JNI core) is native code that can't
// load on this JVM. The host keeps the app's packages; started, it makes the ReactApplicationContext
// and registers each package's native modules, which JavaScript (here a test) reaches by name.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

interface ReactApplication {
  fun getReactHost(): ReactHost
}

/** The autolinked packages; none is built here. */
class PackageList(application: Application) {
  val packages = ArrayList<ReactPackage>()
}

object ReactNativeApplicationEntryPoint {
  var loaded = false
    private set

  fun loadReactNative(context: Context) {
    // Only records that loading happened, whereas React Native's loadReactNative also loads its
    // native libraries.
    loaded = true
  }
}

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactApplicationContext? = null
    private set
  /** The components started from JavaScript, in order. */
  val surfaces = ArrayList<String>()

  fun startSurface(moduleName: String) {
    check(ReactNativeApplicationEntryPoint.loaded) { "React Native is not loaded" }
    if (currentReactContext == null) {
      val reactContext = ReactApplicationContext(context)
      packages.flatMap { it.createNativeModules(reactContext) }.forEach { reactContext.modules[it.getName()] = it }
      currentReactContext = reactContext
    }
    surfaces.add(moduleName)
  }
}

open class ReactActivityDelegate(private val activity: Activity, private val mainComponentName: String) {
  fun loadApp() {
    (activity.application as ReactApplication).getReactHost().startSurface(mainComponentName)
  }
}
