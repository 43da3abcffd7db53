/*
 * Gives typed access to a layout rooted at a FrameLayout: ten digit keys, a keyboard container,
 * two further keys, three icons, a phone number input and an info text. inflate creates the tree
 * and passes it to bind, which looks up all eighteen children in a fixed order and builds the
 * binding only when every one exists. The fields are final and set only by the constructor, so the
 * binding adds no behaviour of its own to these views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class DialerViewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Fields dial0Key through dial9Key map to ids dialNum0 through dialNum9 in matching order, so
     * the field with digit N always holds the view found under dialNumN.
     */
    @NonNull
    public final LinearLayout dial0Key;

    @NonNull
    public final LinearLayout dial1Key;

    @NonNull
    public final LinearLayout dial2Key;

    @NonNull
    public final LinearLayout dial3Key;

    @NonNull
    public final LinearLayout dial4Key;

    @NonNull
    public final LinearLayout dial5Key;

    @NonNull
    public final LinearLayout dial6Key;

    @NonNull
    public final LinearLayout dial7Key;

    @NonNull
    public final LinearLayout dial8Key;

    @NonNull
    public final LinearLayout dial9Key;

    /**
     * Found by its own id like every other child; bind does not check that the digit keys actually
     * sit inside it.
     */
    @NonNull
    public final LinearLayout dialKeyboard;

    @NonNull
    public final LinearLayout dialJ;

    @NonNull
    public final LinearLayout dialX;

    @NonNull
    public final ImageView callBeginIcon;

    @NonNull
    public final ImageView deleteIcon;

    @NonNull
    public final ImageView hideDialerIcon;

    /**
     * The EditText found under phone_num; the binding only holds the reference and attaches no
     * listeners or text handling.
     */
    @NonNull
    public final EditText phoneNumberInput;

    @NonNull
    public final TextView infoText;

    /**
     * Stores the nineteen views exactly as given without checking them; bind ensures each argument
     * is non-null, while a direct caller must do so itself and keep the parameter order, which
     * lists the root first and then the children in the order bind finds them.
     */
    public DialerViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout dial0Key,
            @NonNull LinearLayout dial1Key, @NonNull LinearLayout dial2Key,
            @NonNull LinearLayout dial3Key, @NonNull LinearLayout dial4Key,
            @NonNull LinearLayout dial5Key, @NonNull LinearLayout dial6Key,
            @NonNull LinearLayout dial7Key, @NonNull LinearLayout dial8Key,
            @NonNull LinearLayout dial9Key, @NonNull LinearLayout dialKeyboard,
            @NonNull LinearLayout dialJ, @NonNull LinearLayout dialX,
            @NonNull ImageView callBeginIcon, @NonNull ImageView deleteIcon,
            @NonNull ImageView hideDialerIcon, @NonNull EditText phoneNumberInput,
            @NonNull TextView infoText) {
        this.rootView = rootView;
        this.dial0Key = dial0Key;
        this.dial1Key = dial1Key;
        this.dial2Key = dial2Key;
        this.dial3Key = dial3Key;
        this.dial4Key = dial4Key;
        this.dial5Key = dial5Key;
        this.dial6Key = dial6Key;
        this.dial7Key = dial7Key;
        this.dial8Key = dial8Key;
        this.dial9Key = dial9Key;
        this.dialKeyboard = dialKeyboard;
        this.dialJ = dialJ;
        this.dialX = dialX;
        this.callBeginIcon = callBeginIcon;
        this.deleteIcon = deleteIcon;
        this.hideDialerIcon = hideDialerIcon;
        this.phoneNumberInput = phoneNumberInput;
        this.infoText = infoText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialerViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload: with no parent the root gets no layout params from a parent and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflating detached and then calling addView keeps root as the layout's own top view, so the
     * FrameLayout cast in bind applies to it; when attachToParent is true, parent must be
     * non-null.
     */
    @NonNull
    public static DialerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_dialer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialerViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // Lookups run in field order and the first null breaks out, so later ids are never
            // searched and the error names only the earliest missing view.
            id = R.id.dialNum0;
            LinearLayout dial0Key = rootView.findViewById(R.id.dialNum0);
            if (dial0Key == null) {
                break missingId;
            }

            id = R.id.dialNum1;
            LinearLayout dial1Key = rootView.findViewById(R.id.dialNum1);
            if (dial1Key == null) {
                break missingId;
            }

            id = R.id.dialNum2;
            LinearLayout dial2Key = rootView.findViewById(R.id.dialNum2);
            if (dial2Key == null) {
                break missingId;
            }

            id = R.id.dialNum3;
            LinearLayout dial3Key = rootView.findViewById(R.id.dialNum3);
            if (dial3Key == null) {
                break missingId;
            }

            id = R.id.dialNum4;
            LinearLayout dial4Key = rootView.findViewById(R.id.dialNum4);
            if (dial4Key == null) {
                break missingId;
            }

            id = R.id.dialNum5;
            LinearLayout dial5Key = rootView.findViewById(R.id.dialNum5);
            if (dial5Key == null) {
                break missingId;
            }

            id = R.id.dialNum6;
            LinearLayout dial6Key = rootView.findViewById(R.id.dialNum6);
            if (dial6Key == null) {
                break missingId;
            }

            id = R.id.dialNum7;
            LinearLayout dial7Key = rootView.findViewById(R.id.dialNum7);
            if (dial7Key == null) {
                break missingId;
            }

            id = R.id.dialNum8;
            LinearLayout dial8Key = rootView.findViewById(R.id.dialNum8);
            if (dial8Key == null) {
                break missingId;
            }

            id = R.id.dialNum9;
            LinearLayout dial9Key = rootView.findViewById(R.id.dialNum9);
            if (dial9Key == null) {
                break missingId;
            }

            // findViewById also checks rootView itself, so an id carried by the root would resolve
            // to the root rather than to a child.
            id = R.id.dialer_keyboard;
            LinearLayout dialKeyboard = rootView.findViewById(R.id.dialer_keyboard);
            if (dialKeyboard == null) {
                break missingId;
            }

            id = R.id.dialj;
            LinearLayout dialJ = rootView.findViewById(R.id.dialj);
            if (dialJ == null) {
                break missingId;
            }

            id = R.id.dialx;
            LinearLayout dialX = rootView.findViewById(R.id.dialx);
            if (dialX == null) {
                break missingId;
            }

            id = R.id.iv_call_begin;
            ImageView callBeginIcon = rootView.findViewById(R.id.iv_call_begin);
            if (callBeginIcon == null) {
                break missingId;
            }

            id = R.id.iv_delete;
            ImageView deleteIcon = rootView.findViewById(R.id.iv_delete);
            if (deleteIcon == null) {
                break missingId;
            }

            id = R.id.iv_hide_dialer;
            ImageView hideDialerIcon = rootView.findViewById(R.id.iv_hide_dialer);
            if (hideDialerIcon == null) {
                break missingId;
            }

            id = R.id.phone_num;
            EditText phoneNumberInput = rootView.findViewById(R.id.phone_num);
            if (phoneNumberInput == null) {
                break missingId;
            }

            // The final lookup; passing it means all eighteen children were found.
            id = R.id.textView8;
            TextView infoText = rootView.findViewById(R.id.textView8);
            if (infoText == null) {
                break missingId;
            }

            // The root is cast here, after every lookup, so a root that is not a FrameLayout
            // throws ClassCastException only when all children exist.
            return new DialerViewBinding((FrameLayout) rootView, dial0Key, dial1Key, dial2Key,
                    dial3Key, dial4Key, dial5Key, dial6Key, dial7Key, dial8Key, dial9Key,
                    dialKeyboard, dialJ, dialX, callBeginIcon, deleteIcon, hideDialerIcon,
                    phoneNumberInput, infoText);
        }
        // If, say, dialNum0 through dialNum9 are all found but dialer_keyboard is not, id holds
        // dialer_keyboard and the message ends with its resource name; getResourceName itself
        // throws Resources.NotFoundException for an id the resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
