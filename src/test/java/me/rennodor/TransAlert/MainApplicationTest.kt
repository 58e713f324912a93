/*
 * Checks the app's wiring under Robolectric. Launching MainActivity must start one surface named
 * TransAlert, with both local native modules under their JavaScript names. The file provider must
 * map the files and cache folders to content URIs and refuse a database file elsewhere in the data
 * folder.
 */
package me.rennodor.TransAlert

import androidx.core.content.FileProvider
import java.io.File
import me.rennodor.TransAlert.location.LocationServiceModule
import me.rennodor.TransAlert.tts.TransAlertTtsModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  private val app get() = RuntimeEnvironment.getApplication() as MainApplication

  @Test
  fun launchStartsTheMainComponentWithBothLocalModules() {
    val reactContext = launchApp()

    // Exactly one surface is expected, so launch must start the main component once.
    assertEquals(listOf("TransAlert"), app.getReactHost().surfaces)
    assertTrue(reactContext.getNativeModule("TransAlertLocationService") is LocationServiceModule)
    assertTrue(reactContext.getNativeModule("TransAlertTts") is TransAlertTtsModule)
  }

  @Test
  fun fileProviderSharesTheFilesAndCacheFoldersOnly() {
    val authority = app.getFileProviderAuthority()

    assertEquals(
      "content://me.rennodor.TransAlert.provider/files/trip.gpx",
      FileProvider.getUriForFile(app, authority, File(app.filesDir, "trip.gpx")).toString()
    )
    assertEquals(
      "content://me.rennodor.TransAlert.provider/cache/shot.png",
      FileProvider.getUriForFile(app, authority, File(app.cacheDir, "shot.png")).toString()
    )
    // This file lies under the data folder but outside both shared roots, so getUriForFile finds
    // no configured root and throws IllegalArgumentException.
    assertThrows(IllegalArgumentException::class.java) {
      FileProvider.getUriForFile(app, authority, File(app.dataDir, "databases/app.db"))
    }
  }
}
