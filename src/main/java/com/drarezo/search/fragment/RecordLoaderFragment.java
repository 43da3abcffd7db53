/*
 * Shows matching chat-history messages from the IM content provider through a CursorLoader. A
 * Bundle built with the ARG_* keys supplies the URI path, projection, selection, selection
 * arguments and sort order. onActivityCreated starts the loader with the fragment arguments when
 * they are present, and search() starts it with any given Bundle. The loaded cursor is swapped
 * into a RecordLoaderAdapter whose keyword comes from setKeyword, and tapping a row opens that
 * conversation at the message.
 */
package com.drarezo.search.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.im.provider.ImProvider;
import com.drarezo.search.adapter.RecordLoaderAdapter;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.fragment.McBaseFragment;
import com.branoro.mmp2.R;

import app.eventbus.analytics.AnalyticsTracker;

/**
 * 历史聊天记录
 */
public class RecordLoaderFragment extends McBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The path is appended directly after the provider authority, so it must begin with "/".
     */
    public static final String ARG_PATH = "path";
    public static final String ARG_PROJECTION = "projection";
    public static final String ARG_SELECTION = "selection";
    public static final String ARG_SELECTION_ARGS = "selectionArgs";
    public static final String ARG_SORT_ORDER = "sortOrder";
    public RecordLoaderAdapter mAdapter;
    public String mKeyword;
    public RecyclerView list;

    public static RecordLoaderFragment newInstance() {
        return new RecordLoaderFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader starts automatically only when arguments were supplied.
        if (getArguments() != null) {
            search(getArguments());
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Without arguments, the whole /message table is queried with default projection,
        // selection and order.
        if (args != null) {
            Uri uri = Uri.parse("content://" + ImProvider.getAuthority(requireContext()) + args.getString(ARG_PATH));
            return new CursorLoader(requireContext(),
                    uri,
                    args.getStringArray(ARG_PROJECTION),
                    args.getString(ARG_SELECTION),
                    args.getStringArray(ARG_SELECTION_ARGS),
                    args.getString(ARG_SORT_ORDER)
            );
        }
        return new CursorLoader(requireContext(),
                Uri.parse("content://" + ImProvider.getAuthority(requireContext()) + "/message"), null, null, null, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_search_fragment_record_loader, container, false);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's cursor so it holds no reference to a cursor the loader is releasing.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (RecyclerView) view.findViewById(R.id.list);
        // The override reads mKeyword on each call, so a later setKeyword changes what the adapter
        // reports.
        mAdapter = new RecordLoaderAdapter(null) {
            @Override
            public String getKeyword() {
                return mKeyword;
            }
        };

        mAdapter.setOnItemClickListener((view1, msg) -> {
            // The chat partner is the recipient, with the message app_key, when this user sent the
            // message, and otherwise the sender, with the sender's app. The title falls back to
            // the sid when there are no arguments.
            V5ChatActivity.intent(getContext())
                    .sid(msg.getSId())
                    .name(getArguments() == null ? msg.getSId() : getArguments().getString("name"))
                    .uid(msg.isSender() ? msg.getToId() : msg.getFId())
                    .appkey(msg.isSender() ? msg.getApp_key() : msg.getfApp())
                    .msg(msg)
                    .rollback(1)
                    .start();

        });
        list.setAdapter(mAdapter);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        McEmptyLayout.bindTarget(list).bindAdapter(mAdapter).setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.p_search_no_result);


    }

    public void search(Bundle args) {
        // initLoader with id 0 reuses an existing loader 0, whose original arguments then stay in
        // effect.
        LoaderManager.getInstance(this).initLoader(0, args, this);
    }

    public void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The keyword is added to the display event only when the cursor has at least one row.
        mAdapter.swapCursor(data);
        Bundle bundle = new Bundle();
        bundle.putString("module", "\u6d88\u606f\u9891\u9053");
        bundle.putString("sub_module", "\u5386\u53f2\u804a\u5929\u8bb0\u5f55");
        bundle.putString("page_name", "success");
        if (data != null && data.getCount() > 0) {
            bundle.putString("keyword", mAdapter.getKeyword());
        }
        AnalyticsTracker.track("search_result_display", bundle);

    }
}
