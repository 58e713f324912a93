// Stand-in for Google Play services' fused location, which works only inside Google Play services on
// a phone. It hands on to the platform's LocationManager (GPS provider) through androidx.core.
package com.google.android.gms.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper

import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat

object Priority {
  const val PRIORITY_HIGH_ACCURACY = LocationRequestCompat.QUALITY_HIGH_ACCURACY
}

class LocationRequest(internal val request: LocationRequestCompat) {
  class Builder(priority: Int, intervalMillis: Long) {
    private val builder = LocationRequestCompat.Builder(intervalMillis).setQuality(priority)

    fun setMinUpdateIntervalMillis(millis: Long) = apply { builder.setMinUpdateIntervalMillis(millis) }
    fun setMaxUpdateDelayMillis(millis: Long) = apply { builder.setMaxUpdateDelayMillis(millis) }
    fun setMinUpdateDistanceMeters(meters: Float) = apply { builder.setMinUpdateDistanceMeters(meters) }
    fun build() = LocationRequest(builder.build())
  }
}

class LocationResult(val locations: List<Location>) {
  val lastLocation: Location? get() = locations.lastOrNull()
}

class LocationAvailability(val isLocationAvailable: Boolean)

abstract class LocationCallback {
  open fun onLocationResult(result: LocationResult) {}
  open fun onLocationAvailability(availability: LocationAvailability) {}
}

class FusedLocationProviderClient(private val context: Context) {
  private val locationManager = context.getSystemService(LocationManager::class.java)!!
  private val listeners = HashMap<LocationCallback, LocationListenerCompat>()

  /**
   * Returns nothing here, whereas Play services returns a Task that reports the request's outcome.
   */
  fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper) {
    if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
      context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
    ) {
      throw SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission")
    }
    val listener = object : LocationListenerCompat {
      override fun onLocationChanged(location: Location) = callback.onLocationResult(LocationResult(listOf(location)))
      // Availability here follows only the GPS provider being switched on or off, whereas Play
      // services judges it across all its location sources.
      override fun onProviderEnabled(provider: String) = callback.onLocationAvailability(LocationAvailability(true))
      override fun onProviderDisabled(provider: String) = callback.onLocationAvailability(LocationAvailability(false))
    }
    LocationManagerCompat.requestLocationUpdates(locationManager, LocationManager.GPS_PROVIDER, request.request, listener, looper)
    listeners[callback] = listener
  }

  fun removeLocationUpdates(callback: LocationCallback) {
    listeners.remove(callback)?.let { LocationManagerCompat.removeUpdates(locationManager, it) }
  }
}

object LocationServices {
  fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}
