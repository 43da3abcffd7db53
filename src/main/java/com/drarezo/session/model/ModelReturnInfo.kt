/*
 * Pairs a load-state code with optional data, defaulting to null.
 */
package com.drarezo.session.model

class ModelReturnInfo<M> @JvmOverloads constructor(var type:Int,var data: M?= null) {
    companion object{
        const val LOAD_DATA_START = 1
        const val LOAD_DATA_SUCCESS = 2
        const val LOAD_DATA_FAILED = 3

    }

}
