/*
 * Keeps the current selection as one mutable set that is changed in place, and after each change
 * it re-sets that same set so LiveData observers are told.
 */
package com.drarezo.contacts.choose

import androidx.lifecycle.LiveData
import com.drarezo.contacts.choose.item.SelectedItem

class SelectedLiveData : LiveData<MutableSet<SelectedItem>>() {

    /**
     * Never null because init stores an empty set first; otherwise the !! would throw.
     */
    override fun getValue(): MutableSet<SelectedItem> {
        return super.getValue()!!
    }

    init {
        value = mutableSetOf()
    }

    fun addSelectedItem(selectedItem: SelectedItem){
        value.add(selectedItem)
        notifyDataSetChanged()
    }
    fun addSelectedItem(selectedItemList: Collection<SelectedItem>){
        value.addAll(selectedItemList)
        notifyDataSetChanged()
    }

    fun remove(selectedItem: SelectedItem){
        value.remove(selectedItem)
        notifyDataSetChanged()
    }

    fun replaceSelectedItem(selectedItem: SelectedItem){
        // Clearing without notifying means observers see a single update for the swap.
        value.clear()
        addSelectedItem(selectedItem)
    }


    fun clear() {
        value.clear()
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged(){
        // Re-setting the same instance makes LiveData dispatch to active observers, and like any
        // setValue it must run on the main thread.
        value = value
    }
}
