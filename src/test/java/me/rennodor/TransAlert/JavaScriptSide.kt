/*
 * Test helpers that play JavaScript's part: one boots the app to reach its native modules, the
 * other records how a promise settled.
 */
package me.rennodor.TransAlert

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Launches MainActivity and returns the React context in which JavaScript finds the native modules. */
fun launchApp(): ReactApplicationContext {
  Robolectric.buildActivity(MainActivity::class.java).setup()
  // The context exists only after setup has started a surface; otherwise the !! throws.
  return (RuntimeEnvironment.getApplication() as MainApplication).getReactHost().currentReactContext!!
}

/** A promise as JavaScript awaits it. */
class RecordingPromise : Promise {
  var resolved = false
  var rejectedWith: String? = null

  override fun resolve(value: Any?) {
    resolved = true
  }

  override fun reject(code: String, message: String?) {
    rejectedWith = code
  }
}
