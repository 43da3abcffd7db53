/*
 * Shows the modules read from the local database in a list with pull-to-refresh and an empty-state
 * view, and sends item taps to open, install, update or detail screens. onCreateView inflates and
 * binds the views, and onViewCreated sets up the list and makes the first load. Every load goes
 * through handleData, which queries the DAO on an io thread and passes the list to refreshView on
 * the main thread. The @Subscribe methods reload the list after module refresh, failure, deletion
 * or an interrupted download, and pass progress events to the adapter. Off Wi-Fi, adding a module
 * goes through the nested confirmation dialog.
 */
package com.drarezo.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.branoro.mmp2.R;
import com.drarezo.app.activity.ModuleDetailActivity;
import com.drarezo.app.adapter.AppListAdapter;
import com.drarezo.log.MLog;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.fragment.McBaseFragment;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import androidx.recyclerview.widget.SimpleItemAnimator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppStoreFragment extends McBaseFragment implements AppListAdapter.OnItemClickListener {
  public static final String TYPE_ARG = "type";
  /**
   * Fragments created with this type keep the list flush at the top; any other type adds top
   * padding in onViewCreated.
   */
  public static final int TYPE_CATEGORY = 1;

  /**
   * The type is kept in the arguments so it survives recreation. onViewCreated reads the arguments
   * without a null check, so the fragment must be built through this method.
   */
  public static AppStoreFragment newInstance(int type) {
    AppStoreFragment f = new AppStoreFragment();
    Bundle args = new Bundle();
    args.putInt(TYPE_ARG, type);
    f.setArguments(args);
    return f;
  }

  @BindView(com.exmidea.R.id.empty_layout)
  public View emptyLayout;

  @BindView(R.id.recyclerView)
  public RecyclerView mRecyclerView;
  @BindView(R.id.pull_refresh_layout)
  public SwipeRefreshLayout mRefreshLayout;
  /**
   * Created in onViewCreated; the event handlers use it, so they assume the view has been set up.
   */
  public AppListAdapter mAdapter;

  /**
   * Both singletons are null until onViewCreated assigns them.
   */
  public ModuleBean moduleBean;
  public ModuleDao moduleDao;
  private Unbinder unbinder;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_app_store, container, false);
    // ButterKnife.bind fills the @BindView fields, and the Unbinder it returns nulls them again in
    // onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The null check and reset keep unbind from running twice. After unbind the bound fields are
    // null, which refreshView checks for.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }


  @Override
  public void onItemClick(View view, ModuleInfo moduleInfo) {
    // The button opens or installs the module, the name opens the web guide when there is one, and
    // any other tapped view opens the detail screen.
    int id = view.getId();
    if (id == R.id.button) {
      openModule(moduleInfo);
    } else if (id == R.id.app_name) {
      if (!TextUtils.isEmpty(moduleInfo.getH5GuideUrl())) {
        WebHelper.intent(mActivity)
            .from(1)
            .url(moduleInfo.getH5GuideUrl())
            .userAgent(UserAgentType.AppStore)
            .start();
      } else {
        ModuleDetailActivity.start(getContext(), moduleInfo);
      }
    } else {
      ModuleDetailActivity.start(getContext(), moduleInfo);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // getInt returns 0 if the key is absent, so only the value 1 counts as the category type.
    int type = getArguments().getInt(TYPE_ARG);

    moduleDao = ModuleDao.getInstance(view.getContext());
    moduleBean = ModuleBean.getInstance(view.getContext());

    mAdapter = new AppListAdapter();
    mAdapter.setOnItemClickListener(this);
    if (type != TYPE_CATEGORY) {
      // Adds 5 dp of top padding, converted to pixels for the device.
      mRecyclerView.setPadding(0, SizeUtils.dp2px(view.getContext(), 5.0f), 0, 0);
    }

    mRecyclerView.setLayoutManager(new StickyHeadersLinearLayoutManager<>(view.getContext()));
    RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
    // Change animations are turned off only when the animator is a SimpleItemAnimator; any other animator is left
    // as is.
    if (itemAnimator instanceof SimpleItemAnimator){
      SimpleItemAnimator animator= (SimpleItemAnimator)itemAnimator;
      animator.setSupportsChangeAnimations(false);
    }
    mRecyclerView.setAdapter(mAdapter);
    // This only asks for fresh data; the spinner is stopped in refreshView when the next
    // handleData result arrives.
    mRefreshLayout.setOnRefreshListener(() -> moduleBean.getWidgetsWithCardInfo());
    handleData();
  }

  public void handleData() {
    handleData(false);
  }

  /**
   * fixState is true only for DownloadInterruption. It runs fixState before the query on the same
   * io thread, so the query sees the fixed state. Errors are passed to MLog.e, and no refreshView
   * call happens for them.
   */
  public void handleData(boolean fixState) {
    Observable.<List<ModuleInfo>>create(emitter -> {
      if (fixState) moduleBean.fixState();
      emitter.onNext(moduleDao.queryForEffective());
      emitter.onComplete();
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(this::refreshView, MLog::e);
  }

  private void refreshView(List<ModuleInfo> infos) {
    // A result can arrive after onDestroyView has nulled the bound fields; a null mRefreshLayout
    // means the result is dropped.
    if (mRefreshLayout == null) return;
    mRefreshLayout.setRefreshing(false);
    // A null or empty list shows the empty layout and hides the list, but the adapter keeps its
    // previous modules.
    if (infos == null || infos.isEmpty()) {
      emptyLayout.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    } else {
      emptyLayout.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
      mAdapter.setModules(infos);
    }

  }

  private void openModule(ModuleInfo moduleInfo) {
    // Taps on a busy module only show a toast.
    if (moduleInfo.isBusy()) {
      ToastUtils.showShort(requireContext(), R.string.app_installing);
      return;
    }
    // A non-favorite module goes to the add flow. A favorite in state 3 is handed to
    // ModuleUIHelper, and a favorite in any other state is updated.
    if (!moduleInfo.isFavorite()) {
      showUpdateTipsDialog(moduleInfo);
    } else {
      if (moduleInfo.getState() == 3) {
        ModuleUIHelper.handleModuleClick(requireActivity(), moduleInfo);
      } else {
        moduleBean.update(moduleInfo);
      }
    }
  }

  private void showUpdateTipsDialog(@NonNull ModuleInfo moduleInfo) {
    // On Wi-Fi the module is added at once; otherwise the user must confirm in DownloadTipDialog.
    if (NetworkUtils.isWifiConnected(requireContext())) {
      moduleBean.addFavorite(moduleInfo);
    } else {
      DownloadTipDialog.newInstance(moduleInfo).show(getParentFragmentManager());
    }
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RefreshModuleProgressEvent event) {
    // Progress goes to the adapter directly, without reloading from the database.
    mAdapter.notifyItemProgress(event);
  }

  //刷新模块失败
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RefreshModuleFailEvent event) {
    handleData();
  }

  //刷新模块成功
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(MdEvent.RefreshModuleEvent event) {
    handleData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DownloadInterruption event) {
    // Passing true makes handleData run moduleBean.fixState before querying.
    handleData(true);
  }

  //删除模块成功
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(MdEvent.ModuleDeleteEvent event) {
    handleData();
  }

  /**
   * The module travels as a Parcelable in the arguments, so a recreated dialog still has it.
   */
  public static class DownloadTipDialog extends McDialogFragment {
    public static final String EXTRA_MODULE = "module";

    public static DownloadTipDialog newInstance(@NonNull ModuleInfo moduleInfo) {
      DownloadTipDialog dialog = new DownloadTipDialog();
      Bundle bundle = new Bundle();
      bundle.putParcelable(EXTRA_MODULE, moduleInfo);
      dialog.setArguments(bundle);
      return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      ModuleInfo moduleInfo = requireArguments().getParcelable(EXTRA_MODULE);
      // The negative button has no listener, so it only dismisses the dialog.
      return new AlertDialog.Builder(requireContext())
          .setMessage(R.string.no_wifi_download_tips)
          .setNegativeButton(R.string.cancel, null)
          .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // The singleton is fetched at click time from the dialog's own context.
              ModuleBean moduleBean = ModuleBean.getInstance(requireContext());
              moduleBean.addFavorite(moduleInfo);
            }
          }).create();
    }

  }
}
