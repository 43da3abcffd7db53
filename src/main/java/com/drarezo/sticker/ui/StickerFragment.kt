/*
 * Hosts a sticker picker, made of a ViewPager2 of sticker packages and a TabLayout whose tabs are
 * rebuilt each time the pager adapter's data changes. The adapter starts with the built-in
 * packages "-2", plus "-1" unless emoji-only mode is on. Outside that mode it is then refilled
 * from PackageListViewModel.hiddenPackages. After every adapter change, setupTabLayout recreates
 * the tabs and posts a selection of the remembered package id. Pager and tabs follow each other
 * through tabOffset, which shifts tab indices by one when a leading tab opens PackageListActivity.
 * The companion offers EditText helpers for emoticon input and deletion, plus factories that set
 * the emoji-only argument.
 */
package com.drarezo.sticker.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import sticker.databinding.FragmentStickerBinding
import app.sticker.select.StickerPagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.drarezo.base.LifecycleFragment
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.model.StickerPackage
import com.drarezo.sticker.viewmodels.PackageListViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class StickerFragment : LifecycleFragment() {
  private val packageViewModel by viewModels<PackageListViewModel>()
  /**
   * Only handed to the adapter in onViewCreated, so setOnItemClickListener must be called before
   * the view is created to take effect.
   */
  private var mOnItemClickListener: StickerAdapter.OnItemClickListener? = null
  private lateinit var mPagerAdapter: StickerPagerAdapter

  /**
   * One-shot flag, cleared by the first onResume, so loading is set up once per fragment instance
   * rather than on every resume.
   */
  var shouldLoadData = true
  var mOnlyShowEmoji: Boolean = false
  private var binding: FragmentStickerBinding? = null
  /**
   * Package id to reselect after tabs are rebuilt; it starts at "-2", the built-in package that
   * setTabView shows with the emoji icon.
   */
  var mSelectedPackageId = "-2"

  // The first tab opens the package list, except in emoji-only mode.
  private val tabOffset: Int
    get() = if (!mOnlyShowEmoji) 1 else 0

  /**
   * Tabs below tabOffset get the add icon; others map to package index position - tabOffset, so
   * with offset 1, tab 3 shows package 2. Packages "-2" and "-1" get fixed icons, and the rest
   * load smallPicUrl through Glide.
   */
  private fun setTabView(
      tabLayout: TabLayout, tab: TabLayout.Tab, position: Int
  ): TabLayout.Tab {
    val inflater = LayoutInflater.from(tabLayout.context)
    tab.customView = inflater.inflate(R.layout.sticker_layout_sticker_tab, tabLayout, false)
    val view = tab.customView!!
    val icon = view.findViewById<ImageView>(R.id.icon)
    val badge = view.findViewById<View>(R.id.badge)
    if (position < tabOffset) {
      icon.setImageResource(R.drawable.sticker_ic_add)
    } else {
      val i = position - tabOffset
      // getOrNull turns an out-of-range index into null, which falls into the else branch with a
      // null URL and leaves only the placeholder.
      val sp = mPagerAdapter.currentList.getOrNull(i)
      when (sp?.id) {
        "-2" -> {
          icon.setImageResource(R.drawable.sticker_ic_emoji)
        }
        "-1" -> {
          icon.setImageResource(R.drawable.sticker_ic_fav)
        }
        else -> {
          Glide.with(tabLayout.context).asBitmap().load(sp?.smallPicUrl).apply(
                  RequestOptions().placeholder(R.drawable.ic_emoji_people_light)
              )
              .into(icon)
          // The badge marks packages that are recommended but not yet added by the user.
          badge.visibility = if (sp?.recommend == true && !sp.isUserAdd) View.VISIBLE else View.GONE
        }
      }
    }
    return tab
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Read here because onViewCreated and tabOffset both depend on it and run later.
    mOnlyShowEmoji = arguments?.getBoolean(EXTRA_ONLY_EMOJI) ?: false
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return FragmentStickerBinding.inflate(inflater, container, false).also {
      binding = it
    }.root
  }

  override fun onResume() {
    super.onResume()
    // In emoji-only mode nothing is observed, so the mask is hidden at once. Otherwise it is
    // hidden on each observeCount emission, and the collection is cancelled with the view's
    // lifecycle scope.
    if (shouldLoadData && mOnlyShowEmoji) {
      shouldLoadData = false
      // Safe to touch here because onViewCreated, which sets mPagerAdapter, runs before onResume.
      mPagerAdapter.updatePackages(emptyList())
      binding?.mask?.visibility = View.GONE
    } else if (shouldLoadData) {
      shouldLoadData = false
      viewLifecycleOwner.lifecycleScope.launch {
        packageViewModel.observeCount(false).collect {
          binding?.mask?.visibility = View.GONE
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    mPagerAdapter = StickerPagerAdapter(this, if (mOnlyShowEmoji) {
        listOf(StickerPackage("-2"))
    } else {
        listOf(StickerPackage("-2"), StickerPackage("-1"))
    }, StickerPackageDiffCallback()).apply {
      setOnItemClickListener(mOnItemClickListener)
    }
    // Every kind of adapter change rebuilds all tabs, since the tab count and icons come from the
    // adapter's current list.
    mPagerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      override fun onChanged() {
        setupTabLayout(mSelectedPackageId)
      }

      override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        setupTabLayout(mSelectedPackageId)
      }

      override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        setupTabLayout(mSelectedPackageId)
      }

      override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        setupTabLayout(mSelectedPackageId)
      }

      override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        setupTabLayout(mSelectedPackageId)
      }

      override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        setupTabLayout(mSelectedPackageId)
      }
    })
    binding?.pager?.adapter = mPagerAdapter
    // Keeps up to 8 pages on each side of the current one alive instead of recreating them when
    // swiping.
    binding?.pager?.offscreenPageLimit = 8
    binding?.pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        binding?.tabLayout?.let { tabLayout ->
          val tabIndex = position + tabOffset
          // Only selecting when it differs avoids needlessly re-entering TabSelectedListener,
          // which would move the pager again.
          if (tabLayout.selectedTabPosition != tabIndex) {
            tabLayout.getTabAt(tabIndex)?.select()
          }
        }
        val sticker: StickerPackage? = mPagerAdapter.getPackageAt(position)
        // Viewing a recommended package that is not yet user-added clears the local flag and asks
        // StickerCore to add it, so this fires once per package object.
        if (sticker != null && !sticker.isUserAdd && sticker.recommend) {
          sticker.recommend = false
          StickerCore.getInstance().addRecommendPackageToUser(sticker.id)
        }
      }
    })
    if (!mOnlyShowEmoji) {
      packageViewModel.hiddenPackages.observe(
          viewLifecycleOwner,
          Observer { packages: List<StickerPackage> ->
            val currentIndex = binding?.pager?.currentItem ?: 0
            // Remembers the current page's package so the rebuild triggered by updatePackages
            // returns to the same package, even if its index shifted.
            mSelectedPackageId = mPagerAdapter.getPackageId(currentIndex)
            mPagerAdapter.updatePackages(packages)
          }
      )
    }
  }

  fun setOnItemClickListener(sei: StickerAdapter.OnItemClickListener?) {
    mOnItemClickListener = sei
  }

  /**
   * Caps the fragment at STARTED while hidden; since loading begins in onResume, it waits until
   * the fragment is made visible.
   */
  fun setUserVisible(fm: FragmentManager, userVisible: Boolean) {
    fm.beginTransaction().setMaxLifecycle(
            this, when (userVisible) {
        true -> Lifecycle.State.RESUMED
        false -> Lifecycle.State.STARTED
    }
    ).commit()
  }

  fun setupTabLayout(selectedPackageId: String) {
    val binding = binding ?: return
    val tabLayout = binding.tabLayout
    // Tabs and listeners are cleared first so repeated rebuilds do not stack duplicate tabs or
    // listeners.
    tabLayout.removeAllTabs()
    tabLayout.clearOnTabSelectedListeners()
    val count = mPagerAdapter.itemCount
    for (i in 0 until count + tabOffset) {
      tabLayout.addTab(setTabView(tabLayout, tabLayout.newTab(), i))
    }
    tabLayout.addOnTabSelectedListener(TabSelectedListener(binding, this, selectedPackageId))
    val targetIndex = mPagerAdapter.indexOfPackage(selectedPackageId)
    // If the target package's tab is already selected, nothing more is needed.
    if (targetIndex > -1 && targetIndex + tabOffset == tabLayout.selectedTabPosition) return
    if (targetIndex > -1) {
      // Posted so the selection runs after the new tabs are laid out. With offset 1 and the
      // package at index 2, tab 3 is chosen; an unknown id falls back to the first package tab.
      tabLayout.post(SelectTabRunnable(binding, targetIndex, this, selectedPackageId))
    } else {
      tabLayout.post(SelectFirstTabRunnable(binding, this, selectedPackageId))
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared so later callbacks, which all go through binding?, and setupTabLayout's early return
    // do nothing once the view is gone.
    binding = null
  }

  class StickerPackageDiffCallback : DiffUtil.ItemCallback<StickerPackage>() {
    override fun areItemsTheSame(oldItem: StickerPackage, newItem: StickerPackage): Boolean {
      return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: StickerPackage, newItem: StickerPackage): Boolean {
      // Only isUserAdd and recommend are compared, so changes to other fields produce no change
      // notification and no tab rebuild.
      return oldItem.isUserAdd == newItem.isUserAdd && oldItem.recommend == newItem.recommend
    }
  }

  private class TabSelectedListener constructor(
      private val binding: FragmentStickerBinding,
      private val fragment: StickerFragment,
      private val selectedPackageId: String
  ) : TabLayout.OnTabSelectedListener {
    /**
     * Package tabs jump the pager without animation; the leading tab opens the package list
     * instead.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
      if (tab.position >= fragment.tabOffset) {
        val packageIndex = tab.position - fragment.tabOffset
        if (packageIndex != binding.pager.currentItem) {
          binding.pager.setCurrentItem(packageIndex, false)
        }
      } else {
        openPackageList()
      }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) {
      // Tapping the already-selected add tab opens the list again.
      if (tab.position < fragment.tabOffset) {
        openPackageList()
      }
    }

    private fun openPackageList() {
      val intent = Intent(fragment.context, PackageListActivity::class.java)
      fragment.startActivity(intent)
      // Selects the current page's tab again so the add tab does not stay selected after the list
      // opens.
      binding.tabLayout.getTabAt(binding.pager.currentItem + fragment.tabOffset)?.select()
      StickerCore.getInstance().eventListener.onPackageListOpened()
    }
  }

  private class SelectTabRunnable(
      private val binding: FragmentStickerBinding,
      private val position: Int,
      private val fragment: StickerFragment,
      private val selectedPackageId: String
  ) : Runnable {
    override fun run() {
      binding.tabLayout.getTabAt(position + fragment.tabOffset)?.select()
    }
  }

  private class SelectFirstTabRunnable(
      private val binding: FragmentStickerBinding,
      private val fragment: StickerFragment,
      private val selectedPackageId: String
  ) : Runnable {
    override fun run() {
      binding.tabLayout.getTabAt(fragment.tabOffset)?.select()
    }
  }

  companion object {
    const val EXTRA_ONLY_EMOJI = "onlyEmoji"
    /**
     * Dispatches only a key-down event, which an EditText handles as a single deletion at the
     * cursor.
     */
    @JvmStatic
    fun backspace(editText: EditText) {
        // Delete key sent as if from the soft keyboard
        editText.dispatchKeyEvent(
            KeyEvent(
                0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
            )
        )
    }

    @JvmStatic
    fun input(editText: EditText, emoticon: Emoticon) {
        val start = editText.selectionStart
        val end = editText.selectionEnd
        val value = emoticon.value()
        // A negative selection start means there is no cursor, so the value is appended at the
        // end.
        if (start < 0) {
            editText.append(value)
        } else if (value != null) {
            // The selection may run backwards, so min and max order it; a null value with a cursor
            // changes nothing.
            editText.text.replace(minOf(start, end), maxOf(start, end), value, 0, value.length)
        }
    }

    @JvmStatic
    fun newInstance(): StickerFragment {
        return newInstance(false)
    }

    @JvmStatic
    fun newInstance(onlyEmoji: Boolean): StickerFragment {
        val fragment = StickerFragment()
        val args = Bundle()
        // Stored in arguments so the flag survives fragment recreation and is read back in
        // onCreate.
        args.putBoolean(EXTRA_ONLY_EMOJI, onlyEmoji)
        fragment.arguments = args
        return fragment
    }

  }
}
