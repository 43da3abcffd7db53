/*
 * Declares a callback that receives the found POIs with a result code.
 */
package map.location

interface PoiSearchListener {
    fun onPoiSearched(pois: List<PoiInfo>, resCode: Int)
}
