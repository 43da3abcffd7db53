/*
 * Gives typed access to the views of one notice item layout under a RelativeLayout root: an arrow
 * and a head image, several text views, two McButton instances and a ConstraintLayout Group.
 * Instances are built through bind, reached directly or through the inflate overloads. bind either
 * resolves all eleven children or throws, so an instance it returns has no null field. The holder
 * only keeps references; it sets no text, visibility or listeners itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class GroupNoticeItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView arrowView;

    @NonNull
    public final ImageView imgNoticeHead;

    @NonNull
    public final TextView tvAction;

    @NonNull
    public final McButton tvNoticeAccept;

    @NonNull
    public final TextView tvNoticeAction;

    @NonNull
    public final TextView tvNoticeName;

    @NonNull
    public final TextView tvNoticePosition;

    @NonNull
    public final McButton tvNoticeReject;

    @NonNull
    public final TextView tvNoticeTime;

    @NonNull
    public final ConstraintLayout userItemLayout;

    @NonNull
    public final Group viewOperation;

    public GroupNoticeItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrowView,
            @NonNull ImageView imgNoticeHead, @NonNull TextView tvAction,
            @NonNull McButton tvNoticeAccept, @NonNull TextView tvNoticeAction,
            @NonNull TextView tvNoticeName, @NonNull TextView tvNoticePosition,
            @NonNull McButton tvNoticeReject, @NonNull TextView tvNoticeTime,
            @NonNull ConstraintLayout userItemLayout, @NonNull Group viewOperation) {
        this.rootView = rootView;
        this.arrowView = arrowView;
        this.imgNoticeHead = imgNoticeHead;
        this.tvAction = tvAction;
        this.tvNoticeAccept = tvNoticeAccept;
        this.tvNoticeAction = tvNoticeAction;
        this.tvNoticeName = tvNoticeName;
        this.tvNoticePosition = tvNoticePosition;
        this.tvNoticeReject = tvNoticeReject;
        this.tvNoticeTime = tvNoticeTime;
        this.userItemLayout = userItemLayout;
        this.viewOperation = viewOperation;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Because parent is passed with attachToRoot false, the inflater builds layout params for
        // the root from parent without adding it. The following addView then inserts the root at
        // the end of parent's children.
        View root = inflater.inflate(R.layout.view_group_notice_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupNoticeItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The generic findViewById casts at the assignment, so a view with the right id but a
            // different class throws ClassCastException here instead of reaching the null check.
            id = R.id.arrow;
            ImageView arrowView = rootView.findViewById(id);
            if (arrowView == null) {
                break missingId;
            }

            id = R.id.img_notice_head;
            ImageView imgNoticeHead = rootView.findViewById(id);
            if (imgNoticeHead == null) {
                break missingId;
            }

            id = R.id.tv_action;
            TextView tvAction = rootView.findViewById(id);
            if (tvAction == null) {
                break missingId;
            }

            id = R.id.tv_notice_accept;
            McButton tvNoticeAccept = rootView.findViewById(id);
            if (tvNoticeAccept == null) {
                break missingId;
            }

            id = R.id.tv_notice_action;
            TextView tvNoticeAction = rootView.findViewById(id);
            if (tvNoticeAction == null) {
                break missingId;
            }

            id = R.id.tv_notice_name;
            TextView tvNoticeName = rootView.findViewById(id);
            if (tvNoticeName == null) {
                break missingId;
            }

            id = R.id.tv_notice_position;
            TextView tvNoticePosition = rootView.findViewById(id);
            if (tvNoticePosition == null) {
                break missingId;
            }

            id = R.id.tv_notice_reject;
            McButton tvNoticeReject = rootView.findViewById(id);
            if (tvNoticeReject == null) {
                break missingId;
            }

            id = R.id.tv_notice_time;
            TextView tvNoticeTime = rootView.findViewById(id);
            if (tvNoticeTime == null) {
                break missingId;
            }

            id = R.id.user_item_layout;
            ConstraintLayout userItemLayout = rootView.findViewById(id);
            if (userItemLayout == null) {
                break missingId;
            }

            // viewOperation is a ConstraintLayout Group, which is itself a View with an id, so it
            // is found the same way as the visible widgets.
            id = R.id.view_operation;
            Group viewOperation = rootView.findViewById(id);
            if (viewOperation == null) {
                break missingId;
            }

            // The cast to RelativeLayout means bind accepts only a view whose own type is
            // RelativeLayout, such as the root of view_group_notice_item.
            return new GroupNoticeItemBinding((RelativeLayout) rootView, arrowView, imgNoticeHead,
                    tvAction, tvNoticeAccept, tvNoticeAction, tvNoticeName, tvNoticePosition,
                    tvNoticeReject, tvNoticeTime, userItemLayout, viewOperation);
        }
        // getResourceName turns the failing numeric id into a package:type/entry name, so the
        // message names the missing view by resource name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
