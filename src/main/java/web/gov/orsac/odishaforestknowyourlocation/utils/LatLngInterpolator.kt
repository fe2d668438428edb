package web.gov.orsac.odishaforestknowyourlocation.utils

import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Gives the point at fraction (0 = a, 1 = b) of the way from a to b; MarkerAnimation moves a
 * marker along it.
 */
interface LatLngInterpolator {
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

    /**
     * Along the great circle through a and b: both points become unit vectors, which are
     * weighted by sin((1 - fraction) * angle) and sin(fraction * angle) over sin(angle).
     */
    class Spherical : LatLngInterpolator {
        override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
            val lat1 = Math.toRadians(a.latitude)
            val lng1 = Math.toRadians(a.longitude)
            val lat2 = Math.toRadians(b.latitude)
            val lng2 = Math.toRadians(b.longitude)
            val x1 = cos(lat1) * cos(lng1)
            val y1 = cos(lat1) * sin(lng1)
            val z1 = sin(lat1)
            val x2 = cos(lat2) * cos(lng2)
            val y2 = cos(lat2) * sin(lng2)
            val z2 = sin(lat2)
            // Angle between the two vectors, from the lengths of their cross and dot products.
            val cross = hypot(hypot(y1 * z2 - z1 * y2, z1 * x2 - x1 * z2), x1 * y2 - y1 * x2)
            val angle = atan2(cross, x1 * x2 + y1 * y2 + z1 * z2)
            val sinAngle = sin(angle)
            if (abs(sinAngle) < 1e-12) {
                // The same point (or opposite points, which no single great circle joins): a
                // straight blend of the coordinates.
                return LatLng(
                    a.latitude + (b.latitude - a.latitude) * fraction,
                    a.longitude + (b.longitude - a.longitude) * fraction
                )
            }
            val wa = sin((1 - fraction) * angle) / sinAngle
            val wb = sin(fraction * angle) / sinAngle
            val x = wa * x1 + wb * x2
            val y = wa * y1 + wb * y2
            val z = wa * z1 + wb * z2
            return LatLng(Math.toDegrees(atan2(z, hypot(x, y))), Math.toDegrees(atan2(y, x)))
        }
    }
}
