/*
 * Builds the React Native host from the autolinked package list plus the TTS and location-service
 * packages, and gives the file provider authority that ShareApplication asks for. The host is
 * created on first getReactHost call, while onCreate loads React Native after the base Application
 * setup.
 */
package me.rennodor.TransAlert

import android.app.Application

import cl.json.ShareApplication

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.defaults.DefaultReactHost

import me.rennodor.TransAlert.location.LocationServicePackage
import me.rennodor.TransAlert.tts.TransAlertTtsPackage

class MainApplication : Application(), ShareApplication, ReactApplication {

  // Lazy so the package list and host are only built on first access,
  // once the application context is available.
  @get:JvmName("getLazyReactHost")
  private val reactHost: ReactHost by lazy {
    val packages = PackageList(this).packages
    packages.add(TransAlertTtsPackage())
    packages.add(LocationServicePackage())
    DefaultReactHost.getDefaultReactHost(applicationContext, packages)
  }

  /**
   * Returns the lazy host; renaming the property getter through JvmName keeps it from clashing
   * with this override's JVM signature.
   */
  override fun getReactHost(): ReactHost = reactHost

  override fun getFileProviderAuthority(): String = "me.rennodor.TransAlert.provider"

  override fun onCreate() {
    super.onCreate()
    loadReactNative(this)
  }
}
