/*
 * Binds the to-do list layout: a CoordinatorLayout root holding a RecyclerView and a bottom bar
 * that has its own nested binding. bind finds the bottom bar view, wraps it with
 * PMsgTodoLayoutBottomBarBinding.bind and then finds the list. Callers reach the bar through the
 * binding stored in the bottomBar field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class TodoListBinding2 implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final PMsgTodoLayoutBottomBarBinding bottomBar;

    @NonNull
    public final RecyclerView list;

    public TodoListBinding2(@NonNull CoordinatorLayout rootView,
            @NonNull PMsgTodoLayoutBottomBarBinding bottomBar, @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.list = list;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TodoListBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TodoListBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.p_msg_todo_fragment_todo_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TodoListBinding2 bind(@NonNull View rootView) {
        // id tracks the ID being searched, so the throw below names whichever of bottom_bar or
        // list was absent.
        int id;
        missingId: {
            id = R.id.bottom_bar;
            View bottomBar = rootView.findViewById(id);
            if (bottomBar == null) {
                break missingId;
            }
            // The nested bind runs before list is searched, so any exception from it propagates
            // directly instead of the missing-ID message, and the list lookup is skipped.
            PMsgTodoLayoutBottomBarBinding binding_bottomBar = PMsgTodoLayoutBottomBarBinding.bind(bottomBar);

            id = R.id.list;
            RecyclerView list = (RecyclerView) rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            // The raw bottom-bar view is not stored; only its binding is kept.
            return new TodoListBinding2((CoordinatorLayout) rootView, binding_bottomBar, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
