@file:JvmName("JsonArrayUtils")

package serviceno.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Calls [each] for every element of the array; only [JSONObject] is supported as [clazz].
 */
fun <T> JSONArray.forEachJsonObject(clazz :Class<*>,each:(T)->Unit){
    // Elements that are not objects yield null from optJSONObject and are skipped. Any clazz other
    // than JSONObject leaves item null, so each is never called.
    for (index in 0..this.length()){
        var item : JSONObject?=null
        try {
            //just compat java T class,so do like this easy!
            if(clazz==JSONObject::class.java){
                item= this.optJSONObject(index)
            }
            if(item!=null){
                // Exceptions thrown by each are swallowed, and iteration goes on with the next
                // index.
                item.let { each(it as T) }
            }
        }catch (ignore:Exception){ }

    }
}
