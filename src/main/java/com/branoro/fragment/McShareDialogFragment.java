/*
 * Shows a bottom sheet with one text row per share target stored in the arguments; tapping a row
 * closes the sheet and then reports that target to the listener. The targets are kept in the
 * arguments, so they survive recreation. The listener is a plain field, so after recreation it is
 * null and a tap only dismisses.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.branoro.mmp2.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet of places to share to; the caller is told which one was picked.
 */
public class McShareDialogFragment extends BottomSheetDialogFragment {
    private static final String ARG_TYPES = "types";

    public enum Type {
        MISSION(R.string.p_share_dialog_mission),
        WECHAT(R.string.p_share_dialog_wechat),
        MOMENTS(R.string.p_share_dialog_moments),
        QQ(R.string.p_share_dialog_qq),
        QZONE(R.string.p_share_dialog_qzone);

        @StringRes
        final int title;

        Type(@StringRes int title) {
            this.title = title;
        }
    }

    public interface OnShareListener {
        void onShare(Type type);
    }

    private OnShareListener onShareListener;

    /** Offers the given places, or all of them when none are given. */
    public static McShareDialogFragment newInstance(Type... types) {
        McShareDialogFragment fragment = new McShareDialogFragment();
        Bundle arguments = new Bundle();
        // An empty call such as newInstance() stores all five values in declaration order;
        // newInstance(WECHAT, QQ) stores just those two, in that order.
        arguments.putSerializable(ARG_TYPES, types.length == 0 ? Type.values() : types);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, McShareDialogFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The cast relies on newInstance having put a Type[] under ARG_TYPES; a fragment built
        // without arguments makes requireArguments throw.
        for (Type type : (Type[]) requireArguments().getSerializable(ARG_TYPES)) {
            TextView item = new TextView(inflater.getContext());
            item.setText(type.title);
            item.setOnClickListener(v -> {
                // dismiss comes before the callback, so the sheet closes even when no listener is
                // set.
                dismiss();
                if (onShareListener != null) {
                    onShareListener.onShare(type);
                }
            });
            layout.addView(item);
        }
        return layout;
    }
}
