/*
 * Lists the members of one discussion group sorted by nickname, either as a picker inside
 * ContactChooserActivity or as a plain list that opens a member's card. afterViews first checks
 * that the jid argument names a discussion. It then configures the adapter from the host
 * activity's selection state and starts handleData, which loads and sorts members in the
 * background and passes them to refreshView on the UI thread. The host activity keeps the
 * selection: the private helpers forward to ContactChooserActivity and fall back to no-ops, null
 * or false when hosted elsewhere.
 */
package com.branoro.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.DiscussionMemberListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.JavaUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 讨论组成员ChooserFragment
 * 
 */
@EFragment(R.layout.view_common_listview)
public class DiscussionMemberListChooserFragment extends MdBaseChooserFragment {
	/**
	 * Serial queue name for handleData, so overlapping loads run one after the other.
	 */
	private static final String TAG = "DiscussionMemberListChooserFragment";

	/**
	 * Group jid supplied as the fragment argument "jid"; afterViews rejects it unless its type is
	 * discuss.
	 */
	@FragmentArg("jid")
	String jid;

	@Inject
	RyDiscussionManager discussionManager;
	@Inject
	RyJidProperty property;
	
	@Bean
	AdapterBean adapterBean;
	@Bean
    ApplicationBean applicationBean;
	@Bean
	DiscussionMemberListAdapter adapter;

	@SystemService
	LayoutInflater layoutInflater;

	@ViewById(R.id.listView)
	ListView listView;
	@ViewById(R.id.empty_layout)
	View empty_layout;

	/**
	 * Type of jid as reported by property, read once in afterViews.
	 */
	private RyJidProperty.Type type;

	@AfterViews
	void afterViews() {
		type = property.getType(jid);
		// A jid that is not a discussion shows a toast and leaves through popBackStack without
		// setting up the list.
		if (type == RyJidProperty.Type.discuss) {
			// Checkboxes appear only in choose mode, and the adapter receives the host's currently
			// selected jids.
			adapter.setShowCheckBox(getIsChoonse());
			adapter.setJids(getJids());
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String jid = (String) parent.getAdapter().getItem(position);
					if (jid != null) {
						if(getIsChoonse()){
							// Members in the host's original set cannot be toggled.
							// getOriginalJids is null only when the host is not
							// ContactChooserActivity, and then getIsChoonse is false, so this
							// branch is not reached.
							if(!getOriginalJids().contains(jid)){
								CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
								// 会调用checkbox的onCheckedChanged方法
								checkBox.toggle();
								// The checkbox state after toggling decides whether the jid is
								// added to or removed from the host's selection; the host then
								// refreshes its selected view.
								if (checkBox.isChecked()) {
									addJid(jid);
								} else {
									removeJid(jid);
								}
								refreshSelected();
							}
						}else{
							// Outside choose mode, a tap opens the member's card and finishes the
							// hosting activity.
							startActivity(RooyeeIntentBuilder.buildVCard(jid));
							getActivity().finish();
						}
					}
				}
			});

			// Pauses image loading while scrolling and resumes it when the list is idle.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						applicationBean.getImageLoader().resume();
					} else {
						applicationBean.getImageLoader().pause();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			handleData();
		} else {
			applicationBean.showToast("Jid类型不是讨论组类型");
			popBackStack();
		}
	}

	@Background(serial = TAG)
	void handleData() {
		showLoading();
		List<String> list = null;
		try {
			// If the manager has no group for jid, getDiscussion returns null and this call
			// throws. Like any exception, it is logged, and the finally block still passes null to
			// refreshView.
			list = JavaUtils.collectionToList(discussionManager.getDiscussion(jid).getMembers());
			if (!list.isEmpty()) {
				// 按名称排序
				final Collator collator = Collator.getInstance(Locale.CHINESE);
				// Orders members by nickname with Chinese collation. Members with an empty
				// nickname are placed after all named members.
				Collections.sort(list, new Comparator<String>() {
					public int compare(String lhs, String rhs) {
						String name1 = property.getNickName(lhs);
						String name2 = property.getNickName(rhs);
						if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
							// Example: lhs without a nickname and rhs named give 1 - 0 = 1, so lhs
							// sorts after rhs; two empty names give 0 and compare as equal.
							return (TextUtils.isEmpty(name1) ? 1 : 0) - (TextUtils.isEmpty(name2) ? 1 : 0);
						}
						return collator.compare(name1, name2);
					}
				});
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			refreshView(list);
		}
		hideLoading();
	}

	/**
	 * REUSE runs the body directly when already on the UI thread; an empty adapter shows
	 * empty_layout.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView(Collection<String> list) {
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		if (adapter.getCount() <= 0) {
			listView.setBackgroundDrawable(null);
			empty_layout.setVisibility(View.VISIBLE);
		} else {
			listView.setBackgroundColor(Color.WHITE);
			empty_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each helper below acts only when the host is a ContactChooserActivity. Otherwise add, remove
	 * and refresh do nothing, the jid lists are null and choose mode is false.
	 */
	private void addJid(String jid){
		if((getActivity() instanceof ContactChooserActivity)){
			((ContactChooserActivity)getActivity()).addJid(jid);
		}
	}
	
	private void removeJid(String jid){
		if((getActivity() instanceof ContactChooserActivity)){
			((ContactChooserActivity)getActivity()).removeJid(jid);
		}
	}
	
	private List<String> getJids(){
		List<String> jids = null;
		if((getActivity() instanceof ContactChooserActivity)){
			jids = ((ContactChooserActivity)getActivity()).getJidList();
		}
		return jids;
	}
	
	private List<String> getOriginalJids(){
		List<String> jids = null;
		if((getActivity() instanceof ContactChooserActivity)){
			jids = ((ContactChooserActivity)getActivity()).getOriginalJids();
		}
		return jids;
	}
	
	private boolean getIsChoonse(){
		if((getActivity() instanceof ContactChooserActivity)){
			return ((ContactChooserActivity)getActivity()).getIsChoonse();
		}
		return false;
	}

	private void refreshSelected(){
		if((getActivity() instanceof ContactChooserActivity)){
			((ContactChooserActivity)getActivity()).refreshSelected();
		}
	}
	
	/**
	 * Redraws the rows through adapterBean without fetching the members again.
	 */
	@Override
	public void refresh() {
		adapterBean.refreshView(adapter, false);
	}
	
	/**
	 * Only avatar or nickname changes for a jid currently in the adapter redraw the list. The loop
	 * stops at the first match, so the list is redrawn once.
	 */
	public void onEventMainThread(RyJidProperty.RyEventPropertyChange event) {
		if(event.isHeadImageChanged() || event.isNickNameChanged()){
			for(String memberJid:adapter.getDatas()){
				if(XMPPUtils.sameJid(memberJid, event.getJid(), false)){
					adapterBean.refreshView(adapter, true);
					break;
				}
			}
		}
	}
}
