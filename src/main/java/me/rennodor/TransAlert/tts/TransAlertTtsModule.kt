/*
 * Gives JavaScript one call that passes a text to the module's Android TextToSpeech engine. A
 * promise then tells JavaScript whether the engine queued the text.
 */
package me.rennodor.TransAlert.tts

import android.speech.tts.TextToSpeech

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class TransAlertTtsModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  // One engine for the module's lifetime, bound on the module's context
  private val tts = TextToSpeech(reactContext) {}

  /**
   * JavaScript reaches this module under this name.
   */
  override fun getName() = "TransAlertTts"

  @ReactMethod
  fun speak(text: String, promise: Promise) {
    // QUEUE_FLUSH drops any text still being spoken, so the new text replaces it.
    if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, getName()) == TextToSpeech.SUCCESS) {
      promise.resolve(null)
    } else {
      promise.reject("TTS_SPEAK_FAILED", "The text-to-speech engine did not take the text")
    }
  }
}
