/*
 * Orders ServiceInfo items by businessType using compareValues, so null types sort first.
 */
package com.branoro.serviceno

import com.branoro.serviceno.info.ServiceInfo

class ServiceInfoBusinessComparator : Comparator<ServiceInfo> {
    override fun compare(o1: ServiceInfo, o2: ServiceInfo): Int {
        return compareValues(o1.businessType, o2.businessType)
    }
}
