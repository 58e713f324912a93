/*
 * Gives React Native one TransAlertTtsModule, built on the React context the host passes when it
 * collects native modules.
 */
package me.rennodor.TransAlert.tts

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class TransAlertTtsPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(TransAlertTtsModule(reactContext))
}
