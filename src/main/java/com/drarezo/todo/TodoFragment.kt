package com.drarezo.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.base.BaseFragment
import com.drarezo.im.api.model.IMMessage
import com.drarezo.session.model.AtMeListModel
import com.drarezo.session.model.ModelReturnInfo

/**
 * One tab of the to-do screen: type 0 lists the messages marked to do, type 1 the messages that
 * mention the user.
 */
class TodoFragment : BaseFragment() {

    private val adapter = TodoMsgListAdapter()

    /** Leaves multi-select; false when it was not on. */
    fun cancelSelected(): Boolean = adapter.enableSelect(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@TodoFragment.adapter
        }

    /** Reloads the list when its tab is selected. */
    fun handleHighlight() {
        if (view == null) return
        val provider = ViewModelProvider(this)
        if (requireArguments().getInt(ARG_TYPE) == 0) {
            provider.get(TodoListModel::class.java).refreshData()
        } else {
            provider.get(AtMeListModel::class.java).refreshData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val provider = ViewModelProvider(this)
        val liveData: LiveData<ModelReturnInfo<List<IMMessage>>> = if (requireArguments().getInt(ARG_TYPE) == 0) {
            provider.get(TodoListModel::class.java).also { it.refreshData() }.getLiveData()
        } else {
            provider.get(AtMeListModel::class.java).also { it.refreshData() }.getLiveData()
        }
        liveData.observe(viewLifecycleOwner, Observer { info ->
            if (info.type == ModelReturnInfo.LOAD_DATA_SUCCESS) info.data?.let { adapter.addData(it) }
        })
    }

    companion object {
        private const val ARG_TYPE = "type"

        @JvmStatic
        fun create(type: Int) = TodoFragment().apply { arguments = Bundle().apply { putInt(ARG_TYPE, type) } }
    }
}
