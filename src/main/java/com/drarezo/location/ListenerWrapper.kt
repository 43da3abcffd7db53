/*
 * Adapts an OnLocationChangedListener to the ILocationListener binder interface, forwarding each
 * location to it and keeping a single-shot flag that is read through isEnabled and written through
 * setEnabled.
 */
package com.drarezo.location

import map.location.OnLocationChangedListener

class ListenerWrapper(val locationListener: OnLocationChangedListener) : ILocationListener.Stub() {

    var singleShot: Boolean = false

    /**
     * Identity is the wrapped listener's hash code, so two wrappers around the same listener are
     * equal and hash alike.
     */
    override fun hashCode(): Int {
        return id()
    }

    override fun equals(other: Any?): Boolean {
        if (other is ListenerWrapper) {
            return other.id() == this.id()
        }
        return false
    }

    override fun isEnabled(): Boolean {
        return singleShot
    }

    override fun id(): Int {
        return locationListener.hashCode()
    }

    override fun onLocationChanged(location: ILocation<*>) {
        locationListener.onLocationChanged(location)
    }

    override fun setEnabled(shot: Boolean) {
        this.singleShot = shot
    }

}
