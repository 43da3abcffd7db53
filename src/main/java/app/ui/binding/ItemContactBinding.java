/*
 * Gives typed access to the item_contact layout: a SwipeLayout root holding a checkbox, several
 * text views and two linear layouts. bind fetches eight children by id in a fixed order and builds
 * the binding only when every one is found. The first absent child is named in a
 * NullPointerException. inflate builds the layout and passes its root to bind. swipeItem and root
 * are both set from the same root view, so they are one object under two names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.exmidea.R;

public final class ItemContactBinding implements ViewBinding {
    @NonNull
    public final SwipeLayout root;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView deleteMember;

    @NonNull
    public final TextView firstName;

    @NonNull
    public final LinearLayout itemRightLayout;

    @NonNull
    public final LinearLayout memberLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView numberText;

    @NonNull
    public final TextView setAdminText;

    /**
     * swipeItem is not looked up by id. bind sets it to rootView cast to SwipeLayout, so it is
     * always the same object as root.
     */
    @NonNull
    public final SwipeLayout swipeItem;

    public ItemContactBinding(@NonNull SwipeLayout rootView, @NonNull CheckBox checkBox, @NonNull TextView deleteMember, @NonNull TextView firstName, @NonNull LinearLayout itemRightLayout, @NonNull LinearLayout memberLayout, @NonNull TextView nameText, @NonNull TextView numberText, @NonNull TextView setAdminText, @NonNull SwipeLayout swipeItem) {
        this.root = rootView;
        this.checkBox = checkBox;
        this.deleteMember = deleteMember;
        this.firstName = firstName;
        this.itemRightLayout = itemRightLayout;
        this.memberLayout = memberLayout;
        this.nameText = nameText;
        this.numberText = numberText;
        this.setAdminText = setAdminText;
        this.swipeItem = swipeItem;
    }

    @Override
    @NonNull
    public SwipeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemContactBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            // The ids here come from both com.exmidea.R and com.branoro.mmp2.R. Each lookup succeeds
            // only if that value matches the id set on the view in item_contact.
            id = R.id.checkbox;
            // The lookup order is checkbox, delete_member, first_name, item_right_ll,
            // member_layout, name, number, set_admin. For example, if both first_name and name are
            // absent, the message names only first_name.
            CheckBox checkBox = rootView.findViewById(id);
            if (checkBox != null) {
                id = com.branoro.mmp2.R.id.delete_member;
                TextView deleteMember = rootView.findViewById(id);
                if (deleteMember != null) {
                    id = com.branoro.mmp2.R.id.first_name;
                    TextView firstName = rootView.findViewById(id);
                    if (firstName != null) {
                        id = com.branoro.mmp2.R.id.item_right_ll;
                        LinearLayout itemRightLayout = rootView.findViewById(id);
                        if (itemRightLayout != null) {
                            id = com.branoro.mmp2.R.id.member_layout;
                            LinearLayout memberLayout = rootView.findViewById(id);
                            if (memberLayout != null) {
                                id = com.branoro.mmp2.R.id.name;
                                TextView nameText = rootView.findViewById(id);
                                if (nameText != null) {
                                    // number, like checkbox, comes from the imported
                                    // com.exmidea.R; the other six ids use com.branoro.mmp2.R.
                                    id = R.id.number;
                                    TextView numberText = rootView.findViewById(id);
                                    if (numberText != null) {
                                        id = com.branoro.mmp2.R.id.set_admin;
                                        TextView setAdminText = rootView.findViewById(id);
                                        if (setAdminText != null) {
                                            // If the root is not a SwipeLayout, this cast throws
                                            // ClassCastException, even though every child was
                                            // found.
                                            SwipeLayout swipeItem = (SwipeLayout) rootView;

                                            return new ItemContactBinding((SwipeLayout) rootView, checkBox, deleteMember, firstName, itemRightLayout, memberLayout, nameText, numberText, setAdminText, swipeItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the id whose lookup returned null, so the message names exactly that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout id is qualified because the imported R is com.exmidea.R.
        int layoutId = com.branoro.mmp2.R.layout.item_contact;
        View root = inflater.inflate(layoutId, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
