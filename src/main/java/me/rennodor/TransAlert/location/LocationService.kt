package me.rennodor.TransAlert.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import me.rennodor.TransAlert.R

class LocationService : Service() {
  private val locationClient: FusedLocationProviderClient by lazy {
    LocationServices.getFusedLocationProviderClient(this)
  }
  private var locationCallback: LocationCallback? = null
  private var currentTitle: String = "TransAlert"
  private var currentMessage: String = "Tracking location"

  override fun onCreate() {
    super.onCreate()
    instance = this
    createNotificationChannel()
  }

  override fun onDestroy() {
    stopLocationUpdates()
    instance = null
    super.onDestroy()
  }

  override fun onBind(intent: Intent?): IBinder? = null

  // The intent may be null; fall back to the current notification text and default settings
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // After a START_STICKY restart the intent is null: the title and message fall back to these
    // fields, and the intervals fall back to the defaults below rather than to earlier values.
    val title = intent?.getStringExtra("title") ?: currentTitle
    val message = intent?.getStringExtra("message") ?: currentMessage
    // Defaults: 1 fix/sec, fastest 500 ms,
    // no minimum distance (0f = report every fix).
    val intervalMs = intent?.getLongExtra("intervalMs", 1_000L) ?: 1_000L
    val fastestIntervalMs = intent?.getLongExtra("fastestIntervalMs", 500L) ?: 500L
    val distanceFilterMeters = intent?.getFloatExtra("distanceFilterMeters", 0f) ?: 0f
    // Stored so that later notification rebuilds in this instance keep the same text.
    currentTitle = title
    currentMessage = message

    // Android 10+ accepts an explicit foreground service type
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startForeground(NOTIFICATION_ID, buildNotification(title, message), android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
    } else {
      startForeground(NOTIFICATION_ID, buildNotification(title, message))
    }

    // Each start command replaces the previous location request rather than adding a second one.
    startLocationUpdates(intervalMs, fastestIntervalMs, distanceFilterMeters)
    // The system recreates the service after killing it, calling this again with a null intent.
    return START_STICKY
  }

  // Notification channels are required since android 8+
  private fun createNotificationChannel() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Low importance keeps the ongoing notification silent. Re-creating an existing channel ID
    // leaves its importance unchanged.
    val channel = NotificationChannel(CHANNEL_ID, "TransAlert", NotificationManager.IMPORTANCE_LOW)
    channel.description = "Background location tracking"
    manager.createNotificationChannel(channel)
  }

  private fun buildNotification(title: String, message: String): Notification {
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across every rebuild of the
    // notification.
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
    // Must be PendingIntent.getActivity (opens UI), not getBroadcast
    val contentIntent = PendingIntent.getActivity(
      this,
      0,
      launchIntent,
      // A mutability flag is required on Android 12+ (S).
      // FLAG_IMMUTABLE prevents the intent from being modified by the receiver.
      // FLAG_UPDATE_CURRENT updates the extras of an existing PendingIntent.
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // NotificationCompat handles differences between Android versions.
    return NotificationCompat.Builder(this, CHANNEL_ID)
      .setContentTitle(title)
      .setContentText(message)
      .setSmallIcon(R.drawable.ic_notification)
      .setOngoing(true)
      .setContentIntent(contentIntent)
      .build()
  }

  /**
   * Reusing NOTIFICATION_ID replaces the foreground notification in place instead of posting a
   * second one.
   */
  private fun updateNotificationInternal(title: String, message: String) {
    currentTitle = title
    currentMessage = message
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    manager.notify(NOTIFICATION_ID, buildNotification(title, message))
  }

  private fun startLocationUpdates(intervalMs: Long, fastestIntervalMs: Long, distanceFilterMeters: Float) {
    // Stops any earlier callback first, so repeated start commands never leave two registrations.
    stopLocationUpdates()

    // A max delay equal to the interval disables batching, so each fix is delivered as it is
    // computed. With the defaults, fixes arrive about every 1000 ms and never closer than 500 ms.
    val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, intervalMs)
      .setMinUpdateIntervalMillis(fastestIntervalMs)
      .setMaxUpdateDelayMillis(intervalMs)
      .setMinUpdateDistanceMeters(distanceFilterMeters)
      .build()

    // locationCallback receives a LocationResult
    // When a location fix is available the fused provider builds a LocationResult and calls
    // into this callback, which forwards it to JS
    locationCallback = object : LocationCallback() {
      override fun onLocationResult(result: LocationResult) {
        // Only the newest fix in a result is forwarded. An empty result is ignored.
        val loc = result.lastLocation ?: return
        // react native content of a locationUpdate map
        val map: WritableMap = Arguments.createMap()
        // putDouble is the react native bridge method for adding a Double to a WritableMap
        // putDouble confirms that when JS receives the value the key has a number type
        map.putDouble("latitude", loc.latitude)
        map.putDouble("longitude", loc.longitude)
        map.putDouble("accuracy", loc.accuracy.toDouble())
        map.putDouble("speed", loc.speed.toDouble())
        map.putDouble("bearing", loc.bearing.toDouble())
        // Epoch milliseconds are sent as a double, which stays exact far beyond current
        // timestamps.
        map.putDouble("timestamp", loc.time.toDouble())
        LocationServiceModule.emitLocation(map)
      }

      override fun onLocationAvailability(availability: LocationAvailability) {
        if (!availability.isLocationAvailable) {
          // Only the loss of availability is reported. Regaining it emits nothing.
          LocationServiceModule.emitError("location_unavailable")
        }
      }
    }

    // Updates are delivered on the main looper. A failure becomes an error event, and the service
    // stays in the foreground.
    try {
      // !! force tells the compiler locationCallback cannot be null here
      locationClient.requestLocationUpdates(request, locationCallback!!, mainLooper)
    } catch (e: SecurityException) {
      LocationServiceModule.emitError("missing_location_permission")
    } catch (e: Exception) {
      LocationServiceModule.emitError("location_request_failed")
    }
  }

  private fun stopLocationUpdates() {
    locationCallback?.let { locationClient.removeLocationUpdates(it) }
    locationCallback = null
  }

  companion object {
    private const val CHANNEL_ID = "transalert_location"
    private const val NOTIFICATION_ID = 1

    /**
     * Set only while the service exists, so updateNotification does nothing when the service is
     * not running.
     */
    private var instance: LocationService? = null

    fun updateNotification(title: String, message: String) {
      instance?.updateNotificationInternal(title, message)
    }
  }
}
