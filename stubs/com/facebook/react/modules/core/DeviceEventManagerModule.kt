// Stand-in for React Native's DeviceEventManagerModule: the emitter through which events reach JavaScript.
package com.facebook.react.modules.core

class DeviceEventManagerModule {
  interface RCTDeviceEventEmitter {
    fun emit(eventName: String, data: Any?)
  }
}
