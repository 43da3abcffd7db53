/*
 * Declares a callback that receives each new location as an ILocation.
 */
package map.location

import com.drarezo.location.ILocation

interface OnLocationChangedListener {
    fun onLocationChanged(location: ILocation<*>)
}
