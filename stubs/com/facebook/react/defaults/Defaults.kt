// Stand-in for React Native's defaults package: the New Architecture flag, the default host and delegate.
package com.facebook.react.defaults

import android.app.Activity
import android.content.Context

import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object DefaultNewArchitectureEntryPoint {
  val fabricEnabled = true
}

object DefaultReactHost {
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>) = ReactHost(context, packageList)
}

/**
 * Ignores fabricEnabled, which React Native's delegate uses for isFabricEnabled.
 */
class DefaultReactActivityDelegate(activity: Activity, mainComponentName: String, fabricEnabled: Boolean) :
  ReactActivityDelegate(activity, mainComponentName)
