package com.branoro.map.sdk.model

/**
 * The tag pages of a workplace.
 */
class WorkplaceTagInfo<T> {
    var tags: MutableList<T> = ArrayList()
}
