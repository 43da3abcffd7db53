/*
 * Builds a search bar that switches between a read-only label and an editable field. The label
 * mirrors the current text and hint with a search icon. Tapping the label, when editing is
 * enabled, hides it, reveals the field and opens the keyboard; losing focus reverses the switch.
 * Attributes are read once in the constructor into public fields that later icon and padding
 * updates rely on. The search icon is copied for each child so each can keep its own bounds, and
 * when the label gravity is MIDDLE the label's copy is re-centred after every measure and resize.
 */
package com.drarezo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.core.view.ViewCompat;

import com.drarezo.ui.R;
import com.drarezo.util.KeyboardUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供编辑功能的搜索栏
 */
public class McSearchView extends LinearLayout {
    /**
     * Transition name given to the search group, and returned with it by getPairs.
     */
    public static final String TRANSITION_GROUP = "transition_search_group";

    public interface OnCancelListener {
        void onCancel(View view);
    }

    public interface OnClearListener {
        void onClear(View view);
    }

    /**
     * Values for labelGravity as read from the label gravity attribute; any other value is handled
     * like END.
     */
    public static final int START = 0;
    public static final int MIDDLE = 1;
    public static final int END = 2;

    /**
     * Input and cancel text size in pixels; 0 keeps the size from the layout.
     */
    public int textSize;
    /**
     * Icon width and height in pixels; 0 means each drawable's intrinsic size is used.
     */
    public int iconSize;
    public int inputIconPaddingLeft;
    /**
     * Left inset of the label icon; starts equal to inputIconPaddingLeft and is replaced by the
     * computed centring offset when the gravity is MIDDLE.
     */
    public int labelIconPaddingLeft;
    /**
     * Gap between icon and text, added to the left inset to form the compound drawable padding.
     */
    public int iconPaddingRight;
    public ColorStateList iconTint;
    public Mode iconTintMode;
    public int labelGravity;
    public int paddingLeft;
    public int paddingTop;
    public int paddingBottom;
    public int clearIconSize;

    /**
     * The icon as loaded; only its identity and presence are checked, while the children draw
     * their own copies.
     */
    @Nullable
    public Drawable iconDrawable = null;
    @Nullable
    public Drawable labelIconDrawable = null;
    @Nullable
    public Drawable inputIconDrawable = null;

    @Nullable
    public Drawable clearIconDrawable = null;

    public EditText input;
    public ImageView clearBtn;
    public TextView actionCancel;
    public TextView label;
    public FrameLayout searchGroup;
    public OnClearListener mOnClearListener;
    public OnCancelListener mOnCancelListener;
    /**
     * Receives focus changes of the inner input, not of this layout; see setOnFocusChangeListener.
     */
    public OnFocusChangeListener mOnFocusChangeListener;

    public McSearchView(Context context) {
        this(context, null);
    }

    public McSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.McSearchViewStyle);
    }

    /**
     * Inflates the children before reading attributes, because the attribute handling configures
     * them directly. Values come from the given style attribute, falling back to
     * MCUI_Widget_McSearchView.
     */
    public McSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.mc_ui_search_bar, this);
        setOrientation(LinearLayout.HORIZONTAL);
        input = (EditText) findViewById(R.id.search_bar_input);
        actionCancel = (TextView) findViewById(R.id.action_cancel);
        clearBtn = (ImageView) findViewById(R.id.clear_btn);
        label = (TextView) findViewById(R.id.search_bar_label);
        searchGroup = findViewById(R.id.search_group);
        ViewCompat.setTransitionName(searchGroup, TRANSITION_GROUP);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.McSearchView, defStyleAttr, R.style.MCUI_Widget_McSearchView);

        this.textSize = a.getDimensionPixelSize(R.styleable.McSearchView_mc_search_input_text_size, 0);
        this.iconSize = a.getDimensionPixelSize(R.styleable.McSearchView_mc_search_icon_size, 0);
        this.inputIconPaddingLeft = a.getDimensionPixelSize(R.styleable.McSearchView_mc_search_icon_padding_left, 0);
        this.labelIconPaddingLeft = this.inputIconPaddingLeft;
        this.iconPaddingRight = a.getDimensionPixelSize(R.styleable.McSearchView_mc_search_icon_padding_right, 0);
        // An absent tint mode reads as -1, which parseTintMode turns into SRC_IN.
        this.iconTintMode = parseTintMode(a.getInt(R.styleable.McSearchView_mc_search_icon_tint_mode, -1), Mode.SRC_IN);
        this.iconTint = getColorStateList(getContext(), a, R.styleable.McSearchView_mc_search_icon_tint);

        this.labelGravity = a.getInteger(R.styleable.McSearchView_mc_search_label_gravity, START);

        final int searchIconResId = a.getResourceId(R.styleable.McSearchView_mc_search_icon, -1);
        if (searchIconResId != -1) {
            this.iconDrawable = ContextCompat.getDrawable(getContext(), searchIconResId);
            // Separate copies let the input and label icons keep different bounds and tint state.
            this.labelIconDrawable = copyDrawable(this.iconDrawable);
            this.inputIconDrawable = copyDrawable(this.iconDrawable);
        }

        // 设置背景
        final int bgColor = a.getColor(R.styleable.McSearchView_mc_search_background, ContextCompat.getColor(context, R.color.mc_search_background));
        setBackgroundColor(bgColor);

        final Drawable searchInputBg = a.getDrawable(R.styleable.McSearchView_mc_search_input_background);
        if (searchInputBg != null) {
            input.setBackground(searchInputBg);
            // The label gets its own copy so the two views do not share drawable state.
            label.setBackground(copyDrawable(searchInputBg));
        }
        final int cancelBgColor = a.getColor(R.styleable.McSearchView_mc_search_cancel_tv_background, ContextCompat.getColor(context, R.color.mc_search_input_cancel_color));
        actionCancel.setTextColor(cancelBgColor);

        // 设置hint值
        final String hint = a.getString(R.styleable.McSearchView_mc_search_hint);
        input.setHint(hint);

        // 设置是否有取消按钮
        final boolean canCancel = a.getBoolean(R.styleable.McSearchView_mc_search_has_cancel, false);
        actionCancel.setVisibility(canCancel ? VISIBLE : GONE);

        final int hintColor = a.getColor(R.styleable.McSearchView_mc_search_input_hint_color, Color.GRAY);
        input.setHintTextColor(hintColor);

        // 设置输入框，提示文字颜色
        final int inputTextColor = a.getColor(R.styleable.McSearchView_mc_search_input_text_color, Color.BLACK);
        input.setTextColor(inputTextColor);
        label.setHintTextColor(hintColor);
        label.setTextColor(inputTextColor);
        label.setHint(hint);

        // 失去焦点时显示label并隐藏键盘
        input.setOnFocusChangeListener((view, b) -> {
            if (!b) {
                label.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                KeyboardUtils.hideSoftInput(view);
            }
            // The caller's listener runs for both gains and losses, after the switch, and receives
            // the EditText as the view.
            if (mOnFocusChangeListener != null) {
                mOnFocusChangeListener.onFocusChange(view, b);
            }
        });

        final boolean isEditable = a.getBoolean(R.styleable.McSearchView_mc_search_editable, false);
        final boolean isAutoFocus = a.getBoolean(R.styleable.McSearchView_mc_search_auto_focus, true);
        // The field starts visible only when it is both editable and auto-focus. Otherwise the
        // label shows and the field is INVISIBLE, so it keeps its layout space.
        if (isEditable && isAutoFocus) {
            label.setVisibility(GONE);
            input.setVisibility(VISIBLE);
        } else {
            label.setVisibility(VISIBLE);
            input.setVisibility(INVISIBLE);
        }
        // Installs the click handlers that later switch between the two views, so it must run
        // after the children are found.
        setInputEnable(isEditable);
        // 设置内部间距
        final int defHorizontal = context.getResources().getDimensionPixelSize(R.dimen.mc_px_15);
        final int defVertical = context.getResources().getDimensionPixelSize(R.dimen.mc_px_10);
        // Padding attributes are read explicitly with mc_px_15 and mc_px_10 defaults, then applied
        // in one setPadding call.
        this.paddingLeft = a.getDimensionPixelSize(R.styleable.McSearchView_android_paddingLeft, defHorizontal);
        this.paddingTop = a.getDimensionPixelSize(R.styleable.McSearchView_android_paddingTop, defVertical);
        int paddingRight = a.getDimensionPixelSize(R.styleable.McSearchView_android_paddingRight, defHorizontal);
        this.paddingBottom = a.getDimensionPixelSize(R.styleable.McSearchView_android_paddingBottom, defVertical);
        setPadding(this.paddingLeft, this.paddingTop, paddingRight, this.paddingBottom);

        // 清除按钮
        this.clearIconDrawable = a.getDrawable(R.styleable.McSearchView_mc_search_clear_icon);
        this.clearIconSize = a.getDimensionPixelSize(R.styleable.McSearchView_mc_search_clear_size, 0);

        // Every attribute read happens before this; the array must not be used after recycling.
        a.recycle();

        // 设置字号
        if (this.textSize > 0) {
            // Pixel units are used so the attribute value is applied without sp scaling.
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            actionCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label copies the typed text so it still shows the query after focus is lost.
                // The clear button is shown only for non-empty text.
                label.setText(s);
                clearBtn.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });

        // A non-zero size forces a square clear button of that many pixels.
        if (this.clearIconSize != 0) {
            ViewGroup.LayoutParams lp = clearBtn.getLayoutParams();
            lp.height = lp.width = this.clearIconSize;
            clearBtn.setLayoutParams(lp);
        }
        if (this.clearIconDrawable != null) {
            clearBtn.setImageDrawable(this.clearIconDrawable);
        }

        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the Editable triggers the watcher above, which empties the label and
                // hides this button before the clear listener runs.
                input.getText().clear();
                if (mOnClearListener != null) {
                    mOnClearListener.onClear(v);
                }
            }
        });

        actionCancel.setOnClickListener(v -> {
            if (this.mOnCancelListener != null) {
                this.mOnCancelListener.onCancel(v);
            }
        });

        // START and MIDDLE map to start and centre gravity; every other value right-aligns the
        // label, vertically centred.
        if (this.labelGravity == START) {
            label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else if (this.labelGravity == MIDDLE) {
            label.setGravity(Gravity.CENTER);
        } else {
            label.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        // Icons are applied only after tint, size and paddings are known. The label's inset is
        // later recomputed by updateIconPosition.
        updateIcon(input, this.inputIconDrawable, this.inputIconPaddingLeft);
        updateIcon(label, this.labelIconDrawable, this.labelIconPaddingLeft);

        // A square of mc_px_10 size shown only between children adds that gap between each
        // adjacent pair.
        GradientDrawable divider = new GradientDrawable();
        divider.setShape(GradientDrawable.RECTANGLE);
        int dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.mc_px_10);
        divider.setSize(dividerWidth, dividerWidth);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        mOnClearListener = onClearListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * When enabled, tapping the label hides it, shows the field and opens the keyboard, and the
     * focus listener later switches back. When disabled, the field takes no typing and taps on
     * either child go to this view's performClick, so a click listener set on the bar handles
     * them. Each call replaces the label's click listener.
     */
    public void setInputEnable(boolean inputEnable) {
        if (inputEnable) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            label.setOnClickListener(v -> {
                v.setVisibility(GONE);
                input.setVisibility(VISIBLE);
                KeyboardUtils.showSoftInput(input);
            });
        } else {
            input.setInputType(InputType.TYPE_NULL);
            input.setOnClickListener(v -> performClick());
            label.setOnClickListener(v -> performClick());
        }
    }

    public void setSearchIcon(@DrawableRes int drawableRes) {
        setSearchIconDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void setSearchIconDrawable(Drawable drawable) {
        // The identity check skips rebuilding when the same drawable is set again; a null drawable
        // removes both icons.
        if (this.iconDrawable != drawable) {
            this.iconDrawable = drawable;
            this.labelIconDrawable = copyDrawable(drawable);
            inputIconDrawable = copyDrawable(drawable);

            updateIcon(input, inputIconDrawable, inputIconPaddingLeft);
            updateIcon(label, this.labelIconDrawable, this.labelIconPaddingLeft);
            // Re-centres the new label icon at once instead of waiting for the next measure.
            updateIconPosition(label);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    public void showCancelButton(boolean show) {
        actionCancel.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSearchHintColor(@ColorInt int color) {
        input.setHintTextColor(color);
        label.setHintTextColor(color);
    }

    public void setSearchTextColor(@ColorInt int color) {
        input.setTextColor(color);
        label.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) treats size as sp, and only the input changes; the label and
     * cancel text keep their size.
     */
    public void setSearchTextSize(int size) {
        input.setTextSize(size);
    }

    public EditText getEditText() {
        return input;
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        input.addTextChangedListener(textWatcher);
    }

    public boolean performInputClick() {
        return input.performClick();
    }

    public boolean performLabelClick() {
        return label.performClick();
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
        label.setHint(hint);
    }

    /**
     * Tries the attribute as a colour resource first, resolved through AppCompatResources. On API
     * 15 and older, a plain colour is wrapped into a single-state list. Otherwise it returns
     * TypedArray.getColorStateList, which can be null when the attribute is absent; updateIcon
     * then passes null as the tint.
     */
    public ColorStateList getColorStateList(Context context, TypedArray attrs, @StyleableRes int index) {
        if (attrs.hasValue(index)) {
            final int tintTypedArrayId = attrs.getResourceId(index, 0);
            if (tintTypedArrayId != 0) {
                final ColorStateList tint = AppCompatResources.getColorStateList(context, tintTypedArrayId);
                if (tint != null) {
                    return tint;
                }
            }
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            final int color = attrs.getColor(index, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }

        return attrs.getColorStateList(index);
    }

    /**
     * Maps the integer stored for the tint mode attribute to a PorterDuff mode. Any unlisted
     * value, including -1 for an absent attribute, returns defaultMode.
     */
    public Mode parseTintMode(int value, Mode defaultMode) {
        switch (value) {
            case 3:
                return Mode.SRC_OVER;
            case 5:
                return Mode.SRC_IN;
            case 9:
                return Mode.SRC_ATOP;
            case 14:
                return Mode.MULTIPLY;
            case 15:
                return Mode.SCREEN;
            case 16:
                return Mode.ADD;
            default:
                return defaultMode;
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced with UNSPECIFIED, so the bar measures to its content height
        // whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The label's measured width is known only after super.onMeasure, so centring runs here.
        updateIconPosition(this.label);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centring offset depends on the label width, so it is recomputed on every resize.
        updateIconPosition(this.label);
    }

    @Nullable
    private Drawable copyDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            final Drawable.ConstantState state = drawable.getConstantState();
            if (state != null) {
                drawable = state.newDrawable();
            }
        }
        return drawable;
    }

    /**
     * Wraps and mutates the drawable so tint stays on this instance, then builds the inset into
     * its bounds. The compound padding is set to the inset plus iconPaddingRight. Example: inset
     * 10, icon 24, iconPaddingRight 6 gives bounds 10 to 34 and padding 16. With null, only the
     * left compound drawable is cleared.
     */
    private void updateIcon(TextView textView, Drawable drawable, int paddingLeft) {
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(drawable, this.iconTint);
            if (this.iconTintMode != null) {
                DrawableCompat.setTintMode(drawable, this.iconTintMode);
            }
            // An icon size of 0 falls back to the drawable's intrinsic size.
            int iconWidth = this.iconSize == 0 ? drawable.getIntrinsicWidth() : this.iconSize;
            int iconHeight = this.iconSize == 0 ? drawable.getIntrinsicHeight() : this.iconSize;
            drawable.setBounds(paddingLeft, 0, paddingLeft + iconWidth, iconHeight);
            textView.setCompoundDrawablePadding(this.iconPaddingRight + paddingLeft);
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Centres icon plus hint in the label when the gravity is MIDDLE, by turning the leftover
     * width into the icon's left inset. It does nothing until the label has a layout and a
     * positive measured width, and it measures the hint, not the typed text.
     */
    private void updateIconPosition(TextView textView) {
        if (this.iconDrawable != null && this.labelGravity == MIDDLE && textView.getLayout() != null) {
            if (textView.getMeasuredWidth() <= 0) {
                return;
            }
            Paint paint = textView.getPaint();
            final String text = textView.getHint() != null ? textView.getHint().toString() : "";
            int textWidth = (int) paint.measureText(textView.getTransformationMethod() != null ? textView.getTransformationMethod().getTransformation(text, textView).toString() : text);
            // A hint wider than the text layout counts only as the layout width.
            textWidth = Math.min(textWidth, textView.getLayout().getWidth());
            int iconWidth = this.iconSize == 0 ? this.labelIconDrawable.getIntrinsicWidth() : this.iconSize;

            final int paddingStart = ViewCompat.getPaddingEnd(textView);
            final int paddingEnd = ViewCompat.getPaddingStart(textView);
            // Example: width 300, hint 100, paddings 0, icon 24 and iconPaddingRight 8 give (300 -
            // 100 - 24) / 2 - 8 = 80.
            int iconPaddingLeft = (textView.getMeasuredWidth() - textWidth - paddingStart - paddingEnd - iconWidth) / 2 - this.iconPaddingRight;
            // Rebuilding only when the offset changes keeps repeated measure passes from resetting
            // the drawable each time.
            if (this.labelIconPaddingLeft != iconPaddingLeft) {
                this.labelIconPaddingLeft = iconPaddingLeft;
                updateIcon(textView, this.labelIconDrawable, iconPaddingLeft);
            }
            // Runs on every qualifying pass, so the label's compound padding stays 0 while the
            // gravity is MIDDLE.
            this.label.setCompoundDrawablePadding(0);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public List<Pair<View, String>> getPairs() {
        List<Pair<View, String>> transitions = new ArrayList<>();
        transitions.add(Pair.create((View) searchGroup, TRANSITION_GROUP));
        return transitions;
    }
}
