/*
 * Searches stored chat messages for the current keyword and shows one row per conversation; a tap
 * opens either a list of that conversation's matches or the chat itself. getSearchObservable runs
 * one SQLite query that turns each message body into a JSON array of text items, expands it with
 * json_each, filters by keyword and groups by conversation id, so each row carries a match count
 * and a display name. The rows become IMMessage objects tagged with that count and name, and are
 * appended to the adapter on the main thread, which also decides whether more pages remain. search
 * first checks that the fragment is attached, then chains the base class filter in front of this
 * query.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.SearchLoaderActivity;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.RecordSearchAdapter;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.SqlUtils;
import com.branoro.ConnectApplication;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.MessageDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecordResultFragment extends SearchResultFragment<IMMessage> {
    @Override
    public BaseSearchAdapter<IMMessage> createAdapter(@NonNull SearchEnv env, List<IMMessage> data) {
        BaseSearchAdapter<IMMessage> adapter = new RecordSearchAdapter(data, env);
        adapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<IMMessage>() {
            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, IMMessage data) {
                //埋点
                Bundle searchResultClick1 = new Bundle();
                // Analytics event for a result tap: every key holds a fixed value except
                // object_name, which is added only when the host is a V5SearchActivity and then
                // holds its current tab.
                searchResultClick1.putString("module_name1", "基础服务");
                searchResultClick1.putString("module_name2","搜索");
                searchResultClick1.putString("page_name","搜索");
                searchResultClick1.putString("element_id","click_result_search");
                searchResultClick1.putString("element_content","搜索结果点击");
                searchResultClick1.putString("object_type","tab");
                searchResultClick1.putString("ext_info","聊天记录");
                if (getActivity() instanceof V5SearchActivity){
                    String currentTab = ((V5SearchActivity)getActivity()).getCurrentTab();
                    searchResultClick1.putString("object_name",currentTab);
                }
                searchResultClick1.putString("unique_id", "30000018");
                searchResultClick1.putString("page_eng_name", "page_search");
                AnalyticsTracker.track("user_behavior_event", searchResultClick1);
                // The count is the COUNT(*) value set in getSearchObservable, the number of
                // matching rows for this conversation. With more than one match, the tap opens
                // SearchLoaderActivity for this sid and keyword; otherwise it opens the chat
                // directly with the found message.
                Integer count = (Integer) data.getTag(RecordSearchAdapter.TAG_COUNT);
                if (count > 1) {
                    Intent intent = new Intent(getContext(), SearchLoaderActivity.class);
                    // The name comes from the text shown in the row's name view.
                    intent.putExtra("name", ((RecordSearchAdapter.ItemHolder)holder).name.getText().toString());
                    intent.putExtra("sid", data.getSId());
                    intent.putExtra("keyword", env().getKeyword());
                    startActivity(intent);
                } else {
                    // The peer is the recipient with its app key when the current user sent the
                    // message, and the sender with its app key otherwise; CLEAR_TOP with
                    // SINGLE_TOP brings an existing chat activity in the task to the front instead
                    // of stacking a new one.
                    V5ChatActivity.intent(getContext()).sid(data.getSId())
                            .name(((RecordSearchAdapter.ItemHolder)holder).name.getText().toString())
                            .uid(data.isSender()?data.getToId():data.getFId())
                            .appkey(data.isSender()?data.getApp_key():data.getfApp())
                            .msg(data)
                            .rollback(1)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .start();
                }
            }

            @Override
            public void onFooterClick() {
                // Switches the host to this fragment's tab; nothing happens while env is still
                // unset.
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {
            }
        });
        return adapter;
    }

    @Override
    public Observable<List<IMMessage>> getSearchObservable(final long limit, final long offset) {
        return Observable.fromCallable(() -> {
            // Escaped for the LIKE patterns below, which declare '/' as their escape character.
            String keyword = SqlUtils.sqliteEscape(env().getKeyword());
            // Bound values in order: the current uid (otherId is toId unless it equals that uid,
            // then fId), three copies of %keyword% (sender name for priority, text or title items,
            // body items of subtype 26), then limit and offset, e.g. "15" and "0". content is
            // subtype 1 body wrapped; 7 and 71 body.fName; 2 body.title; a multi-item JSON body as
            // is; other valid JSON wrapped; else empty. A row matches if an item or the sender
            // name contains the keyword; grouping by sId keeps one row per conversation,
            // name-matches first, then newest.
            List<IMRawColumn> rows = MessageDao.getInstance().query("SELECT COUNT(*),Message.* ,IFNull(TeamInfo.name,Message.fName) AS name,IFNull(NullIF" +
                            "(toId,?),fId) AS otherId, message.fName LIKE ? ESCAPE '/' AS priority, " +
                            "CASE WHEN message.subType = 1 " +//处理单一：文字
                            "THEN json_array(json_object('text',message.body)) " +
                            "WHEN message.subType = 7 OR message.subType = 71 "+//处理单一：名片、艾特
                            "THEN json_array(json_object('text',json_extract(message.body,'$.fName'))) " +
                            "WHEN message.subType = 2 "+//处理单一：链接
                            "THEN json_array(json_object('text',json_extract(message.body,'$.title'))) " +
                            "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) > 1 " +//处理多样：混合（艾特、文字、表情）
                            "THEN message.body " +
                            "WHEN json_valid(message.body) = 1 " +//处理单一：表情
                            "THEN json_array(message.body) " +
                            "ELSE json_array() " +//其他不做处理
                            "END AS content " +
                            "FROM Message ,json_each(content) LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id " +
                            "WHERE (message.subType = 1 OR message.subType = 2 OR message.subType = 7 OR message.subType = 71 OR " +
                            "message.subType = 11 OR message.subType = 26 OR message.subType = 40) " +
                            "AND Message.type = 1 " +
                            "AND Message.msgDeliveryState <> 3 " +
                            "AND Message.msgIsDeleted = 0 " +
                            "AND Message.visible = 1 " +
                            "AND (message.subType <> 26 AND json_extract(json_each.value,'$.text','$.title') LIKE ? ESCAPE '/' OR message.subType = 26 AND json_extract(json_each.value,'$.body') LIKE ? ESCAPE '/'" +
                            " OR priority = 1 ) " +
                            "GROUP BY message.sId " +
                            "ORDER BY priority DESC , message.timestamp DESC " +
                            "LIMIT ? OFFSET ? " +
                            ";"
                    , ConnectApplication.getInstance().getLastUid(), "%" + keyword + "%", "%" + keyword + "%","%" + keyword + "%",
                    String.valueOf(limit), String.valueOf(offset));
            List<IMMessage> data = new ArrayList<>();
            for (IMRawColumn row : rows) {
                IMMessage m = new IMMessage();
                MessageDao.getInstance().parse(row, m);
                // COUNT(*) and name are read by the column labels written in the SELECT, so
                // renaming either in the query breaks these lookups.
                m.setTag(RecordSearchAdapter.TAG_COUNT, row.getInt("COUNT(*)"));
                m.setTag(RecordSearchAdapter.TAG_NAME, row.getString("name"));
                m.serial();
                data.add(m);
            }
            return data;
        }).observeOn(AndroidSchedulers.mainThread())
                .map(data->{
                    // A page shorter than mLimit marks the end: 9 rows with mLimit 15 stops scroll
                    // loading, while a full page of 15 leaves it on.
                    setNoMoreData(data.size() < mLimit);
                    mAdapter.addData(data);
                    hideListLoading();
                    return this.data;
                }).compose(this.bindToLifecycle());
    }

    @Override
    public void search(long limit, long offset, boolean reload) {
        // When the fragment is not attached, the base class stores a delayed search in the
        // arguments, and fetchData later runs it with limit 15 and offset 0, so the values passed
        // here are dropped.
        if (!checkFragmentSearchState()) {
            return;
        }
        // The filter stage may drop the request; the query itself runs on io, and results reach
        // the job from getSearchJob on the main thread.
        getFilterSearchObservable(limit, offset, reload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(reload));
    }

    @Override
    public McObserver<List<IMMessage>> createSearchJob() {
        // The callbacks are empty because adapter updates happen in the map step of
        // getSearchObservable; subscribing only drives that chain.
        return new McObserver<List<IMMessage>>(requireContext()) {

            @Override
            public void onSuccess(List<IMMessage> imMessages) throws Exception {

            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void report(Context context, Throwable throwable) {

            }

        };
    }
}
