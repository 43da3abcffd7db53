/*
 * Lists the user's subscribed contacts with online ones first. Tapping a contact either opens its
 * contact card or, when a ContactChooserActivity host is in choose mode, ticks it on or off.
 * handleData filters and sorts the roster on a serial background executor, and refreshView shows
 * the result, or an empty view, on the UI thread. Selection state lives in the activity: the
 * fragment reads the current and original jid lists from it and reports each toggle back through
 * addJid, removeJid and refreshSelected. Under any other host activity these helpers give no
 * choose mode, null lists and no-ops.
 */
package com.branoro.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.ContactChooserListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;

import java.text.Collator;
import java.util.ArrayList;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 联系人选择窗口
 */
@EFragment(R.layout.view_common_listview)
public class RosterChooseFragment extends MdBaseChooserFragment {
	private static final String TAG = "RosterChooseFragment";

	@ViewById(R.id.listView)
	ListView listView;
	@ViewById(R.id.empty_layout)
	View empty_layout;
	@Inject
	RyJidProperty property;
	@Inject
	RyContactManager contactManager;
	@Inject
	RyPresenceManager presenceManager;
	@Inject
	RyConnection connection;
	@Bean
	ContactChooserListAdapter adapter;
	@Bean
	AdapterBean adapterBean;
	@Bean
	ApplicationBean applicationBean;

	@AfterViews
	void afterViews() {
		// Choose mode and the preselected jids are read from the host once, when the views are
		// ready.
		adapter.setShowCheckBox(getIsChoonse());
		adapter.setJids(getJids());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RyContactEntry item = (RyContactEntry) parent.getAdapter().getItem(position);
				if (item != null) {
					if (getIsChoonse()) {
						// Contacts chosen before the screen opened stay locked, and tapping them
						// does nothing. getOriginalJids is non-null only for a
						// ContactChooserActivity host, which choose mode already requires.
						if (!getOriginalJids().contains(item.getJid())) {
							// The row's own checkbox is flipped first, and its new state decides
							// whether the jid is added or removed.
							CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
							checkBox.toggle();
							if (checkBox.isChecked()) {
								addJid(item.getJid());
							} else {
								removeJid(item.getJid());
							}
							refreshSelected();
						}
					} else {
						startActivity(RooyeeIntentBuilder.buildVCard(item.getJid()));
						// Outside choose mode, the chooser screen closes after opening the contact
						// card.
						RosterChooseFragment.this.getActivity().finish();
					}
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes once it is idle.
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
		handleData();
	}

	@Background(serial = TAG)
	void handleData() {
		// Runs off the UI thread. refreshView in finally shows whatever was collected, even if
		// reading the roster throws part way through.
		showLoading();
		List<RyContactEntry> listFriend = new ArrayList<RyContactEntry>();
		try {
			for (RyContactEntry contactEntry : contactManager.getEntries()) {
				// Skips the user's own entry and keeps only entries whose isSubscription is true.
				if (!XMPPUtils.sameJid(contactEntry.getJid(),
						connection.getJid(), false)) {
					if (contactEntry.isSubscription()) {
						listFriend.add(contactEntry);
					}
				}
			}

			if (!listFriend.isEmpty()) {
				// Nicknames are compared using Chinese-locale collation.
				final Collator collator = Collator.getInstance(Locale.CHINESE);
				Collections.sort(listFriend,
						new Comparator<RyContactEntry>() {
							@Override
							public int compare(RyContactEntry lhs,
									RyContactEntry rhs) {
								int ret;
								Boolean v1 = presenceManager.isOnline(lhs.getJid());
								Boolean v2 = presenceManager.isOnline(rhs.getJid());
								// Online state decides first: v2.compareTo(v1) puts online before
								// offline. E.g. A online named Li, B offline named Wang, and C
								// online with no nickname sort as A, C, B.
								if (v1 == v2) {
									String nickname1 = property.getNickName(lhs.getJid());
									String nickname2 = property.getNickName(rhs.getJid());

									if (!TextUtils.isEmpty(nickname1) && !TextUtils.isEmpty(nickname2)) {
										return collator.compare(nickname1, nickname2);
									} else {
										// Empty nicknames sort after named ones. Two empty nicknames
										// count as equal, so the stable sort keeps their roster order.
										boolean empty1 = TextUtils.isEmpty(nickname1);
										boolean empty2 = TextUtils.isEmpty(nickname2);
										ret = empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
									}
								} else {
									ret = v2.compareTo(v1);
								}
								return ret;
							}
						});
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			refreshView(listFriend);
		}
		hideLoading();
	}

	/**
	 * With REUSE, the body runs directly when already on the UI thread. An empty list clears the
	 * list background and shows the empty layout; otherwise the list gets a white background.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView(Collection<RyContactEntry> lists) {
		adapter.setData(lists);
		adapter.notifyDataSetChanged();
		if (adapter.getCount() <= 0) {
			listView.setBackgroundDrawable(null);
			empty_layout.setVisibility(View.VISIBLE);
		} else {
			listView.setBackgroundColor(Color.WHITE);
			empty_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void refresh() {
		// Re-renders through the shared AdapterBean helper, passing false where the event handlers
		// pass true.
		adapterBean.refreshView(adapter, false);
	}

	public void onEventMainThread(RyFeatureManager.RyEventFeatureLoaded event) {
	}

	private void addJid(String jid) {
		if (getActivity() instanceof ContactChooserActivity) {
			((ContactChooserActivity) getActivity()).addJid(jid);
		}
	}

	private void removeJid(String jid) {
		if (getActivity() instanceof ContactChooserActivity) {
			((ContactChooserActivity) getActivity()).removeJid(jid);
		}
	}

	/**
	 * Returns null under any host other than ContactChooserActivity.
	 */
	private List<String> getJids() {
		return getActivity() instanceof ContactChooserActivity ? ((ContactChooserActivity)getActivity()).getJidList() : null;
	}

	private List<String> getOriginalJids() {
		return getActivity() instanceof ContactChooserActivity ? ((ContactChooserActivity) getActivity()).getOriginalJids() : null;
	}

	private boolean getIsChoonse() {
		return getActivity() instanceof ContactChooserActivity ? ((ContactChooserActivity) getActivity()).getIsChoonse() : false;
	}

	private void refreshSelected() {
		if (getActivity() instanceof ContactChooserActivity) {
			((ContactChooserActivity) getActivity()).refreshSelected();
		}
	}

	public void onEventMainThread(RyJidProperty.RyEventPropertyChange change) {
		// The list refreshes only for a head image, nickname or group change to a jid that the
		// contact manager knows.
		if (change.isHeadImageChanged() || change.isNickNameChanged() || change.isGroupChanged()) {
			if (contactManager.getEntry(change.getJid()) != null) {
				adapterBean.refreshView(adapter, true);
			}
		}
	}
}
