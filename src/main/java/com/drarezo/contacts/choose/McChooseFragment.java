package com.drarezo.contacts.choose;

import android.view.View;

import androidx.annotation.NonNull;

import com.branoro.fragment.McLazyFragment;
import com.drarezo.contacts.choose.item.SelectedItem;

/**
 * A page of the chooser. Hosted by a ChooseEnv it reads and changes the shared selection;
 * elsewhere env() is null.
 */
public abstract class McChooseFragment extends McLazyFragment {

    /**
     * The page's view, inflated once and kept for later createView calls.
     */
    public View fragmentView;

    public ChooseEnv env() {
        return getActivity() instanceof ChooseEnv ? (ChooseEnv) getActivity() : null;
    }

    public abstract void setMultiMode(boolean multiMode);

    public abstract void notifyDataSetChanged();

    public abstract void notifyItemChange(@NonNull SelectedItem selectedItem);
}
