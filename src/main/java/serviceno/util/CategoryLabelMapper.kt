/*
 * Maps category 0 and 1 to their own labels; null or any other value gets the other label.
 */
package serviceno.util

import com.branoro.serviceno.R

object CategoryLabelMapper {

    fun getCategoryLabelRes(category: Int?): Int {
        return when (category) {
            0 -> R.string.sn_cate_0
            1 -> R.string.sn_cate_1
            else -> R.string.sn_cate_other
        }
    }
}
