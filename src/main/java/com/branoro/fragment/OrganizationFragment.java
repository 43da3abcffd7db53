/*
 * Shows an organization tree one level at a time, with a horizontal breadcrumb and a pull-down
 * list that both show the path from the root to the node on screen. listDatas holds that path and
 * curNode its current end. setNode appends a node and selectNode trims the path back to an earlier
 * node; both then pass the node to setOrganizationAdapter, which loads and sorts its children on a
 * serial background executor before refreshView puts them on screen. checkOrg asks the
 * organization in the background whether a sync is needed, stores the answer in isNeedSyn and has
 * an OrganizationActivity host rebuild its options menu. Organization-change and presence events
 * re-enter these same paths.
 */
package com.branoro.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMideaScrollView;
import com.branoro.activity.OrganizationActivity;
import com.branoro.adapter.OrganizationAdapter;
import com.branoro.adapter.OrganizationTitleAdapterHolder;
import com.branoro.adapter.OrganizationTitleIndexAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.widget.MideaListView;
import com.branoro.widget.MideaScrollView;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganizationNode;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 组织机构选择
 */
@EFragment(R.layout.fragment_organization)
public class OrganizationFragment extends MdBaseFragment {
    private static final String TAG = "OrganizationChooserFragment";

	@Inject
	RyOrganization organization;
	@SystemService
	LayoutInflater inflater;
	@ViewById(R.id.listView)
	MideaListView listView;
	@ViewById(R.id.pullToRefreshMideaScrollView)
	PullToRefreshMideaScrollView pullToRefreshMideaScrollView;
	MideaScrollView mideaScrollView;
	@ViewById(R.id.container)
	View container;

	@Bean
	OrganizationAdapter adapter;
	@Bean
	AdapterBean adapterBean;
	@ViewById(R.id.recyclerView)
	RecyclerView recyclerView;
	@ViewById(R.id.title_list_view)
	ListView titleListView;
	@Bean
	OrganizationTitleAdapterHolder titleAdapter;
	@Bean
	OrganizationTitleIndexAdapter indexTitleAdapter;

	List<RyOrganizationNode> listDatas;

	@Bean
	ApplicationBean applicationBean;
	/**
	 * Written by checkOrg on a background thread and read through isNeedSyn. It is false while an
	 * update runs, and it keeps its old value when check throws.
	 */
	private boolean isNeedSyn = false;

	/**
	 * 是否需要同步组织机构
	 */
	public boolean isNeedSyn() {
		return isNeedSyn;
	}

	@AfterViews
	void afterViews() {
		listDatas = new ArrayList<RyOrganizationNode>();
		pullToRefreshMideaScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshMideaScrollView.setPullToRefreshOverScrollEnabled(false);
		mideaScrollView = pullToRefreshMideaScrollView.getRefreshableView();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RyOrganizationNode node = (RyOrganizationNode) parent
						.getAdapter().getItem(position);
				// Group nodes open in place and join the path; any other node opens its contact
				// card instead.
				if (node != null && node.getType() == RyOrganizationNode.NodeType.group) {
					curNode = node;
					setNode(node);
				} else {
					startActivity(RooyeeIntentBuilder.buildVCard(node
							.getJid()));
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes only once scrolling has
				// stopped.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					applicationBean.getImageLoader().resume();
				} else {
					applicationBean.getImageLoader().pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The outer scroll view pauses and resumes image loading in the same way as the list.
		mideaScrollView.setOnScrollListener(new MideaScrollView.OnScrollListener() {
			@Override
			public void onScrollStart() {
				applicationBean.getImageLoader().pause();
			}

			@Override
			public void onScrollStopped() {
				applicationBean.getImageLoader().resume();
			}
		});

		// A pull from the top only re-runs the sync check; it does not reload the tree.
		pullToRefreshMideaScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MideaScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<MideaScrollView> refreshView) {
						// checkOrg runs in the background and returns at once, so the refresh
						// indicator closes without waiting for the check.
						checkOrg();
						pullToRefreshMideaScrollView.onRefreshComplete();
					}

				});

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);

		// Tapping the dropdown overlay hides it; the title layout click opens it again.
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				container.setVisibility(View.GONE);

			}
		});
		// The tree is shown first, then a background check decides whether it needs syncing.
		showNode();
		checkOrg();
	}

	void showNode() {
		// While an update runs, the current list stays and only the loading state shows. When the
		// change event arrives, showNode runs again and restarts from the root.
		if (organization.isUpdating()) {
			showLoading();
		} else {
			// Clearing the path first leaves the root as its only entry.
			listDatas.clear();
			setNode(organization.getRoot());
		}
	}

	/**
	 * 返回上一级
	 */
	public boolean preOrgan() {
		// Returns false at the root, which has no parent, or before any node is shown, and leaves
		// the view unchanged. E.g. with path [root, A, B] and curNode B, B is removed and A is
		// shown, leaving [root, A].
		boolean ret = false;
		if (curNode != null && curNode.getParent() != null) {
			ret = true;
			listDatas.remove(curNode);
			setNode(curNode.getParent());
		}
		return ret;
	}

	@Click(R.id.iv_groupFind)
	void clickSearch() {
		container.setVisibility(View.GONE);
		startActivity(RooyeeIntentBuilder.buildContactSearch("org"));
	}

	@Click(R.id.rl_titleLayout)
	void clickPullDown() {
		changePullDownStatus();
	}

	/**
	 * Toggles the dropdown overlay between shown and hidden.
	 */
	private void changePullDownStatus() {
		container
				.setVisibility(container.getVisibility() == View.GONE ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Runs off the UI thread. refreshSyn in finally posts back to the UI thread even when check
	 * throws.
	 */
	@Background
	void checkOrg() {
		try {
			if (!organization.isUpdating()) {
				isNeedSyn = organization.check();
			} else {
				isNeedSyn = false;
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			refreshSyn();
		}
	}

	/**
	 * Shares the serial executor named TAG with setOrganizationAdapter, so an update and a child
	 * load never overlap and run in call order. update is skipped when one is already running.
	 */
	@Background(serial = TAG)
	public void loadData() {
		showLoading(false);
		try {
			if (!organization.isUpdating()) {
				organization.update(true);
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}
		hideLoading();
	}

	RyOrganizationNode curNode;

	/**
	 * A null node is ignored. Both title adapters and their listeners are rebound on every call;
	 * row positions in both title views map to indexes in listDatas.
	 */
	void setNode(RyOrganizationNode node) {
		if (node != null) {
			curNode = node;
			// Keeps the path free of duplicates when a node already on it is shown again.
			if (!listDatas.contains(node)) {
				listDatas.add(node);
			}

			recyclerView.setAdapter(titleAdapter);
			titleAdapter
					.setOnItemClickListener(new OrganizationTitleAdapterHolder.OnItemClickListener() {
						@Override
						public void onItemClick(View v, int pos) {
							selectNode(pos);
						}
					});

			titleListView.setAdapter(indexTitleAdapter);
			titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectNode(position);
					container.setVisibility(View.GONE);
				}
			});
			setTitleAdapter();
			setOrganizationAdapter(node);
		}
	}

	/**
	 * 点击头部可快速地定位查询相应的组织机构
	 * 
	 * @param position
	 */
	void selectNode(int position) {
		// Drops every entry after position. Counting down means each removal leaves the earlier
		// indexes unchanged. E.g. path [root, A, B, C] with position 1 removes indexes 3 and 2,
		// leaving [root, A], and A's children load.
		for (int i = listDatas.size() - 1; i > position; i--) {
			listDatas.remove(i);
		}
		setTitleAdapter();
		RyOrganizationNode node = listDatas.get(position);
		if (node != null) {
			curNode = node;
			setOrganizationAdapter(node);
		}
	}

	/**
	 * Runs on the serial background executor, so loads finish in the order they were requested.
	 * refreshView in finally runs even when loading the children fails.
	 */
	@Background(serial = TAG)
	void setOrganizationAdapter(RyOrganizationNode node) {
		showLoading(false);
		List<RyOrganizationNode> lists = null;
		try {
			lists = node.getChildren(true);
			if (!lists.isEmpty()) {
				Collections.sort(lists,
						new Comparator<RyOrganizationNode>() {
							@Override
							public int compare(RyOrganizationNode lhs,
									RyOrganizationNode rhs) {
								RyOrganizationNode.NodeType lhsType = lhs.getType();
								RyOrganizationNode.NodeType rhsType = rhs.getType();
								// Sorts by NodeType declaration order, descending: a type declared
								// later comes first. Nodes of equal type keep their child order
								// because the sort is stable.
								return lhsType == rhsType ? 0 : rhs
										.getType().compareTo(lhs.getType());
							}
						});
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			refreshView(lists);
		}
		hideLoading();
	}

	/**
	 * With REUSE, the body runs directly when already on the UI thread and is posted otherwise.
	 * Scrolling to the top makes a newly opened level start at its first child.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView(Collection<RyOrganizationNode> lists) {
		adapter.setData(lists);
		adapter.notifyDataSetChanged();
		pullToRefreshMideaScrollView.onRefreshComplete();
		pullToRefreshMideaScrollView.scrollTo(0, 0);
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshSyn() {
		// Only an OrganizationActivity host is told. The null check covers a fragment that is
		// detached by the time the background check finishes.
		if (getActivity() != null && getActivity() instanceof OrganizationActivity) {
			((OrganizationActivity) getActivity()).getCustomActionBar().invalidateOptionsMenu();
		}
	}


	/**
	 * Both title views share listDatas and scroll to its last entry, which is the node on screen.
	 */
	void setTitleAdapter() {
		titleAdapter.setData(listDatas);
		titleAdapter.notifyDataSetChanged();
		indexTitleAdapter.setData(listDatas);
		indexTitleAdapter.notifyDataSetChanged();
		recyclerView.scrollToPosition(listDatas.size() - 1);
		titleListView.smoothScrollToPosition(listDatas.size() - 1);
	}

	public void onEventMainThread(RyPresenceManager.RyEventXMPPPresence event) {
		// Refreshes the list once if any shown node has the presence event's jid; break stops at
		// the first match.
		for (RyOrganizationNode item : adapter.getDatas()) {
			if (XMPPUtils.sameJid(item.getJid(), event.getJid(), false)) {
				adapterBean.refreshView(adapter, true);
				break;
			}
		}
	}

	public void onEventMainThread(
			RyOrganization.RyEventXMPPOrganizationChanged event) {
		// A changed tree resets the path to the root, re-checks the sync state and confirms with a
		// toast.
		showNode();
		checkOrg();
		applicationBean.showToast(R.string.tips_syn_success);
	}

	public void onEventMainThread(
			RyOrganization.RyEventXMPPOrganizationNewVersion event) {
		// A new version only updates the sync flag; the tree on screen stays as it is.
		checkOrg();
	}
}
