/*
 * Gives typed access to the activity_message_state layout: a ScrollView root holding two grids,
 * each with a text header. A binding comes either from inflate, which builds the layout and passes
 * its root to bind, or from bind called on a view tree inflated elsewhere. bind looks up each
 * child by id once, so callers read the public final fields instead of calling findViewById again.
 * If any child is absent, no binding is made and a NullPointerException names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.MideaGridView;

public final class ActivityMessageStateBinding implements ViewBinding {

    @NonNull
    public final ScrollView root;

    @NonNull
    public final MideaGridView readGrid;

    @NonNull
    public final TextView readedHeader;

    @NonNull
    public final MideaGridView unreadGrid;

    @NonNull
    public final TextView unreadHeader;

    public ActivityMessageStateBinding(@NonNull ScrollView rootView,
                                        @NonNull MideaGridView readGrid,
                                        @NonNull TextView readedHeader,
                                        @NonNull MideaGridView unreadGrid,
                                        @NonNull TextView unreadHeader) {
        // The constructor stores the references without checking them; the non-null guarantee
        // comes only from bind, which passes views it has already found.
        this.root = rootView;
        this.readGrid = readGrid;
        this.readedHeader = readedHeader;
        this.unreadGrid = unreadGrid;
        this.unreadHeader = unreadHeader;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMessageStateBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            // The lookups run in a fixed order: read_grid, readed_header, unread_grid,
            // unread_header. The first null skips the rest, so if both readed_header and
            // unread_grid are absent, only readed_header is reported.
            id = R.id.read_grid;
            MideaGridView readGrid = rootView.findViewById(id);
            if (readGrid != null) {
                id = R.id.readed_header;
                TextView readedHeader = rootView.findViewById(id);
                if (readedHeader != null) {
                    id = R.id.unread_grid;
                    MideaGridView unreadGrid = rootView.findViewById(id);
                    if (unreadGrid != null) {
                        id = R.id.unread_header;
                        TextView unreadHeader = rootView.findViewById(id);
                        if (unreadHeader != null) {

                            // The root is cast, not looked up by id. If the inflated root is not a
                            // ScrollView, this throws ClassCastException instead of the
                            // missing-view exception.
                            return new ActivityMessageStateBinding((ScrollView) rootView,
                                    readGrid,
                                    readedHeader,
                                    unreadGrid,
                                    unreadHeader);
                        }
                    }
                }
            }
        }
        // This is reached only after a lookup returned null, and id still holds that lookup's id.
        // getResourceName turns it into the full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityMessageStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessageStateBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        int layoutId = R.layout.activity_message_state;
        // Passing parent with attach set to false lets the inflater use parent for layout params
        // without adding the view. With true, inflate would return parent rather than the layout
        // root, and bind would then search the wrong view.
        View root = inflater.inflate(layoutId, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
