/*
 * Shows the contact groups returned by the organization client in a pull-to-refresh list, and lets
 * each row delete its group. onCreate connects the RecyclerView to Adapter. getGroupData then
 * loads the groups on an IO thread and passes them to Adapter.setData on the main thread. A row's
 * delete button calls the activity's listener, which sends removeGroup and gives the result to
 * RemoveGroupConsumer; on success, that consumer reloads the list through getGroupData. Every
 * subscription goes into one CompositeDisposable that onDestroy clears, and the refresh indicator
 * is turned on before requests and off when they end.
 */
package com.drarezo.dev.uikit.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.drarezo.http.result.Result
import com.drarezo.muc.api.MucSdk
import com.branoro.activity.McBaseActivity
import com.branoro.connect.R as ConnectR
import com.branoro.core.impl.Organization
import com.branoro.model.ContactGroup
import com.branoro.mmp2.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ContactsDemoActivity : McBaseActivity() {
  inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  }

  inner class Adapter : RecyclerView.Adapter<Holder>() {
    private var mOnItemChildClickListener: ((adapter: Adapter, view: View, position: Int) -> Unit)? =
        null
    private var mData: List<ContactGroup> = mutableListOf();

    /**
     * getOrNull returns null for any out-of-range position, including -1, instead of throwing.
     */
    fun getItem(position: Int): ContactGroup? {
      return mData.getOrNull(position)
    }

    override fun getItemCount(): Int {
      return mData.size;
    }

    fun setData(data: List<ContactGroup>) {
      // Keeps the given list reference and rebinds every row, since notifyDataSetChanged carries
      // no change details.
      this.mData = data;
      notifyDataSetChanged()
    }

    fun setOnItemChildClickListener(mOnItemChildClickListener: ((adapter: Adapter, view: View, position: Int) -> Unit)?) {
      this.mOnItemChildClickListener = mOnItemChildClickListener
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
      val item = mData[position];
      val view = holder.itemView;
      val nameView = view.findViewById<TextView>(ConnectR.id.name);
      nameView.text = item.name;
      // The safe call skips rows whose layout has no delete button. adapterPosition is read at
      // click time, so it reflects the row's current place after data changes.
      view.findViewById<View>(R.id.btn_delete)?.setOnClickListener { v ->
        mOnItemChildClickListener?.invoke(this, v, holder.adapterPosition)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.p_dev_item_list, parent, false)
      return Holder(view)
    }
  }

  internal class RemoveGroupConsumer(private val mActivity: ContactsDemoActivity) : DisposableObserver<Result<*>>() {
    override fun onNext(result: Result<*>) {
      val result = result.isSuccess
      Toast.makeText(mActivity, if (result) "删除分组成功" else "删除分组失败", Toast.LENGTH_SHORT).show()
      // Stops the indicator that the delete click turned on.
      mActivity.findViewById<SwipeRefreshLayout>(ConnectR.id.refresh_layout).isRefreshing = false
      // A reload runs only after a successful delete; a failure leaves the shown list unchanged.
      if (result) mActivity.getGroupData()
    }

    override fun onComplete() {}
    override fun onError(e: Throwable) {
      e.printStackTrace()
      Toast.makeText(mActivity, "删除分组失败", Toast.LENGTH_SHORT).show()
      mActivity.findViewById<SwipeRefreshLayout>(ConnectR.id.refresh_layout).isRefreshing = false
    }

  }

  /**
   * Must be assigned in onCreate before getGroupData runs, because the load callback uses it.
   */
  lateinit var adapter: Adapter

  /**
   * Holds each request so that onDestroy can cancel its callbacks before they touch views.
   */
  private val disposables = CompositeDisposable()

  fun getGroupData() {
    disposables.add(Organization.getInstance(this).orgClient.listContactsGroupByEmpId
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnTerminate { findViewById<SwipeRefreshLayout>(ConnectR.id.refresh_layout).isRefreshing = false }
        .subscribe({ result: Result<List<ContactGroup>> ->
          if (result.isSuccess) {
            adapter.setData(result.data)
          } else {
            Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show()
          }
        }, { e: Throwable -> e.printStackTrace() }))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_contact_demo);
    title = "联系人分组测试"
    // The adapter is created before the first getGroupData call below.
    adapter = Adapter()
    findViewById<RecyclerView>(ConnectR.id.group_list).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(ConnectR.id.group_list).adapter = adapter
    adapter.setOnItemChildClickListener { _, view, position ->
      if (view.id == R.id.btn_delete) {
        findViewById<SwipeRefreshLayout>(ConnectR.id.refresh_layout).isRefreshing = true
        disposables.add(Organization.getInstance(this)
            .orgClient.removeGroup(MucSdk.appKey(), adapter.getItem(position)?.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RemoveGroupConsumer(this)))
      }
    }
    findViewById<SwipeRefreshLayout>(ConnectR.id.refresh_layout).isRefreshing = true;
    getGroupData()
    findViewById<SwipeRefreshLayout>(ConnectR.id.refresh_layout).setOnRefreshListener { this.getGroupData() }

    toolbar?.setOnMenuItemClickListener { item ->
      when (item.itemId) {
        // This only turns on the indicator and consumes the click.
        R.id.dev_add -> {
          findViewById<SwipeRefreshLayout>(ConnectR.id.refresh_layout).isRefreshing = true;
          return@setOnMenuItemClickListener true
        }
        else -> {
          return@setOnMenuItemClickListener false
        }
      }
    }
  }

  override fun onDestroy() {
    // clear disposes all pending requests but leaves the container usable.
    disposables.clear()
    super.onDestroy()
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    // Clearing first stops repeated calls from adding the same items twice.
    menu?.clear();
    menuInflater.inflate(R.menu.p_dev_contacts_demo, menu)
    return true;
  }
}
