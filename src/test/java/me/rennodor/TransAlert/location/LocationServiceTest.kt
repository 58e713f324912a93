/*
 * Drives location tracking from the JavaScript side. Each test grants fine location, launches the
 * app and calls LocationServiceModule, then starts by hand the LocationService the module asked
 * for. Fixes and provider changes go through the shadow LocationManager and the main looper. The
 * context's recorded events stand for what JavaScript receives.
 */
package me.rennodor.TransAlert.location

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import me.rennodor.TransAlert.RecordingPromise
import me.rennodor.TransAlert.launchApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * FusedLocationProviderClient here requests GPS updates from this manager, so its shadow can
   * list the requests and inject fixes.
   */
  private val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
  private lateinit var reactContext: ReactApplicationContext
  private lateinit var module: LocationServiceModule

  /**
   * The numbers are doubles, as JavaScript numbers arrive, yet the request later holds them as
   * 2000 ms, 800 ms and 5 m.
   */
  private val tripConfig = JavaOnlyMap(
    mutableMapOf(
      "intervalMs" to 2000.0, "fastestIntervalMs" to 800.0, "distanceFilterMeters" to 5.0,
      "notificationTitle" to "Trip to Central", "notificationText" to "3 stops left"
    )
  )

  @Before
  fun launch() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    reactContext = launchApp()
    module = reactContext.getNativeModule("TransAlertLocationService") as LocationServiceModule
  }

  /** Calls start from JavaScript, then lets the system run the service it asked for. */
  private fun start(config: ReadableMap): ServiceController<LocationService> {
    val promise = RecordingPromise()
    module.start(config, promise)
    assertTrue(promise.resolved)
    // Robolectric does not run started services on its own. So the intent the module started the
    // service with is taken from the shadow and given to a fresh service: create, then
    // onStartCommand with startId 1.
    return Robolectric.buildService(LocationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
  }

  private fun assertShows(title: String, text: String, notification: Notification) {
    assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
  }

  private fun assertRequest(intervalMs: Long, fastestIntervalMs: Long, distanceMeters: Float) {
    // Only the newest GPS request counts, since the sticky-restart test makes a second one.
    val request = locationManager.getLocationRequests(GPS_PROVIDER).last()
    assertEquals(intervalMs, request.intervalMillis)
    assertEquals(fastestIntervalMs, request.minUpdateIntervalMillis)
    assertEquals(distanceMeters, request.minUpdateDistanceMeters)
  }

  private fun fix(latitude: Double) {
    locationManager.simulateLocation(Location(GPS_PROVIDER).apply {
      // The update test reads these values back, and the time of 1_700_000_000_000 ms arrives as
      // 1.7e12.
      this.latitude = latitude; longitude = 2.35; accuracy = 4f; speed = 12f; bearing = 90f; time = 1_700_000_000_000L
    })
    // Runs what the simulated fix queued on the main looper, so its events exist before the
    // assertions read them.
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun startRunsTheServiceInTheForegroundWithTheConfig() {
    val service = start(tripConfig).get()

    assertShows("Trip to Central", "3 stops left", shadowOf(service).lastForegroundNotification)
    assertRequest(2000L, 800L, 5f)
  }

  @Test
  fun startWithoutKeysUsesTheServiceDefaults() {
    val service = start(JavaOnlyMap()).get()

    assertShows("TransAlert", "Tracking location", shadowOf(service).lastForegroundNotification)
    assertRequest(1000L, 500L, 0f)
  }

  @Test
  fun fixesAndLostLocationReachJavaScriptAsEvents() {
    start(tripConfig)
    fix(48.85)
    // Turning the GPS provider off reaches the callback as unavailable location, which the service
    // reports as location_unavailable.
    locationManager.setProviderEnabled(GPS_PROVIDER, false)
    shadowOf(Looper.getMainLooper()).idle()

    // Index 0 must be the fix and index 1 the error, so the order of emission is part of what is
    // checked.
    val (name, payload) = reactContext.events[0]
    assertEquals("onLocationUpdate", name)
    val update = payload as ReadableMap
    for ((key, value) in listOf("latitude" to 48.85, "longitude" to 2.35, "accuracy" to 4.0, "speed" to 12.0,
      "bearing" to 90.0, "timestamp" to 1.7e12)) {
      assertEquals(key, value, update.getDouble(key), 1e-6)
    }
    assertEquals("onLocationError" to "location_unavailable", reactContext.events[1])
  }

  @Test
  fun aMissingPermissionReachesJavaScriptAsAnError() {
    // Coarse location is never granted, so with fine location denied requestLocationUpdates throws
    // SecurityException. start still resolves, and the single expected event shows the service
    // reports the failure instead of crashing.
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    start(tripConfig)

    assertEquals(listOf("onLocationError" to "missing_location_permission"), reactContext.events)
  }

  @Test
  fun updateNotificationReplacesTheRunningNotificationAndIsHarmlessWhenStopped() {
    val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    val service = start(tripConfig)
    val promise = RecordingPromise()

    module.updateNotification("Trip to Central", "Next stop", promise)

    assertTrue(promise.resolved)
    // There is one notification under id 1: the update replaces the foreground notification rather
    // than posting a second one.
    assertEquals(1, notifications.size())
    assertShows("Trip to Central", "Next stop", notifications.getNotification(1))

    // The test expects destroy to clear the notification, and a later update to resolve without
    // posting anything.
    service.destroy()
    val whileStopped = RecordingPromise()
    module.updateNotification("Trip", "Ignored", whileStopped)
    assertTrue(whileStopped.resolved)
    assertEquals(0, notifications.size())
  }

  @Test
  fun stopEndsTheServiceAndItsLocationUpdates() {
    val service = start(tripConfig)
    val promise = RecordingPromise()

    module.stop(promise)
    assertTrue(promise.resolved)
    // Robolectric only records the stopService intent, so destroy is called by hand to run the
    // service's teardown before a late fix checks that no event follows.
    assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    service.destroy()
    fix(48.86)

    assertEquals(emptyList<Any>(), reactContext.events)
  }

  @Test
  fun aStickyRestartKeepsTheTextAndGoesBackToTheDefaultIntervals() {
    val service = start(tripConfig).get()

    // Android passes a null intent when it restarts a sticky service, and startId 2 marks this as
    // a second start.
    service.onStartCommand(null, 0, 2)

    // The texts from the first start are kept, but the request falls back to the same defaults as
    // an empty config.
    assertShows("Trip to Central", "3 stops left", shadowOf(service).lastForegroundNotification)
    assertRequest(1000L, 500L, 0f)
  }
}
