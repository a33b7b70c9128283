/*
 * Lets the user pick one point on a map and returns its latitude and longitude to the calling
 * activity. onCreate inflates the layout, asks for the map asynchronously and wires the action
 * button. Once onMapReady runs, it places a starting marker at a fixed coordinate and replaces
 * that marker on every tap, so at most one marker exists at a time. Pressing the button puts the
 * current marker's position into a result Intent under LAT_KEY and LNG_KEY and finishes the
 * activity.
 */
package com.telmefen.adm_ble_configurator.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ButtonLayoutBinding
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.telmefen.adm_ble_configurator.R

class MapsSelectPointActivity : AppCompatActivity(), OnMapReadyCallback {
    private lateinit var binding: ButtonLayoutBinding
    private lateinit var mMap: GoogleMap
    /**
     * Holds the only marker on the map. It stays null until onMapReady adds the first one, so
     * button presses before the map loads do nothing.
     */
    private var selectedMarker: Marker? = null

    companion object {
        /**
         * Extra keys the caller uses to read the chosen Double coordinates from the result Intent.
         */
        const val LAT_KEY = "adm_ble_configurator.ui.settings.MapsSelectPointActivity.LAT"
        const val LNG_KEY = "adm_ble_configurator.ui.settings.MapsSelectPointActivity.LNG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ButtonLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setTitle(R.string.maps_select_point_title)
        }

        // The cast requires the layout to host a SupportMapFragment with id map; getMapAsync then
        // calls onMapReady once the map is available.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        binding.actionButton.setOnClickListener {
            val lat = selectedMarker?.position?.latitude
            val lng = selectedMarker?.position?.longitude
            // Both values are null only when there is no marker, and then the press is ignored and
            // the activity stays open.
            if (lat != null && lng != null) {
                Intent().apply {
                    putExtra(LAT_KEY, lat)
                    putExtra(LNG_KEY, lng)
                    // The result code is 11 rather than RESULT_OK, so the caller must check for 11
                    // to accept the point.
                    setResult(11, this)
                    finish()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        mMap.setOnMapClickListener {
            // Removing the previous marker first keeps a single selection, and the camera then
            // recenters on the tapped point.
            selectedMarker?.remove()

            val p = LatLng(it.latitude, it.longitude)
            selectedMarker = mMap.addMarker(
                MarkerOptions()
                    .position(p)
            )
            mMap.moveCamera(CameraUpdateFactory.newLatLng(p))
        }

        // A fixed coordinate is preselected so the button returns a point even if the user never
        // taps the map.
        val roscosmos = LatLng(55.753597152, 37.6209301874)
        selectedMarker = mMap.addMarker(
            MarkerOptions()
                .position(roscosmos)
        )
        mMap.moveCamera(CameraUpdateFactory.newLatLng(roscosmos))
    }
}
