/*
 * Width helpers for the label chips that convert pixels to dp for their arithmetic and return
 * either pixels or a fit check. calculateWidth tests whether two measured layouts plus a margin
 * fit the screen. The other two cap a label's text width using the screen width minus margins and
 * the measured like-count view.
 */
@file:JvmName("EmployeeLabelKt")

package com.drarezo.me.util

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.exmidea.R
import com.drarezo.base.BaseActivity
import com.drarezo.util.ScreenUtils
import com.drarezo.util.SizeUtils

fun calculateWidth(
    linearLayout: LinearLayout,
    labelLayout: LinearLayout,
    context: BaseActivity<Any>,
    isMe: Boolean
): Boolean {
    // measure(0, 0) passes UNSPECIFIED specs, so each measuredWidth is the content's natural
    // width.
    linearLayout.measure(0, 0)
    labelLayout.measure(0, 0)
    val labelWidth =
        linearLayout.measuredWidth + labelLayout.measuredWidth + context.resources.getDimensionPixelSize(
            if (isMe) R.dimen.mc_px_68 else R.dimen.mc_px_76
        )
    // The summed pixel width and the screen width are both converted to dp before they are
    // compared.
    val labelWidthDp = SizeUtils.px2dp(context, labelWidth.toFloat())
    val screenWidth = SizeUtils.px2dp(context, ScreenUtils.getScreenWidth(context).toFloat())
    return labelWidthDp < screenWidth
}

/**
 * Takes half of the dp left beside tvWidth and two margins, subtracts the count view with its gap
 * and a further 31 dp, and returns the result in px. For example, 360 dp less 100 dp leaves 260,
 * half is 130, and a 20 dp count gives 79 dp.
 */
fun getHomePageWidth(context: Context, tvWidth: Int, labelLikeNum: TextView): Int {
    val screenWidth = ScreenUtils.getScreenWidth(context)
    val freeWidth = SizeUtils.px2dp(context, screenWidth.toFloat()) -
            (SizeUtils.px2dp(
                context,
                (tvWidth + (context.resources.getDimensionPixelSize(R.dimen.mc_px_16) + context.resources.getDimensionPixelSize(
                    R.dimen.mc_px_8
                ))).toFloat()
            ))
    return SizeUtils.dp2px(
        context,
        ((freeWidth / 2) - (SizeUtils.px2dp(
            context,
            (SizeUtils.getMeasuredWidth(labelLikeNum) + context.resources.getDimensionPixelSize(R.dimen.mc_px_8)).toFloat()
        ) + 31)).toFloat()
    )


}

/**
 * Divides the screen less two mc_px_30 margins by size, then subtracts the count view, one mc_px_8
 * gap, one mc_px_8 gap per extra label and 31 dp, truncating to Int. For example, 900 px over 2 is
 * 450, and taking away 40+16+16+93 leaves 285.
 */
fun meHomeLabelMaxWidth(context: Context, size: Int, labelLikeNum: TextView): Int {
    return ((ScreenUtils.getScreenWidth(context) - (context.resources.getDimensionPixelSize(R.dimen.mc_px_30) * 2)).toFloat() / size
            - (SizeUtils.getMeasuredWidth(labelLikeNum).toFloat() + context.resources.getDimensionPixelSize(R.dimen.mc_px_8) + (context.resources.getDimensionPixelSize(
        R.dimen.mc_px_8
    ) * (size - 1)) + SizeUtils.dp2px(context, 31f))).toInt()
}
