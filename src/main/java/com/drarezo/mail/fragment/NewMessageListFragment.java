/*
 * Each page keeps a LocalSearch and a search-page flag in its arguments, so both survive the
 * fragment being recreated. load queries EmailProvider once for each account uuid of the search,
 * using the search's selection and arguments. It collects the rows as strings in COLUMNS order,
 * merges them newest first, and refills the list adapter. A content observer on the provider URI
 * reloads the list whenever the provider reports a change. It is registered after the first load
 * in onCreateView and removed in onDestroyView.
 */
package com.drarezo.mail.fragment;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.provider.EmailProvider;
import com.drarezo.mail.search.LocalSearch;
import com.fsck.k9.mail.Address;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.mail.AccountManager;
import app.core.mail.controller.MessagingController;
import app.core.mail.message.MessageReference;

/**
 * A page of the mailbox: the messages of the local store that match its search, newest first; a tap opens
 * one. A folder page also synchronises its folders with the server when it is created (a search page only
 * searches what is kept).
 */
public class NewMessageListFragment extends Fragment {
    private static final String ARG_SEARCH = "search";
    private static final String ARG_SEARCH_PAGE = "searchPage";
    /**
     * Row arrays keep this order: 0 uid, 1 folder name, 2 subject, 3 packed senders, 4 account
     * uuid, 5 date as text.
     */
    private static final String[] COLUMNS = {"uid", "folder_name", "subject", "sender_list", "account_uuid", "date"};

    private int position;
    private ArrayAdapter<String[]> adapter;
    /**
     * Change callbacks arrive on the main looper, so load can refill the adapter directly.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            load();
        }
    };

    public static NewMessageListFragment newInstance(LocalSearch search) {
        return newInstance(search, false);
    }

    public static NewMessageListFragment newInstance(LocalSearch search, boolean searchPage) {
        NewMessageListFragment fragment = new NewMessageListFragment();
        Bundle args = new Bundle();
        // The search is stored as Serializable, and getSearch casts it back on every call.
        args.putSerializable(ARG_SEARCH, search);
        args.putBoolean(ARG_SEARCH_PAGE, searchPage);
        fragment.setArguments(args);
        return fragment;
    }

    /** The page's place among its pager's pages. */
    public void setPosition(int position) {
        this.position = position;
    }

    private LocalSearch getSearch() {
        return (LocalSearch) requireArguments().getSerializable(ARG_SEARCH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only folder pages synchronise. Each known account whose uuid is in the search has every
        // folder of the search synchronised.
        if (!requireArguments().getBoolean(ARG_SEARCH_PAGE)) {
            MessagingController controller = MessagingController.getInstance(requireContext());
            for (Account account : AccountManager.getInstance(requireContext()).getAccounts()) {
                if (getSearch().getAccountUuids().contains(account.getUuid())) {
                    for (String folder : getSearch().getFolderNames()) {
                        controller.synchronizeMailbox(account, folder, null, null);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // ArrayAdapter first fills text1 with the row's toString; getView then overwrites text1
        // with the subject and text2 with the sender.
        adapter = new ArrayAdapter<String[]>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                String[] row = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(row[2]) ? getString(R.string.general_no_subject) : row[2]);
                // The sender line shows the first sender's display name, or its address when the
                // name is empty.
                Address[] senders = Address.unpack(row[3]);
                ((TextView) view.findViewById(android.R.id.text2)).setText(senders.length == 0 ? getString(R.string.general_no_sender)
                        : TextUtils.isEmpty(senders[0].getPersonal()) ? senders[0].getAddress() : senders[0].getPersonal());
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String[] row = adapter.getItem(position);
            // The reference is built from the row: account uuid (4), folder name (1) and uid (0).
            MessageViewActivity.start(requireContext(), new MessageReference(row[4], row[1], row[0], null), 0);
        });
        // load runs before the observer is registered, so the list is filled once at creation even
        // if nothing changes.
        load();
        requireContext().getContentResolver().registerContentObserver(EmailProvider.CONTENT_URI, true, observer);
        return list;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops reloads once the list view is gone, since load refills its
        // adapter.
        requireContext().getContentResolver().unregisterContentObserver(observer);
        super.onDestroyView();
    }

    private void load() {
        List<String[]> rows = new ArrayList<>();
        LocalSearch search = getSearch();
        for (String accountUuid : search.getAccountUuids()) {
            List<String> args = new ArrayList<>();
            // A fresh argument list is given to getSelection for each account, and that same list
            // becomes the query's selection arguments.
            String selection = search.getSelection(args);
            Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/messages");
            // Each account's query is sorted by date and then id, but the merge below sorts all
            // rows by date alone.
            try (Cursor cursor = requireContext().getContentResolver().query(uri, COLUMNS, selection, args.toArray(new String[0]), "date DESC, id DESC")) {
                // A null cursor adds no rows for that account.
                while (cursor != null && cursor.moveToNext()) {
                    String[] row = new String[COLUMNS.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = cursor.getString(i);
                    }
                    rows.add(row);
                }
            }
        }
        // Newest first across accounts. Collections.sort is stable, so rows with equal dates keep
        // their per-account order. Dates 5 and 9 from one account and 7 from another give 9, 7, 5.
        Collections.sort(rows, (a, b) -> Long.compare(dateOf(b), dateOf(a)));
        adapter.clear();
        adapter.addAll(rows);
    }

    private static long dateOf(String[] row) {
        // A missing date counts as 0, so the row sorts last; a non-numeric date throws
        // NumberFormatException.
        return row[5] == null ? 0 : Long.parseLong(row[5]);
    }
}
