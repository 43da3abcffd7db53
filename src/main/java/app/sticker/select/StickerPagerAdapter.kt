/*
 * Supplies sticker package pages to a ViewPager2. An AsyncListDiffer holds the current list, and
 * each page is a StickerPageFragment for one package id. updatePackages always puts the default
 * packages given to the constructor before the new ones. getItemId and containsItem both parse
 * package ids as longs, so ViewPager2 can keep or drop fragments consistently across updates.
 */
package app.sticker.select

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.drarezo.sticker.model.StickerPackage
import com.drarezo.sticker.ui.StickerAdapter
import com.drarezo.sticker.ui.StickerPageFragment

class StickerPagerAdapter(fragment: Fragment, defaultPackage: List<StickerPackage>, diffCallback: DiffUtil.ItemCallback<StickerPackage>) : FragmentStateAdapter(fragment) {

    private val packages = defaultPackage

    /**
     * Counts only the default packages, not the current list.
     */
    val packageCount: Int
        get() = packages.size

    private val differ = AsyncListDiffer(this, diffCallback)

    private var itemClickListener: StickerAdapter.OnItemClickListener? = null

    fun getPackageAt(position: Int): StickerPackage? = currentList.getOrNull(position)

    /**
     * A position outside the list gives "-2". Likewise, indexOfPackage returns -2 for an unknown
     * id.
     */
    fun getPackageId(position: Int): String = currentList.getOrNull(position)?.id ?: "-2"

    val currentList: List<StickerPackage>
        get() = differ.currentList

    fun indexOfPackage(id: String): Int {
        currentList.forEachIndexed { index, stickerPackage ->
            if (stickerPackage.id == id) {
                return index
            }
        }
        return Integer.parseInt("-2")
    }

    fun setOnItemClickListener(listener: StickerAdapter.OnItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * The runnable is passed to AsyncListDiffer and runs once the diffed list is committed.
     */
    fun updatePackages(packages: List<StickerPackage>, runnable: Runnable? = null) {
        val updatedList = ArrayList<StickerPackage>()
        updatedList.addAll(this.packages)
        updatedList.addAll(packages)
        differ.submitList(updatedList, runnable)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemId(position: Int): Long = getPackageId(position).toLong()

    override fun containsItem(itemId: Long): Boolean = currentList.any { it.id.toLongOrNull() == itemId }

    override fun createFragment(position: Int): Fragment {
        val stickerPackage = currentList[position]
        // Id "-2" gets a seven-column page. Every other id, including "-1", passes only the id.
        val stickerPageFragment = when (stickerPackage.id) {
            "-1" -> {
                StickerPageFragment.newInstance("-1")
            }
            "-2" -> {
                StickerPageFragment.newInstance(packageId = "-2", colCount = 7)
            }
            else -> {
                StickerPageFragment.newInstance(packageId = stickerPackage.id)
            }
        }
        // The listener is handed over when the fragment is created, so a later
        // setOnItemClickListener call reaches only pages created after it.
        stickerPageFragment.setOnItemClickListener(itemClickListener)
        return stickerPageFragment
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // With no item animator, list updates change the pages without animation.
        recyclerView.itemAnimator = null
    }
}
