/*
 * Wraps an inflated call-record list item and hands out its child views as typed fields, so
 * callers avoid repeated lookups. Either inflate method creates the view tree from the layout and
 * passes it to bind, which finds each required child by id and fails with a NullPointerException
 * naming the first one absent. The root must be a RelativeLayout, and the container field refers
 * to that same root view rather than to a child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * View binding for {@code R.layout.view_adapter_call_record}.
 *
 * @see ViewBinding
 */
public final class CallRecordItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView callIcon;

    /**
     * Not a separate child: bind fills it with the root view itself, so changes made through it
     * apply to the whole item.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView callState;

    @NonNull
    public final TextView datetime;

    @NonNull
    public final ImageView head;

    @NonNull
    public final TextView name;

    @NonNull
    public final LinearLayout nameLayout;

    @NonNull
    public final ImageView state;

    public CallRecordItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView callIcon,
            @NonNull RelativeLayout container, @NonNull TextView callState,
            @NonNull TextView datetime, @NonNull ImageView head, @NonNull TextView name,
            @NonNull LinearLayout nameLayout, @NonNull ImageView state) {
        this.root = rootView;
        this.callIcon = callIcon;
        this.container = container;
        this.callState = callState;
        this.datetime = datetime;
        this.head = head;
        this.name = name;
        this.nameLayout = nameLayout;
        this.state = state;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static CallRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no LayoutParams from a parent and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallRecordItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the layout's root attributes become LayoutParams; attaching
        // is left to the explicit addView below, so the view is attached at most once.
        View root = inflater.inflate(R.layout.view_adapter_call_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CallRecordItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Lookups run in a fixed order and each sets id first, so a break leaves id holding the
        // first missing view; the casts assume the layout's element types, and a different type
        // throws ClassCastException.
        missingId: {
            id = R.id.call_icon;
            ImageView callIcon = rootView.findViewById(id);
            if (callIcon == null) {
                break missingId;
            }

            // Cast before the remaining lookups, so a root that is not a RelativeLayout fails here
            // with ClassCastException rather than with the missing-view error.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.call_state;
            TextView callState = rootView.findViewById(id);
            if (callState == null) {
                break missingId;
            }

            id = R.id.datetime;
            TextView datetime = rootView.findViewById(id);
            if (datetime == null) {
                break missingId;
            }

            id = R.id.head;
            ImageView head = rootView.findViewById(id);
            if (head == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            id = R.id.name_layout;
            LinearLayout nameLayout = rootView.findViewById(id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.state;
            ImageView state = rootView.findViewById(id);
            if (state == null) {
                break missingId;
            }

            return new CallRecordItemBinding((RelativeLayout) rootView, callIcon, container,
                    callState, datetime, head, name, nameLayout, state);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
