/*
 * Checks TransAlertTtsModule against Robolectric's shadow TextToSpeech, which records each spoken
 * text and queue mode. A second text must go out with QUEUE_FLUSH and resolve. A shut-down engine
 * must make speak reject with TTS_SPEAK_FAILED.
 */
package me.rennodor.TransAlert.tts

import android.speech.tts.TextToSpeech
import me.rennodor.TransAlert.RecordingPromise
import me.rennodor.TransAlert.launchApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class TransAlertTtsModuleTest {
  /**
   * A getter, so every read launches MainActivity again; each test therefore reads it once into a
   * local.
   */
  private val module get() = launchApp().getNativeModule("TransAlertTts") as TransAlertTtsModule

  @Test
  fun speakSaysTheTextAndANewTextReplacesTheOneBeingSpoken() {
    val tts = module
    val promise = RecordingPromise()

    tts.speak("Next stop: Central", RecordingPromise())
    tts.speak("Your stop is next", promise)

    val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
    assertEquals(listOf("Next stop: Central", "Your stop is next"), engine.spokenTextList)
    assertEquals(TextToSpeech.QUEUE_FLUSH, engine.queueMode)
    assertTrue(promise.resolved)
  }

  @Test
  fun speakRejectsWhenTheEngineRefusesTheText() {
    val tts = module
    // Shutting the engine down makes its speak return an error, which drives the module into its
    // reject branch.
    ShadowTextToSpeech.getLastTextToSpeechInstance().shutdown()
    val promise = RecordingPromise()

    tts.speak("Your stop is next", promise)

    assertEquals("TTS_SPEAK_FAILED", promise.rejectedWith)
  }
}
