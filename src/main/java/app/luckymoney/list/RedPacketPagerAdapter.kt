/*
 * Feeds a ViewPager2 with a list of fragments held by reference and reports the list size as the
 * page count.
 */
package app.luckymoney.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class RedPacketPagerAdapter(var activity: FragmentActivity, fragments: List<Fragment>)
    : FragmentStateAdapter(activity) {

    var fragmentList: List<Fragment> = fragments

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    /**
     * A non-empty list returns the stored instance at that position. An empty list returns a new
     * blank Fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return if (fragmentList.size > 0) {
            fragmentList[position]
        } else {
            Fragment()
        }
    }
}
