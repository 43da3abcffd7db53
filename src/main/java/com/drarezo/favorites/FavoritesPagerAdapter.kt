package com.drarezo.favorites

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.branoro.mmp2.R

/**
 * The favorites tabs: all, files, images, links and voice. Each tab's list is made once and kept,
 * so getItem returns the page on screen. The pages are lazy fragments, loaded when the pager marks
 * them visible (setUserVisibleHint).
 */
open class FavoritesPagerAdapter(private val activity: FragmentActivity) :
    FragmentPagerAdapter(activity.supportFragmentManager) {

    private val titles = intArrayOf(
        R.string.p_favorites_tab_all, R.string.p_favorites_tab_file, R.string.p_favorites_tab_image,
        R.string.p_favorites_tab_link, R.string.p_favorites_tab_audio
    )
    private val fragments = arrayOfNulls<Fragment>(titles.size)

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment =
        fragments[position] ?: FavoritesListFragment.newInstance(position).also {
            // The chat to send to (sid, uid, name) reaches the page, whose send dialog reads it.
            activity.intent.extras?.let { extras -> it.arguments?.putAll(extras) }
            fragments[position] = it
        }

    // A page restored by the fragment manager does not pass through getItem, so keep what is attached.
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

    override fun getPageTitle(position: Int): CharSequence = activity.getString(titles[position])
}
