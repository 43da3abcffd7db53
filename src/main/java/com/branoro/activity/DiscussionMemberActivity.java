/*
 * Lists the members of one discussion, named by the jid extra, in a sticky-header list indexed by
 * the first pinyin letter of each nickname. afterViews accepts the jid only when the property
 * service types it as a discussion. It then wires one ListDataHandleFacade as the scroll,
 * item-click and sidebar listener and starts loading. initDataInBackground fetches member jids on
 * a serial background queue, builds sorted models through the facade and hands them to refreshView
 * on the UI thread, which toggles the empty layout. A contact-chooser result adds members and
 * opens the chat, and property-change events refresh the same adapter.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branoro.adapter.DiscussionMemberAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.DiscussionBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.widget.sidebar.DiscussionMemberSortModel;
import com.lannonix.unicorn.widget.sidebar.PinyinComparator;
import com.lannonix.unicorn.widget.sidebar.Sidebar;
import com.lannonix.unicorn.widget.sidebar.SortModel;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EActivity(R.layout.activity_group_member)
public class DiscussionMemberActivity extends MdBaseActivity {

    private static final String TAG = "DiscussionMemberActivity";

    @Extra( "jid" )
    String jid;

    @ViewById( R.id.dialog )
    TextView dialogView;

    @ViewById( R.id.sidebar )
    Sidebar sidebar;

    @ViewById( R.id.empty_layout )
    View empty_layout;

    @ViewById( R.id.group_member_list )
    StickyListHeadersListView listView;

    @Bean
    DiscussionMemberAdapter adapter;

    @Inject
    RyConnection connection;

    @Inject
    RyJidProperty property;

    @Inject
    RyDiscussionManager discussionManager;

    @Bean
    DiscussionBean discussionBean;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    AdapterBean adapterBean;

    @StringRes(R.string.warning_create_discussion_failure)
    String warning_create_discussion_failure;

    /**
     * Created in afterViews only for a discussion jid; initDataInBackground calls createData on
     * it, so loading must not start before it is set.
     */
    private ListDataHandleFacade facade;

    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle( getString( R.string.discussion_member_title ));
        RyJidProperty.Type type = property.getType( jid );
        // Both conditions must hold; an empty jid or any other type shows a toast and closes the
        // screen without loading.
        if ( !TextUtils.isEmpty( jid ) && ( type == RyJidProperty.Type.discuss ) ) {
            facade = new ListDataHandleFacade();
            listView.setAdapter( adapter );
            listView.setOnScrollListener( facade );
            listView.setOnItemClickListener( facade );
            sidebar.setOnTouchingChangedListener( facade );
            sidebar.setDialog( dialogView );
            initDataInBackground();
        } else {
            applicationBean.showToast( "Jid类型不是讨论组" );
            finish();
        }
    }

    @Click(R.id.locality_search)
    void clickSearch() {
        startActivity(RooyeeIntentBuilder.buildContactSearch("discussion"));
    }

    /**
     * The serial id queues repeated loads so that two runs never overlap.
     */
    @Background( serial = "DiscussionMemberActivity" )
    void initDataInBackground() {
        showLoading();
        // Stays null when the discussion is unknown or a call throws, such as a PinyinException
        // from createData; the finally block still passes it to refreshView.
        Collection<DiscussionMemberSortModel> lists = null;
        try {
            RyDiscussion discussion = discussionManager.getDiscussion( jid );
            if ( discussion != null ) {
                lists = facade.createData( discussion.getMembers() );
            }
        } catch ( Exception e ) {
            FxLog.e( e.getMessage() );
        } finally {
            refreshView( lists );
        }
        hideLoading();
    }

    /**
     * REUSE runs the body directly when the caller is already on the UI thread instead of posting
     * it; calls from initDataInBackground are posted.
     */
    @UiThread( propagation = UiThread.Propagation.REUSE )
    void refreshView( Collection<DiscussionMemberSortModel> lists ) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // The view state follows the adapter's count after setData, so a discussion with no
        // members shows the empty layout instead of the list.
        if ( adapter.getCount() <= 0 ) {
            listView.setBackgroundDrawable( null );
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor( Color.WHITE );
            empty_layout.setVisibility( View.GONE );
        }
    }

    /**
     * Runs in the background because joinDiscussionChat may block; goToChat then opens the chat
     * for the activity's jid field, which equals this parameter when called from
     * onResultContactChooser.
     */
    @Background
    void inviteDiscussion( final String jid, final String[] invitees ) {
        discussionBean.joinDiscussionChat( jid, invitees );
        goToChat();
    }

    @UiThread
    void goToChat() {
        startActivity( RooyeeIntentBuilder.buildChat(jid) );
    }

    @OnActivityResult( Activity.RESULT_FIRST_USER + 1 )
    void onResultContactChooser( int resultCode, Intent data ) {
        // Only RESULT_FIRST_USER with a jids extra counts as a choice; any other result is
        // ignored.
        if ( resultCode == Activity.RESULT_FIRST_USER && data != null && data.hasExtra( "jids" ) ) {
            String[] invitees = (String []) data.getSerializableExtra( "jids" );
            // The jid's type is checked again before the chosen jids are added, so a
            // non-discussion jid never reaches inviteDiscussion.
            if ( property.getType( jid ) == RyJidProperty.Type.discuss ) {
                inviteDiscussion( jid, invitees );
            }
        }
    }

    /**
     * 刷新群组资料
     * */
    public void onEventMainThread( RyJidProperty.RyEventPropertyChange change ) {
        // Only head-image, nickname or group changes matter; the whole adapter is refreshed once
        // when any listed member's jid matches, and break stops the scan at the first match.
        if ( change.isHeadImageChanged() || change.isNickNameChanged() || change.isGroupChanged() ) {
            for ( DiscussionMemberSortModel model : adapter.getDatas() ) {
                if ( XMPPUtils.sameJid( model.getJid(), change.getJid(), false ) ) {
                    adapterBean.refreshView( adapter, true );
                    break;
                }
            }
        }
    }

    /**
     * One object acts as the sidebar, item-click and scroll listener and as the comparator used to
     * sort members. As an inner class, it reads the activity's adapter, listView, property and
     * applicationBean.
     */
    private class ListDataHandleFacade implements AbsListView.OnScrollListener, Sidebar.OnTouchingChangedListener, AdapterView.OnItemClickListener, Comparator<DiscussionMemberSortModel> {

        private PinyinComparator pinyinComparator = new PinyinComparator();

        @Override
        public void onTouchingChanged( String s ) {
            // Jumps to the first row of the touched letter's section; -1 means no member has that
            // letter, so the list does not move.
            int position = adapter.getPositionForSection( s );
            if ( position != -1 ) {
                listView.setSelection( position );
            }
        }

        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's model opens that member's card; a null item is ignored.
            DiscussionMemberSortModel memberSortModel = (DiscussionMemberSortModel) parent.getAdapter().getItem( position );
            if ( memberSortModel != null ) {
                startActivity(RooyeeIntentBuilder.buildVCard(memberSortModel.getJid()));
            }
        }

        @Override
        public void onScrollStateChanged( AbsListView view, int scrollState ) {
            // Image loading is paused while the list is touched or flinging and resumed only when
            // it comes to rest, so rows that just pass by do not start loads.
            if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
                applicationBean.getImageLoader().resume();
            } else {
                applicationBean.getImageLoader().pause();
            }
        }

        @Override
        public void onScroll(AbsListView view,  int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * 构造数据
         * */
        public List< DiscussionMemberSortModel > createData(Collection<String> src) throws PinyinException {
            // Each member jid becomes a model whose sort name is its nickname and whose letter is
            // the first character of that name's toneless pinyin, upper-cased.
            List< DiscussionMemberSortModel > result = new ArrayList<>();
            for ( String jid : src ) {
                DiscussionMemberSortModel model = new DiscussionMemberSortModel();
                SortModel sortModel = new SortModel();
                sortModel.setName( property.getNickName( jid ) );
                // Example: a nickname whose toneless pinyin starts with "zhang" gets the letter Z.
                // A PinyinException here propagates to initDataInBackground, which logs it and
                // refreshes with no data.
                sortModel.setLetters( PinyinHelper.convertToPinyinString( sortModel.getName(), "", PinyinFormat.WITHOUT_TONE ).substring( 0, 1 ).toUpperCase() );
                model.setJid( jid );
                model.setSortModel( sortModel );
                result.add( model );
            }
            // Sorts in place with compare below, so members sharing a letter sit together in the
            // order PinyinComparator defines.
            if ( !result.isEmpty() ) {
                Collections.sort( result, this );
            }
            return result;
        }

        @Override
        public int compare( DiscussionMemberSortModel lhs, DiscussionMemberSortModel rhs ) {
            // Delegates to PinyinComparator on the nested SortModel, which holds the name and
            // letter set in createData.
            return pinyinComparator.compare( lhs.getSortModel(), rhs.getSortModel() );
        }
    }
}
