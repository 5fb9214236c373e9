package com.ralvato.torvino.app.rome.lite.Modules.LocationManager

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log

import com.ralvato.torvino.app.rome.lite.Common.DistanceFormatter
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication

/**
 * Only one instance is meant to exist; obtain it through getLocationManager so the permission
 * observer and provider listeners are registered once.
 */
class C4ALocationManager(override var output: C4ALocationManagerOutputInteractor?, var context: Context) : C4ALocationManagerInputInteractor, LocationListener {

    /**
     * Flag for GPS status
     */
    var isGPSEnabled: Boolean = false

    /**
     * Flag for network status
     */
    var isNetworkEnabled: Boolean = false

    /**
     * Flag for location service availability
     */
    var locationServiceAvailable: Boolean = false

    /**
     * Location
     */
    var lastLocation: Location? = null

    /**
     * Latitude
     */
    var latitude: Double = 0.toDouble()

    /**
     * Longitude
     */
    var longitude: Double = 0.toDouble()


    /**
     * Declaring a Location Manager
     */
    private var locationManager: LocationManager? = null

    // The minimum distance to change Updates in meters
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES = 100f

    // The minimum time between updates in milliseconds
    private val MIN_TIME_BW_UPDATES = (1000 * 60).toLong() // 1 minute

    /**
     * Re-runs requestLocation when a permission change is broadcast, so updates start once the
     * user grants access.
     */
    private val permissionStatusChanged = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            requestLocation()
        }
    }

    init {
        initLocationService(context)
    }


    /**
     * Every fix is cached and forwarded, so findCurrentLocation returns the latest one.
     */
    override fun onLocationChanged(location: Location) {

        lastLocation = location

        if (lastLocation != null) {
            output?.foundCurrentLocation(lastLocation!!)
        }
    }

    /**
     * Any provider status change asks the current screen for permissions again.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

        askPermissions(BaseApplication.getAppContext()!!)
    }

    override fun onProviderEnabled(provider: String?) {}

    override fun onProviderDisabled(provider: String?) {}

    override fun findCurrentLocation(): Location? {

        return lastLocation
    }

    override fun formattedLocationDistance(fromLocation: Location, toLocation: Location): String {
        return DistanceFormatter.formatDist(fromLocation.distanceTo(toLocation))
    }

    /**
     * Function to init GPS service
     */

    @TargetApi(Build.VERSION_CODES.M)
    private fun initLocationService(context: Context) {
        val notificationName = NotificationType.locationPermissionChanged
        ObservableCenter.addObserver(context, notificationName, permissionStatusChanged)
        requestLocation()
    }

    private fun requestLocation() {

        // Stops only when both fine and coarse are missing; either one is enough to continue.
        // Below API 23 permissions are granted at install, so no check is made.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            askPermissions(BaseApplication.getAppContext()!!)
            Log.i("ERROR", "not granted")
            return
        }

        try {
            // Reuses the system service across repeated calls from the broadcast receiver.
            locationManager = if (locationManager == null) this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager else locationManager
            locationManager!!.apply {

                //Set default values
                latitude = 0.0
                longitude = 0.0

                //Get GPS status
                isGPSEnabled = this!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

                //Get Network status
                isNetworkEnabled = this!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

                // When forceNetwork is set, or only coarse location is granted, GPS is treated as off
                // and only the network provider is used.
                isGPSEnabled = if (forceNetwork || ContextCompat.checkSelfPermission(this@C4ALocationManager.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) false else isGPSEnabled

                // If no enabled network or GPS can be found..
                if (!isNetworkEnabled && !isGPSEnabled) {
                    locationServiceAvailable = false
                } else {
                    //If either network or GPS is available
                    locationServiceAvailable = true
                }

                //If network is available
                if (isNetworkEnabled) {
                    // Updates arrive at most once per 60,000 ms and only after moving 100 m.
                    requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this@C4ALocationManager)
                    if (locationManager != null) {
                        this@C4ALocationManager.lastLocation = getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    }
                }

                //If GPS is available
                if (isGPSEnabled) {
                    // The GPS block runs after the network one, so its last known fix, if any,
                    // replaces the network one when both are enabled.
                    requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this@C4ALocationManager)
                    requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this@C4ALocationManager)
                    if (locationManager != null) {
                        this@C4ALocationManager.lastLocation = getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: this@C4ALocationManager.lastLocation
                    }
                }

            }

            // Delivers the cached fix right away instead of waiting for the first update.
            if (lastLocation != null) {
                output?.foundCurrentLocation(lastLocation!!)
            }


        } catch (ex: Exception) {
            // Failures are only logged; output is not notified.
            Log.i("ERROR", "Error creating location service: " + ex.message)

        }

    }

    fun askPermissions(context: Context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity because of this cast. Results come back to that
            // Activity with request code 200.
            ActivityCompat.requestPermissions(context as Activity, arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 200)
        }
    }


    companion object {

        /**
         * Shared instance of location manager (singleton)
         */
        private var instance: C4ALocationManager? = null

        private val forceNetwork = false


        /**
         * Keeps the application's context, so no screen outlives its finish here; permissions are
         * asked of the current screen. Each presenter's getLocation makes itself the output.
         */
        fun getLocationManager(output: C4ALocationManagerOutputInteractor?, context: Context): C4ALocationManager {
            if (instance == null) instance = C4ALocationManager(output, context.applicationContext)
            return instance!!
        }
    }


}
