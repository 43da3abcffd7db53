/*
 * Holds the shared set of selected contact items behind SelectedLiveData, plus a separate copy of
 * the items marked non-removable. attachViewModelProvider goes through a process-wide factory that
 * returns one SelectedViewModel to every activity that asks, and it counts those requests. Each
 * onCleared lowers the count. Only at zero are both sets emptied and the instance dropped, so the
 * next request builds a fresh one.
 */
package com.drarezo.contacts.choose

import androidx.fragment.app.FragmentActivity
import com.drarezo.contacts.choose.item.SelectedItem
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

class SelectedViewModel : ViewModel() {
    /**
     * Filled only when setSelectedItems is called with canRemove false, and emptied on its next
     * call.
     */
    private val readOnlyData = LinkedHashSet<SelectedItem>()
    private val liveData = SelectedLiveData()
    var canRemove = false
        private set


    companion object {

        @JvmStatic
        fun attachViewModelProvider(activity: FragmentActivity): SelectedViewModel {
            val viewModel =
                ViewModelProviders.of(activity, SelectedViewModelFactory.instance)
                    .get(SelectedViewModel::class.java)
            return viewModel
        }
    }

    fun addSelectedItem(selectedItem: SelectedItem) {
        liveData.addSelectedItem(selectedItem)
    }

    fun addSelectedItem(selectedItemList: Collection<SelectedItem>) {
        liveData.addSelectedItem(selectedItemList)
    }

    fun removeSelectedItem(selectedItem: SelectedItem) {
        liveData.remove(selectedItem)
    }

    fun replaceSelectedItem(selectedItem: SelectedItem) {
        liveData.replaceSelectedItem(selectedItem)
    }

    /**
     * For example, setSelectedItems(listOf(a, b), false) leaves liveData and readOnlyData both
     * holding a and b, with canRemove false. A later default call with listOf(c) leaves only c and
     * an empty readOnlyData. Observers are notified once by the clear and again by the add.
     */
    fun setSelectedItems(selectedItemList: Collection<SelectedItem>, canRemove:Boolean = true) {
        readOnlyData.clear()
        liveData.clear()
        //canRemove为false时为只读数据
        if (!canRemove) {
            readOnlyData.addAll(selectedItemList)
        }
        this.canRemove = canRemove
        liveData.addSelectedItem(selectedItemList)
    }

    /**
     * Returns the live mutable set itself, so later changes show through it.
     */
    fun getSelectedItems(): Set<SelectedItem> {
        return liveData.value
    }

    fun getReadOnlySelectedItems(): Set<SelectedItem> {
        return readOnlyData
    }

    fun notifyDataSetChanged() {
        liveData.notifyDataSetChanged()
    }

    fun observe(owner: LifecycleOwner, observer: Observer<Set<SelectedItem>>) {
        liveData.observe(owner, observer)
    }

    /**
     * Runs when the owning activity's ViewModelStore clears, and it lowers the factory's shared
     * count instead of clearing data directly.
     */
    public override fun onCleared() {
        SelectedViewModelFactory.instance?.recycle()
    }

    // Hands out one shared SelectedViewModel and releases it once every user has cleared it
    class SelectedViewModelFactory : ViewModelProvider.NewInstanceFactory() {
        private val counter = AtomicInteger(0)
        var viewModel: SelectedViewModel? = null

        companion object {
            private var sInstance: SelectedViewModelFactory? = null
            val instance: SelectedViewModelFactory?
                get() {
                    if (sInstance == null) {
                        sInstance = SelectedViewModelFactory()
                    }
                    return sInstance
                }
        }

        /**
         * Counts each request, so two activities attaching give a count of 2 and share the same
         * instance.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            counter.incrementAndGet()
            if (viewModel == null) {
                viewModel = SelectedViewModel()
            }
            return viewModel as T
        }

        fun recycle() {
            // With a count of 2, the first recycle leaves 1 and keeps the data, and the second
            // reaches 0, empties both sets and drops the instance. Resetting to 0 stops extra
            // recycle calls from leaving the count negative.
            if (counter.decrementAndGet() <= 0) {
                counter.set(0)
                viewModel?.readOnlyData.let {
                    it?.clear()
                }
                viewModel?.liveData?.value?.clear()
                viewModel = null
            }
        }
    }
}
