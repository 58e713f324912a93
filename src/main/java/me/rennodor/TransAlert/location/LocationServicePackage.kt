/*
 * Hands React Native a single LocationServiceModule, built on the React context the host passes
 * when it collects this package's native modules.
 */
package me.rennodor.TransAlert.location

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class LocationServicePackage : ReactPackage {
  // The module is built on the React context, so it can start the service and emit events to JS.
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(LocationServiceModule(reactContext))
}
