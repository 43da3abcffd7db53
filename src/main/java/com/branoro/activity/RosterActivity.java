/*
 * Shows the user's contacts sorted by the pinyin of their nicknames, with a letter sidebar for
 * quick jumps. handleData runs on a serial background executor and builds one
 * RosterMemberSortModel for each subscribed contact other than the user's own jid. It sorts them
 * and passes the list to refreshView on the UI thread. Contact add, remove and result events
 * rebuild the whole list. Property and entry change events only redraw the adapter, and only when
 * the affected jid is currently shown. Scrolling pauses image loading so avatars load only when
 * the list is at rest.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branoro.adapter.RosterMemberAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.model.RosterMemberSortModel;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.widget.sidebar.PinyinComparator;
import com.lannonix.unicorn.widget.sidebar.Sidebar;
import com.lannonix.unicorn.widget.sidebar.SortModel;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EActivity(R.layout.activity_group_member)
public class RosterActivity extends MdBaseActivity {

	private static final String TAG = RosterActivity.class.getSimpleName();

	@ViewById(R.id.group_member_list)
	StickyListHeadersListView listView;

	@ViewById(R.id.dialog)
	TextView dialogView;

	@ViewById(R.id.sidebar)
	Sidebar sidebar;

	@Bean
	RosterMemberAdapter adapter;

	/**
	 * This field and contactManager are filled by Dagger member injection, not by
	 * AndroidAnnotations.
	 */
	@Inject
	RyJidProperty property;
	@Inject
	RyContactManager contactManager;

	@ViewById(R.id.empty_layout)
	View empty_layout;

	@Bean
	AdapterBean adapterBean;
	@Bean
	ApplicationBean applicationBean;

	@Click(R.id.search_action)
	void clickSearch() {
		Intent to = RooyeeIntentBuilder.buildContactSearch("all");
		startActivity(to);
	}

	@AfterViews
	void afterViews() {
		getCustomActionBar().setTitle(getString(R.string.roster_title));
		// 设置适配器
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);

		// 设置右侧触摸监听
		sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
			@Override
			public void onTouchingChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s);
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RosterMemberSortModel item = (RosterMemberSortModel) parent.getAdapter().getItem(position);
				// A null item at the clicked position is ignored, so no vCard screen opens.
				if (item != null) {
					startActivity(RooyeeIntentBuilder.buildVCard(item.getJid()));
				}
			}
		});

		// ListView滚动时，如果没有停止滚动，禁止加载成员头像
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The image loader resumes only in the idle state. Both fling and touch scrolling
				// pause it.
				if (scrollState == SCROLL_STATE_IDLE)
					applicationBean.getImageLoader().resume();
				else
					applicationBean.getImageLoader().pause();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		sidebar.setDialog(dialogView);
		handleData();
	}

	/**
	 * With serial set, overlapping reloads triggered by events run one after another on the same
	 * named executor instead of in parallel.
	 */
	@Background(serial = "RosterActivity")
	void handleData() {
		showLoading();
		List<RosterMemberSortModel> lists = new ArrayList<RosterMemberSortModel>();
		try {
			for (RyContactEntry entry : contactManager.getEntries()) {
				// Skips the user's own jid and any entry without a subscription.
				if (!XMPPUtils.sameJid(entry.getJid(), connection.getJid(), false) && entry.isSubscription()) {
					RosterMemberSortModel sortModel = new RosterMemberSortModel();
					SortModel subSortModel = new SortModel();
					subSortModel.setName(property.getNickName(entry.getJid()));

					// Only a non-empty nickname gets a letter. For example, pinyin "zhangsan"
					// gives "Z". Nameless entries keep their letters unset.
					if (!TextUtils.isEmpty(subSortModel.getName())) {
						// Uses an empty separator and no tone marks, so the first character is a
						// plain letter.
						String pinyin = PinyinHelper.convertToPinyinString(subSortModel.getName(), "", PinyinFormat.WITHOUT_TONE);
						subSortModel.setLetters(pinyin.substring(0, 1).toUpperCase());
					}
					sortModel.setJid(entry.getJid());
					sortModel.setSortModel(subSortModel);
					lists.add(sortModel);
				}
			}

			if (!lists.isEmpty())
				Collections.sort(lists, new SortGroupMemberByPinYin());
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			refreshView(lists);
		}

		hideLoading();
	}

	/**
	 * REUSE runs the method directly when already on the main thread, and posts it otherwise.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView(Collection<RosterMemberSortModel> lists) {
		adapter.setData(lists);
		adapter.notifyDataSetChanged();
		// The empty layout replaces the list background when no contacts remain.
		if (adapter.getCount() <= 0) {
			listView.setBackgroundDrawable(null);
			empty_layout.setVisibility(View.VISIBLE);
		} else {
			listView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			empty_layout.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(RyJidProperty.RyEventPropertyChange event) {
		// Reacts only to head image, nickname or group changes. A single matching jid is enough to
		// trigger one redraw.
		if (event.isHeadImageChanged() || event.isNickNameChanged() || event.isGroupChanged()) {
			for (RosterMemberSortModel member : adapter.getDatas()) {
				String jid1 = member.getJid();
				String jid2 = event.getJid();
				if (XMPPUtils.sameJid(jid1, jid2, false)) {
					adapterBean.refreshView(adapter, true);
					break;
				}
			}
		}
	}

	public void onEventMainThread(RyContactManager.RyEventXMPPContactEntryRemove event) {
		// Removal, new entries and contact results all need a full rebuild because membership or
		// order may change.
		handleData();
	}

	public void onEventMainThread(RyContactManager.RyEventXMPPContactEntryNew event) {
		handleData();
	}

	public void onEventMainThread(RyContactManager.RyEventXMPPContactResult event) {
		handleData();
	}

	public void onEventMainThread(RyContactManager.RyEventXMPPContactEntryChange event) {
		// Changes to an entry that is not displayed are ignored.
		for (RosterMemberSortModel member : adapter.getDatas()) {
			String jid1 = member.getJid();
			String jid2 = event.getEntry().getJid();
			if (XMPPUtils.sameJid(jid1, jid2, false)) {
				adapterBean.refreshView(adapter, true);
				break;
			}
		}
	}

	/**
	 * 成员按拼音排序比较器
	 * 
	 */
	private class SortGroupMemberByPinYin implements Comparator<RosterMemberSortModel> {

		private PinyinComparator pinyinComparator = new PinyinComparator();

		/**
		 * A pair where either side is null compares as equal, which leaves those items' relative
		 * order to the sort.
		 */
		public int compare(RosterMemberSortModel o1, RosterMemberSortModel o2) {
			if (o1 != null && o2 != null) {
				return pinyinComparator.compare(o1.getSortModel(), o2.getSortModel());
			}
			return 0;
		}
	}
}
