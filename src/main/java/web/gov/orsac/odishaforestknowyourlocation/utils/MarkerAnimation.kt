package web.gov.orsac.odishaforestknowyourlocation.utils

import android.animation.ValueAnimator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * Moves a map marker to a new point by animation instead of a jump.
 */
object MarkerAnimation {

    /**
     * Animates marker from where it is now to finalPosition over one second, taking each step's
     * point from latLngInterpolator. A null marker is left alone.
     */
    fun animateMarkerToICS(marker: Marker?, finalPosition: LatLng, latLngInterpolator: LatLngInterpolator) {
        if (marker == null) return
        val startPosition = marker.position
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1000
        animator.addUpdateListener {
            marker.position = latLngInterpolator.interpolate(it.animatedFraction, startPosition, finalPosition)
        }
        animator.start()
    }
}
