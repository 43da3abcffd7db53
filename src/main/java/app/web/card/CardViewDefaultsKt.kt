/*
 * Gives CardView fixed extension defaults. Most of them do nothing or return null or false. Only
 * compareTo and itemType compute a value, both from seq() and id().
 */
package app.web.card

import com.drarezo.app.card.CardView
import com.branoro.map.sdk.model.ModuleInfo

fun CardView.name(): String? {
  return null
}


/**
 * Sorts by descending seq(), then descending id(). Seq 5 against 3 gives 3-5=-2, so seq 5 comes
 * first; with equal seq, id 9 comes before id 4.
 */
operator fun CardView.compareTo(other: CardView): Int {
  var result = other.seq() - this.seq()
  if (result == 0) {
    result = if (other.id() < this.id()) -1
    else if (other.id() == this.id()) 0
    else 1
  }
  return result
}

fun CardView.itemType(): Int {
  // The item type equals the card's id converted to Int.
  return id().toInt()
}

fun CardView.areItemsTheSame(data: ArrayList<*>): Boolean {
  return false
}

fun CardView.onBind(data: ArrayList<*>) {
}

fun CardView.updateModule(module: ModuleInfo, moduleParams: List<Any>? = ArrayList<Any>()) {
}

fun CardView.updateBadge(map: Map<*, *>) {

}

fun CardView.onRefresh() {

}

fun CardView.setUserVisibleHint(isVisibleToUser: Boolean) {
}

fun CardView.getData(): ArrayList<*>? {
  return null
}
