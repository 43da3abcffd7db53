/*
 * Shows a bottom-sheet menu with an optional title and subtitle, a RecyclerView of options and a
 * cancel button. Builder puts the texts, colors and flags into the fragment arguments, which
 * onCreate reads back. The adapter, layout manager and divider are not in the arguments: build
 * sets them straight on the new instance's fields. onCreateDialog opens the sheet at full screen
 * height, and onViewCreated binds the views and wires the list. ListAdapter keeps a reference to
 * the sheet so that clicking an option dismisses it, and SpaceItemDecoration reserves and draws
 * the divider bands between rows.
 */
package com.drarezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.drarezo.log.MLog;
import com.drarezo.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * 通用风格半屏菜单.
 */
public class McActionSheet extends BottomSheetDialogFragment {

    /**
     * Same text as the tag that show() passes to the fragment manager.
     */
    public static final String TAG = "McActionSheet";

    /**
     * Argument keys that Builder.build writes and onCreate reads; both sides must use the same
     * keys.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUBTITLE = "subtitle";
    public static final String EXTRA_SHOW_CANCEL_BTN = "showCancelBtn";
    public static final String EXTRA_TITLE_COLOR = "titleColor";
    public static final String EXTRA_SUBTITLE_COLOR = "subtitleColor";
    public static final String EXTRA_CANCEL_TEXT_COLOR = "cancelTextColor";

    public static final String EXTRA_DRAGGABLE = "draggable";

    /**
     * View references filled in onViewCreated; they are null before the view exists.
     */
    public TextView titleTv, subtitleTv;
    public View titleGroup;
    public TextView cancelBtn;
    public RecyclerView optionList;
    /**
     * Set directly by Builder.build rather than through the arguments, so only the instance build
     * returns carries them.
     */
    public RecyclerView.Adapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    public RecyclerView.ItemDecoration mDivider;
    public String mTitle, mSubtitle;
    /**
     * These defaults are overwritten in onCreate from the arguments; getBoolean gives false for a
     * missing key.
     */
    public boolean mShowCancelButton = true;
    public boolean mDraggable = false;
    /**
     * A color of 0 means keep the layout's own color, because onViewCreated applies only non-zero
     * values; fully transparent black (0x00000000) therefore cannot be requested.
     */
    public int mTitleColor;
    public int mSubTitleColor;
    public int mCancelTextColor;
    public DialogInterface.OnCancelListener mOnCancelListener;
    public DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialog;
    }

    /**
     * Copies the builder's values out of the arguments; getArguments() is dereferenced directly,
     * so the fragment must have arguments, as build sets them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString(EXTRA_TITLE);
        mSubtitle = getArguments().getString(EXTRA_SUBTITLE);

        mShowCancelButton = getArguments().getBoolean(EXTRA_SHOW_CANCEL_BTN);
        mDraggable = getArguments().getBoolean(EXTRA_DRAGGABLE);
        mTitleColor = getArguments().getInt(EXTRA_TITLE_COLOR);
        mSubTitleColor = getArguments().getInt(EXTRA_SUBTITLE_COLOR);
        mCancelTextColor = getArguments().getInt(EXTRA_CANCEL_TEXT_COLOR);
    }

    /**
     * Once the dialog is shown, finds the Material bottom sheet container and sets its peek height
     * to the full screen height, so the sheet opens at full height instead of partly collapsed.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialog1 -> {
            View view = requireDialog().findViewById(R.id.design_bottom_sheet);
            // If the container is not found, the default bottom-sheet behavior is kept unchanged.
            if (view == null) {
                return;
            }
            // Posted so the code runs after the pending layout pass, when the container's layout
            // params and behavior are attached.
            view.post(() -> {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The cast assumes the container sits in a CoordinatorLayout, which is where
                // BottomSheetBehavior attaches.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) params;
                BottomSheetBehavior behavior = (BottomSheetBehavior) layoutParams.getBehavior();
                // For example, a 2340 px tall display gives a peek height of 2340 px.
                int heightPixels = requireContext().getResources().getDisplayMetrics().heightPixels;
                behavior.setPeekHeight(heightPixels);
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // When not draggable, reaching the hidden state dismisses the fragment as
                        // well; a draggable sheet is not dismissed here.
                        if (!mDraggable && newState == BottomSheetBehavior.STATE_HIDDEN) {
                            McActionSheet.this.dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            });

        });
        return dialog;
    }

    /**
     * The inflated layout must contain the ids that onViewCreated looks up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_ui_layout_action_sheet, container, false);
    }

    /**
     * Runs for every way the sheet closes: the cancel button, an option click, or hiding. The user
     * listener is called after the fragment's own handling.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Fills in the header texts and colors, wires the cancel button and attaches the list pieces
     * that build stored.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleGroup = view.findViewById(R.id.title_layout);
        titleTv = view.findViewById(android.R.id.text1);
        subtitleTv = view.findViewById(android.R.id.text2);
        optionList = view.findViewById(R.id.option_list);
        cancelBtn = view.findViewById(R.id.cancel_btn);

        titleTv.setText(mTitle);
        subtitleTv.setText(mSubtitle);

        if (mTitleColor != 0) {
            titleTv.setTextColor(mTitleColor);
        }

        if (mSubTitleColor != 0) {
            subtitleTv.setTextColor(mSubTitleColor);
        }

        // The header group is hidden only when both texts are empty. For example, title "A" with a
        // null subtitle keeps the group and the title visible and hides only the subtitle.
        titleGroup.setVisibility(TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mSubtitle) ? View.GONE : View.VISIBLE);
        titleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        subtitleTv.setVisibility(TextUtils.isEmpty(mSubtitle) ? View.GONE : View.VISIBLE);

        if (mCancelTextColor != 0) {
            cancelBtn.setTextColor(mCancelTextColor);
        }

        // The cancel listener receives getDialog() before dismiss() runs, so it gets the live
        // dialog; onDismiss then follows.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel(getDialog());
                }
                dismiss();
            }
        });

        cancelBtn.setVisibility(mShowCancelButton ? View.VISIBLE : View.GONE);

        // With no adapter, the RecyclerView is left without a layout manager or decoration.
        if (mAdapter != null) {
            // Gives the adapter the sheet so item clicks can pass it to the listener and dismiss
            // it.
            if (mAdapter instanceof ListAdapter) {
                ((ListAdapter) mAdapter).setActionSheet(this);
            }
            // Falls back to a vertical linear list when build received no layout manager.
            if (mLayoutManager == null) {
                mLayoutManager = new LinearLayoutManager(getContext());
            }

            // The default divider draws all three bands. Without a visible header, the beginning
            // band is dropped, so the first row does not start with a divider.
            if (mDivider == null) {
                SpaceItemDecoration decoration = new SpaceItemDecoration(requireContext());
                if (titleGroup.getVisibility() != View.VISIBLE) {
                    decoration.setShowDividers(SpaceItemDecoration.SHOW_DIVIDER_MIDDLE | SpaceItemDecoration.SHOW_DIVIDER_END);
                }
                mDivider = decoration;
            }
            // The divider is stored in a field, so the same decoration object is added again each
            // time the view is created.
            optionList.addItemDecoration(mDivider);
            optionList.setLayoutManager(mLayoutManager);
            optionList.setAdapter(mAdapter);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * showNow commits synchronously and throws IllegalStateException if the fragment manager
     * cannot commit, for example after its state is saved. The fallback logs the error, removes
     * any earlier add of this fragment, re-adds it under the same tag and commits while allowing
     * state loss.
     */
    public void show(FragmentManager fragmentManager) {
        try {
            showNow(fragmentManager, "McActionSheet");
        } catch (IllegalStateException e) {
            MLog.e(e);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.add(this, "McActionSheet");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * holder.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Null when an item layout has no tv_option view; onBindViewHolder checks for this.
         */
        @Nullable
        public TextView option;

        public ItemHolder(View itemView) {
            super(itemView);
            option = itemView.findViewById(R.id.tv_option);
        }
    }

    /**
     * The option list adapter,
     * shows each option as a String.
     *
     * @param <T>
     */
    public static class ListAdapter<T> extends RecyclerView.Adapter<ItemHolder> {
        /**
         * Items shown in order. The varargs constructor wraps the array with Arrays.asList, so the
         * list has fixed size and is backed by that array.
         */
        public final List<T> options;
        public OnItemClickListener<T> mOnItemClickListener;
        /**
         * Set by McActionSheet.onViewCreated; until then it is null and clicks do not dismiss
         * anything.
         */
        public McActionSheet mActionSheet;

        public ListAdapter(T... options) {
            this(Arrays.asList(options));
        }

        public ListAdapter(List<T> options) {
            this.options = options;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty instead of failing.
            return options == null ? 0 : options.size();
        }

        public T getOption(int index) {
            return options.get(index);
        }

        /**
         * Text shown for an option; subclasses override this to format non-String items. The
         * default uses toString().
         */
        public String getTitle(Context context, T option) {
            return option.toString();
        }

        public void setActionSheet(McActionSheet actionSheet) {
            this.mActionSheet = actionSheet;
        }

        public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * Sets the row text and a click handler. The handler reads getAdapterPosition() at click
         * time rather than the bound position, so a row that has moved still reports its current
         * item. The listener runs first, then the sheet is dismissed.
         */
        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            if (holder.option != null) {
                holder.option.setText(getTitle(holder.itemView.getContext(), options.get(position)));
            }
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mActionSheet, holder, options.get(holder.getAdapterPosition()));
                }
                if (mActionSheet != null) {
                    mActionSheet.dismiss();
                }
            });
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_ui_recycler_item_action_sheet_option, parent, false));
        }
    }

    /**
     * 通用风格的Builder.
     */
    public final static class Builder {
        /**
         * Values copied by build; colors left at 0 keep the layout colors, and showCancelButton
         * defaults to true.
         */
        public String mTitle, mSubTitle;
        public boolean showCancelButton = true;
        public boolean draggable = false;
        public RecyclerView.Adapter mAdapter;
        public int mTitleColor;
        public int mSubTitleColor;
        public int mCancelTextColor;
        public RecyclerView.LayoutManager mLayoutManager;
        public RecyclerView.ItemDecoration mDivider;

        public Builder() {
        }

        /**
         * @param title the title.
         * @return Builder
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setSubtitle(String subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        public Builder setTitleColor(@ColorInt int mTitleColor) {
            this.mTitleColor = mTitleColor;
            return this;
        }

        public Builder setSubtitleColor(@ColorInt int mSubTitleColor) {
            this.mSubTitleColor = mSubTitleColor;
            return this;
        }

        public Builder setCancelTextColor(@ColorInt int mCancelTextColor) {
            this.mCancelTextColor = mCancelTextColor;
            return this;
        }

        /**
         * @param show true will show, false will hide the btn.
         * @return Builder
         */
        public Builder showCancelButton(boolean show) {
            showCancelButton = show;
            return this;
        }

        public Builder draggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        /**
         * the option list adapter, such as {@link ListAdapter}.
         *
         * @return self
         * @see ListAdapter
         */
        public Builder setAdapter(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            return this;
        }

        /**
         * {@link RecyclerView} LayoutManager.
         *
         * @param layoutManager
         * @return self
         * @see Builder#setAdapter(RecyclerView.Adapter)
         */
        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            mLayoutManager = layoutManager;
            return this;
        }

        /**
         * add custom divider.
         *
         * @param divider
         * @return self
         * @see RecyclerView.ItemDecoration
         */
        public Builder setDivider(RecyclerView.ItemDecoration divider) {
            mDivider = divider;
            return this;
        }

        /**
         * Creates the fragment, assigns the list objects directly to its fields and packs every
         * plain value into an arguments Bundle under the EXTRA_ keys that onCreate reads.
         */
        public McActionSheet build() {
            McActionSheet style = new McActionSheet();

            style.mAdapter = mAdapter;
            style.mLayoutManager = mLayoutManager;
            style.mDivider = mDivider;

            Bundle args = new Bundle();
            args.putString(EXTRA_TITLE, mTitle);
            args.putString(EXTRA_SUBTITLE, mSubTitle);
            args.putBoolean(EXTRA_SHOW_CANCEL_BTN, showCancelButton);
            args.putBoolean(EXTRA_DRAGGABLE, draggable);
            args.putInt(EXTRA_TITLE_COLOR, mTitleColor);
            args.putInt(EXTRA_SUBTITLE_COLOR, mSubTitleColor);
            args.putInt(EXTRA_CANCEL_TEXT_COLOR, mCancelTextColor);
            style.setArguments(args);
            return style;
        }
    }

    /**
     * item click for the {@link ListAdapter#getOption(int)}.
     *
     * @param <T>
     */
    public interface OnItemClickListener<T> {
        /**
         * Receives the sheet (null if the adapter was never attached to one), the clicked row's
         * holder and its option; it runs before the sheet dismisses itself.
         */
        void onItemClick(McActionSheet actionSheet, ItemHolder holder, T data);
    }

    /**
     * 下划线的divider.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Height of the band below the last row, from a dimension resource; the beginning and
         * middle bands use the drawable's intrinsic height instead.
         */
        public final int height;

        /**
         * The modes are bit flags and can be OR-combined, as onViewCreated does with MIDDLE | END.
         */
        @IntDef(flag = true, value = {
                SHOW_DIVIDER_BEGINNING,
                SHOW_DIVIDER_MIDDLE,
                SHOW_DIVIDER_END
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface DividerMode {
        }

        /**
         * Don't show any dividers.
         */
        public static final int SHOW_DIVIDER_NONE = 0;
        /**
         * Show a divider at the beginning of the group.
         */
        public static final int SHOW_DIVIDER_BEGINNING = 1;
        /**
         * Show dividers between each item in the group.
         */
        public static final int SHOW_DIVIDER_MIDDLE = 1 << 1;
        /**
         * Show a divider at the end of the group.
         */
        public static final int SHOW_DIVIDER_END = 1 << 2;

        public final Drawable mDivider;
        public final Rect mBounds = new Rect();
        /**
         * All three bands by default, a value of 7.
         */
        public int mShowDividers = SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_END | SHOW_DIVIDER_MIDDLE;

        /**
         * The divider drawable comes from a color resource, and the end band height from a
         * dimension.
         */
        public SpaceItemDecoration(@NonNull Context context) {
            mDivider = ContextCompat.getDrawable(context, R.color.mc_ui_action_sheet_dialog_divider);
            height = context.getResources().getDimensionPixelOffset(R.dimen.mc_px_10);
        }

        /**
         * Reserves space for the bands. For example, with 3 items and MIDDLE | END, positions 0
         * and 1 get a bottom inset of the intrinsic height and position 2 gets `height`. A missing
         * drawable or mode NONE gives zero insets.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (mDivider == null || mShowDividers == SHOW_DIVIDER_NONE) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            // A view with no adapter position (-1) takes the middle-item branch, since -1 never
            // equals a real last index.
            final int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                if ((mShowDividers & SHOW_DIVIDER_BEGINNING) != 0) {
                    outRect.top = mDivider.getIntrinsicHeight();
                }
            }

            if (pos != parent.getAdapter().getItemCount() - 1) {
                if ((mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
                    outRect.bottom = mDivider.getIntrinsicHeight();
                }
            } else {
                if ((mShowDividers & SHOW_DIVIDER_END) != 0) {
                    outRect.bottom = height;
                }
            }
        }

        /**
         * Draws beneath the rows, into the space getItemOffsets reserved; it does nothing without
         * a layout manager or drawable, or in mode NONE.
         */
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getLayoutManager() == null || mDivider == null || mShowDividers == SHOW_DIVIDER_NONE) {
                return;
            }
            drawVertical(c, parent);
        }

        /**
         * Uses the same position rules as getItemOffsets so each band is painted into the inset
         * reserved for it. Canvas state is saved and restored around the clip.
         */
        private void drawVertical(Canvas canvas, RecyclerView parent) {
            canvas.save();
            final int left;
            final int right;
            // When the list clips to its padding, dividers are clipped and narrowed to the padded
            // area; otherwise they span the full width.
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                canvas.clipRect(left, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Decorated bounds include the offsets, so the bottom edge lies at the bottom of
                // the reserved band.
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // Adds the row's translationY so bottom dividers follow rows that are moving.
                final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                final int lastChildBottom = bottom;
                final int pos = parent.getChildAdapterPosition(child);
                if (pos == 0) {
                    if ((mShowDividers & SHOW_DIVIDER_BEGINNING) != 0) {
                        final int top = mBounds.top;
                        mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                        mDivider.draw(canvas);
                    }
                }

                if (pos == parent.getAdapter().getItemCount() - 1) {
                    if ((mShowDividers & SHOW_DIVIDER_END) != 0) {
                        // For example, a decorated bottom of 500 with height 10 paints the band
                        // from 490 to 500.
                        final int dividerBottom = lastChildBottom - height;
                        mDivider.setBounds(left, dividerBottom, right, lastChildBottom);
                        mDivider.draw(canvas);
                    }
                } else {
                    if ((mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
                        final int dividerBottom = lastChildBottom - mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left, dividerBottom, right, lastChildBottom);
                        mDivider.draw(canvas);
                    }
                }
            }
            canvas.restore();
        }

        /**
         * Must be set before layout and drawing; onViewCreated calls it before the decoration is
         * attached.
         */
        public void setShowDividers(@SpaceItemDecoration.DividerMode int showDividers) {
            mShowDividers = showDividers;
        }
    }
}
