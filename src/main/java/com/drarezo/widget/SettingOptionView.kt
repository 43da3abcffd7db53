/*
 * Builds a settings row in code from six children that one ConstraintSet positions: a left icon, a
 * name above an optional description, and on the right a switch, a subtitle and a right icon.
 * Styled attributes supply the text, colors, sizes, paddings and mode, and init then applies them
 * through the public setters. Every visibility change goes through setVisibility, which writes
 * into internalSet and applies it again, so the set stays the one record of which children are
 * shown. The mode decides whether the switch or the right icon appears and whether the row itself
 * takes clicks, and the mode is the only value kept across save and restore.
 */
package com.drarezo.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as Params
import androidx.constraintlayout.widget.ConstraintSet
import com.drarezo.ui.R
import com.drarezo.util.SizeUtils
import androidx.core.content.ContextCompat
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/*
 *  A SettingOptionView contains:
 *    3 TextView, to show name, description and subtitle;
 *    1 SwitchCompat, for toggling this option;
 *    2 ImageView, to show a drawable on the left and on the right
 */
class SettingOptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.SettingOptionViewStyle) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Values for the SettingOptionMode attribute and for setMode.
     */
    companion object {
        const val UNSELECTED = 0
        const val SELECTED = 1
        const val SWITCHABLE = 2
    }

    /**
     * The children are created once in init, and their ids are the keys that internalSet uses for
     * all constraints.
     */
    lateinit var nameTv: AppCompatTextView
    lateinit var descriptionTv: AppCompatTextView
    lateinit var switch_: SwitchCompat
    lateinit var drawableLeft: AppCompatImageView
    lateinit var subtitleTv: AppCompatTextView
    lateinit var drawableRight: AppCompatImageView

    /**
     * Read by setDrawableRight and setSubtitle, so their visibility depends on the mode at the
     * time they are called.
     */
    private var mMode = SELECTED

    /**
     * Holds every child's constraints, visibility and the description's top margin; applyTo also
     * writes each child's recorded visibility back, so a visibility set directly on a child is
     * overwritten the next time the set is applied.
     */
    private var internalSet: ConstraintSet

    init {
        // Values come from the XML attrs, then from the style named by the theme attribute; the
        // fixed default style is used only when the theme gives none. The array is recycled once
        // every value has been copied out.
        val a = context.obtainStyledAttributes(attrs, R.styleable.SettingOptionView, defStyleAttr, R.style.MCUI_Widget_SettingOptionView)
        val name = a.getString(R.styleable.SettingOptionView_SettingOptionName)
        val description = a.getString(R.styleable.SettingOptionView_SettingOptionDescription)
        val subtitle = a.getString(R.styleable.SettingOptionView_SettingOptionSubtitle)
        val drawableLeftResId = a.getResourceId(R.styleable.SettingOptionView_android_drawableLeft, 0)
        val drawableRightResId = a.getResourceId(R.styleable.SettingOptionView_android_drawableRight, 0)
        val drawablePadding = a.getDimensionPixelSize(R.styleable.SettingOptionView_android_drawablePadding, 0)
        val descriptionMarginTop = a.getDimensionPixelSize(R.styleable.SettingOptionView_SettingOptionDescriptionMarginTop, 0)
        // Missing colors fall back to black, and missing sizes, paddings and margins fall back to
        // 0.
        val nameTextColor = a.getColor(R.styleable.SettingOptionView_SettingOptionNameTextColor, Color.BLACK)
        val descriptionTextColor = a.getColor(R.styleable.SettingOptionView_SettingOptionDescriptionTextColor, Color.BLACK)
        val subtitleTextColor = a.getColor(R.styleable.SettingOptionView_SettingOptionSubtitleTextColor, Color.BLACK)
        val nameTextSize = a.getDimensionPixelSize(R.styleable.SettingOptionView_SettingOptionNameTextSize, 0)
        val descriptionTextSize = a.getDimensionPixelSize(R.styleable.SettingOptionView_SettingOptionDescriptionTextSize, 0)
        val subtitleTextSize = a.getDimensionPixelSize(R.styleable.SettingOptionView_SettingOptionSubtitleTextSize, 0)
        val subtitleBackground = a.getResourceId(R.styleable.SettingOptionView_SettingOptionSubtitleBackground, 0)
        mMode = a.getInteger(R.styleable.SettingOptionView_SettingOptionMode, SELECTED)
        a.recycle()

        nameTv = AppCompatTextView(context).apply {
            id = R.id.setting_option_name
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(nameTextColor)
            // Sizes were read with getDimensionPixelSize, so they are applied as raw pixels;
            // applying them as sp would scale them a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize.toFloat())
            gravity = Gravity.CENTER_VERTICAL
        }

        switch_ = SwitchCompat(context).apply {
            id = R.id.setting_option_switch
            // Adds a 10 dp gap between the name and the switch on its left.
            setPadding(SizeUtils.dp2px(context, 10f), 0, 0, 0)
        }

        descriptionTv = AppCompatTextView(context).apply {
            id = R.id.setting_option_description
            setTextColor(descriptionTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize.toFloat())
        }

        subtitleTv = AppCompatTextView(context).apply {
            id = R.id.setting_option_subtitle
            setTextColor(subtitleTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize.toFloat())
            // drawablePadding always sits on the side that faces a neighbour: to the left of the
            // subtitle and the right icon, and to the right of the left icon.
            setPadding(drawablePadding, 0, 0, 0)
        }

        drawableLeft = AppCompatImageView(context).apply {
            id = R.id.setting_option_drawable_left
            setPadding(0, 0, drawablePadding, 0)
        }

        drawableRight = AppCompatImageView(context).apply {
            id = R.id.setting_option_drawable_right
            setPadding(drawablePadding, 0, 0, 0)
        }

        // Each child must be in the layout before internalSet is applied, because applyTo acts on
        // the layout's current children.
        addView(drawableLeft)
        addView(nameTv)
        addView(switch_)
        addView(subtitleTv)
        addView(drawableRight)
        addView(descriptionTv)

        // Horizontal order: left icon at the parent's left, the name stretched up to the switch,
        // then the switch, the subtitle and the right icon at the parent's right. The left icon
        // and the switch are centred on the name row, and the subtitle is centred on the right
        // icon.
        internalSet = ConstraintSet().apply {
            constrainWidth(drawableLeft.id, Params.WRAP_CONTENT)
            constrainHeight(drawableLeft.id, Params.WRAP_CONTENT)
            connect(drawableLeft.id, Params.LEFT, Params.PARENT_ID, Params.LEFT)
            connect(drawableLeft.id, Params.TOP, nameTv.id, Params.TOP)
            connect(drawableLeft.id, Params.BOTTOM, nameTv.id, Params.BOTTOM)

            constrainWidth(nameTv.id, Params.MATCH_CONSTRAINT)
            constrainHeight(nameTv.id, Params.WRAP_CONTENT)
            connect(nameTv.id, Params.LEFT, drawableLeft.id, Params.RIGHT)
            connect(nameTv.id, Params.TOP, Params.PARENT_ID, Params.TOP)
            connect(nameTv.id, Params.RIGHT, switch_.id, Params.LEFT)
            connect(nameTv.id, Params.BOTTOM, descriptionTv.id, Params.TOP)
            // The packed chain keeps the name and description together and centred vertically;
            // when the description is GONE, the name is centred alone.
            createVerticalChain(Params.PARENT_ID, Params.TOP, Params.PARENT_ID, Params.BOTTOM, intArrayOf(nameTv.id, descriptionTv.id), null, Params.CHAIN_PACKED)

            constrainWidth(switch_.id, Params.WRAP_CONTENT)
            constrainHeight(switch_.id, Params.WRAP_CONTENT)
            connect(switch_.id, Params.RIGHT, subtitleTv.id, Params.LEFT)
            connect(switch_.id, Params.TOP, nameTv.id, Params.TOP)
            connect(switch_.id, Params.BOTTOM, nameTv.id, Params.BOTTOM)

            constrainWidth(subtitleTv.id, Params.WRAP_CONTENT)
            constrainHeight(subtitleTv.id, Params.WRAP_CONTENT)
            connect(subtitleTv.id, Params.TOP, drawableRight.id, Params.TOP)
            connect(subtitleTv.id, Params.RIGHT, drawableRight.id, Params.LEFT)
            connect(subtitleTv.id, Params.BOTTOM, drawableRight.id, Params.BOTTOM)

            constrainWidth(drawableRight.id, Params.WRAP_CONTENT)
            constrainHeight(drawableRight.id, Params.WRAP_CONTENT)
            connect(drawableRight.id, Params.TOP, Params.PARENT_ID, Params.TOP)
            connect(drawableRight.id, Params.RIGHT, Params.PARENT_ID, Params.RIGHT)
            connect(drawableRight.id, Params.BOTTOM, Params.PARENT_ID, Params.BOTTOM)

            // The description starts where the name starts but ends at the subtitle's left edge
            // rather than at the switch.
            constrainWidth(descriptionTv.id, Params.MATCH_CONSTRAINT)
            constrainHeight(descriptionTv.id, Params.WRAP_CONTENT)
            connect(descriptionTv.id, Params.LEFT, drawableLeft.id, Params.RIGHT)
            connect(descriptionTv.id, Params.TOP, nameTv.id, Params.BOTTOM)
            connect(descriptionTv.id, Params.RIGHT, subtitleTv.id, Params.LEFT)
            connect(descriptionTv.id, Params.BOTTOM, Params.PARENT_ID, Params.BOTTOM)
        }
        setConstraintSet(internalSet)

        // These setters run only after internalSet exists, because each one writes into it and
        // applies it again.
        setDescriptionMarginTop(descriptionMarginTop)
        setMode(mMode)
        setName(name)
        setDescription(description)
        setSubtitle(subtitle)
        setDrawableLeft(drawableLeftResId)
        setDrawableRight(drawableRightResId)
        // With the default resource id 0, setBackgroundResource leaves the subtitle with no
        // background.
        subtitleTv.gravity = Gravity.CENTER
        subtitleTv.setBackgroundResource(subtitleBackground)
    }

    /**
     * Reads the switch's state even when the mode keeps the switch hidden.
     */
    fun isChecked(): Boolean {
        return switch_.isChecked()
    }

    /**
     * A state that is not a SavedState goes straight to the superclass; otherwise the mode is
     * restored and setMode applies its visibility and clickability again.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)

        mMode = state.mode
        setMode(mMode)
    }

    /**
     * Adds only the mode to the superclass state.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState)
        ss.mode = mMode

        return ss
    }

    fun setChecked(checked: Boolean) {
        switch_.isChecked = checked
    }

    fun setDescription(description: String?) {
        descriptionTv.text = description
        // Null or empty text hides the description, so the packed chain centres the name by
        // itself.
        setVisibility(descriptionTv, if (TextUtils.isEmpty(descriptionTv.text)) View.GONE else View.VISIBLE)
    }

    fun setDescriptionMarginTop(marginTop: Int) {
        // This margin sets the gap between the name and the description inside the chain; for
        // example, 8 px puts 8 px between them while both are visible.
        internalSet.setMargin(descriptionTv.id, Params.TOP, marginTop)
        internalSet.applyTo(this)
    }

    fun setDrawableLeft(drawable: Drawable?) {
        this.drawableLeft.setImageDrawable(drawable)
        // A null drawable hides the icon, so the name and description then start from the parent's
        // left edge.
        setVisibility(this.drawableLeft, if (this.drawableLeft.drawable == null) View.GONE else View.VISIBLE)
    }

    fun setDrawableRight(drawable: Drawable?) {
        this.drawableRight.setImageDrawable(drawable)
        // The right drawable shows only in SELECTED mode and only when it is non-null. This
        // setter and setMode both apply that rule.
        setVisibility(this.drawableRight, if (this.drawableRight.drawable == null || mMode != SELECTED) View.GONE else View.VISIBLE)
    }

    /**
     * UNSELECTED hides the switch and the right icon and makes the row not clickable. SELECTED
     * hides the switch, shows the right icon only if it is set, and makes the row clickable.
     * SWITCHABLE shows the switch, hides the right icon and makes the row not clickable. Any other
     * value only updates mMode. The subtitle is not touched here, since its visibility is decided
     * when setSubtitle runs.
     */
    fun setMode(@Mode mode: Int) {
        mMode = mode
        when (mode) {
            UNSELECTED -> {
                setVisibility(switch_, View.GONE)
                setVisibility(drawableRight, View.GONE)
                setClickable(false)
            }
            SELECTED -> {
                setVisibility(switch_, View.GONE)
                setVisibility(drawableRight, if (drawableRight.drawable == null) View.GONE else View.VISIBLE)
                setClickable(true)
            }
            SWITCHABLE -> {
                setVisibility(switch_, View.VISIBLE)
                setVisibility(drawableRight, View.GONE)
                setClickable(false)
            }
        }
    }

    fun setName(name: String?) {
        nameTv.text = name
    }

    fun setNameTextColor(@ColorInt color: Int) {
        nameTv.setTextColor(color)
    }

    fun setNameTextSize(unit: Int, size: Float) {
        nameTv.setTextSize(unit, size)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        switch_.setOnCheckedChangeListener(listener)
    }

    fun setSubtitle(subtitle: String?) {
        subtitleTv.text = subtitle
        // The subtitle is hidden when its text is empty, and in SWITCHABLE mode whatever its text.
        setVisibility(subtitleTv, if (TextUtils.isEmpty(subtitleTv.text) || mMode == SWITCHABLE) View.GONE else View.VISIBLE)
    }

    fun setSubtitleBackground(drawable: Drawable?) {
        subtitleTv.background = drawable
    }

    fun setSubtitleTextColor(@ColorInt color: Int) {
        subtitleTv.setTextColor(color)
    }

    fun setSubtitleTextSize(unit: Int, size: Float) {
        subtitleTv.setTextSize(unit, size)
    }

    /**
     * Handles clicks on the switch itself, separate from the check-change listener.
     */
    fun setSwitchOnClickListener(listener: View.OnClickListener?) {
        switch_.setOnClickListener(listener)
    }

    /**
     * Public path for any child's visibility: for example, setVisibility(switch_, View.VISIBLE)
     * records VISIBLE under the switch id in internalSet and then applies the whole set.
     */
    fun setVisibility(view: View, visibility: Int) {
        internalSet.setVisibility(view.id, visibility)
        internalSet.applyTo(this)
    }

    fun toggle() {
        switch_.toggle()
    }

    fun setName(@StringRes nameRes: Int) {
        setName(context.getString(nameRes))
    }

    fun setNameTextColor(colorStateList: ColorStateList) {
        nameTv.setTextColor(colorStateList)
    }

    fun setSubtitleBackground(@DrawableRes drawableRes: Int) {
        subtitleTv.setBackgroundResource(drawableRes)
    }

    fun setSubtitleTextColor(colorStateList: ColorStateList) {
        subtitleTv.setTextColor(colorStateList)
    }

    fun setDescription(@StringRes descriptionRes: Int) {
        setDescription(context.getString(descriptionRes))
    }

    fun setDrawableLeft(@DrawableRes drawableRes: Int) {
        // An id of 0 means no drawable, so it hides the icon instead of being resolved.
        setDrawableLeft(if (drawableRes == 0) null else ContextCompat.getDrawable(context, drawableRes))
    }

    fun setDrawableRight(@DrawableRes drawableRes: Int) {
        // An id of 0 clears the icon; a non-zero id is kept even outside SELECTED mode and shows
        // once setMode(SELECTED) runs.
        setDrawableRight(if (drawableRes == 0) null else ContextCompat.getDrawable(context, drawableRes))
    }

    fun setSubtitle(@StringRes subtitleRes: Int) {
        setSubtitle(context.getString(subtitleRes))
    }

    /**
     * Source-only, so lint checks setMode arguments against the three constants and nothing is
     * enforced at runtime.
     */
    @IntDef(UNSELECTED, SELECTED, SWITCHABLE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode

    class SavedState : View.BaseSavedState, Parcelable {
        var mode = SELECTED

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads in the same order writeToParcel writes: the superclass state first, then the mode
         * int.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            mode = parcel.readInt()
        }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("SettingOptionView.SavedState{")
                    .append(Integer.toHexString(System.identityHashCode(this)))
                    .append(" mode=").append(mode)
            sb.append("}")

            return sb.toString()
        }

        /**
         * This write order must match the read order in the private parcel constructor.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(mode)
        }

        /**
         * Naming the companion CREATOR emits it as the static CREATOR field, which Android reads
         * to rebuild SavedState from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
