package com.drarezo.main

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.branoro.mmp2.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.drarezo.base.annotation.McAspect
import com.drarezo.main.event.HomeChangeTabEvent
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.session.SessionRefreshHeader
import com.drarezo.util.ResUtils
import com.drarezo.widget.badge.Badge
import com.drarezo.widget.badge.QBadgeView
import com.branoro.bean.TaskCountBean
import com.branoro.events.BottomBarEvent
import com.branoro.events.ModuleClickEvent
import com.branoro.events.UpdateTabUnreadEvent
import com.branoro.fragment.McBaseFragment
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.event.MdEvent
import app.eventbus.util.StatusBarUtils
import app.eventbus.analytics.AnalyticsTracker
import app.ui.binding.AppHomeTabFragmentBinding
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment: McBaseFragment(), ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener {

    private lateinit var binding: AppHomeTabFragmentBinding

    private lateinit var mHomeTabAdapter: HomeTabAdapter

    private val homeViewModel: HomeViewModel by activityViewModels()

    private val statusBarHeight by lazy { StatusBarUtils.getStatusBarHeight(requireActivity()) }

    private var badge: Badge? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AppHomeTabFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * This runs on a background thread, so the result is posted to the UI thread before touching
     * views. A count string that does not parse as an Int counts as 0, which clears the dot.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: UpdateTabUnreadEvent) {
        val identifier = event.identifier
        TaskCountBean.getTaskCount(activity, identifier) { count ->
            runOnUiThread { countUnreadMessage(count.toIntOrNull() ?: 0) }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        binding.viewpager.currentItem = MainTabHelper.getMenuItemPosition(binding.bottomNavigationView.menu, item)
        return true
    }

    /**
     * 埋点 底部按钮点击事件统计
     *
     * @param menuItem 底部选项
     * @param position 底部选项位置
     */
    @McAspect
    private fun tabItemAction(menuItem: MenuItem, position: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        badge = null
    }

    fun countUnreadMessage(count: Int) {
        badge?.run {
            // A negative number makes QBadgeView draw a plain dot with no digits, and 0 hides the
            // badge, so any positive count shows the same dot. Nothing happens while badge is
            // still null.
            setBadgeNumber(if (count > 0) -1 else 0)
            setDraggable(false)
            setBadgeBackground(null)
            setBadgeGravity(GravityCompat.END or Gravity.TOP)
            setBadgePadding(3F, true)
            setGravityOffset(0F, 0F, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        binding.bottomNavigationView.inflateMenu(R.menu.p_main_home_tabs)
        val menu = binding.bottomNavigationView.menu
        mHomeTabAdapter = object : HomeTabAdapter(childFragmentManager, menu) {
            override fun onInstantiateFragment(menuItem: MenuItem, fragment: Fragment) {
                // Consumes long presses and turns off haptic feedback, so a long press on a tab
                // does nothing.
                binding.bottomNavigationView.findViewById<View>(menuItem.itemId)?.run {
                    this.setOnLongClickListener {
                        //拦截底部tab的长按事件
                        return@setOnLongClickListener true
                    }
                    this.isHapticFeedbackEnabled = false
                }
                fragment.setHasOptionsMenu(true)
                MainTabHelper.bindBadge(binding.bottomNavigationView, fragment)
            }
        }
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(this)
        // A null tint list draws the menu icons in their own colours instead of a tint.
        binding.bottomNavigationView.itemIconTintList = null
        binding.viewpager.adapter = mHomeTabAdapter
        binding.viewpager.setLocked(true)
        // Keeps every tab fragment alive, so switching tabs never destroys or recreates one.
        binding.viewpager.setOffscreenPageLimit(mHomeTabAdapter.count)
        binding.viewpager.addOnPageChangeListener(this)

        GlideUtil.createContactHead(binding.avatar, MucSdk.uid(), MucSdk.appKey())
        binding.avatar.setOnClickListener {
            val drawerLayout = it.rootView.findViewById<DrawerLayout>(R.id.drawer_layout)
            // LOCKED_OPEN opens the drawer and stops the user from closing it by gesture.
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
            homeViewModel.refreshUserInfo.value = true
            drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerStateChanged(newState: Int) {

                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

                }

                override fun onDrawerClosed(drawerView: View) {
                    drawerLayout.removeDrawerListener(this)
                    // Writes false only when the value is currently true, so observers are not
                    // notified again with the same value.
                    if (homeViewModel.isDrawerLayoutVisible.value == true) {
                        homeViewModel.isDrawerLayoutVisible.value = false
                    }
                }

                override fun onDrawerOpened(drawerView: View) {

                }
            })
            homeViewModel.isDrawerLayoutVisible.value = true
            val bundle = Bundle()
            bundle.putString("module_name1", "我的")
            bundle.putString("page_name", "我的")
            bundle.putString("page_eng_name", "page_my")
            bundle.putString("unique_id", "60000002")
            AnalyticsTracker.track("page_view", bundle)
        }
        homeViewModel.refreshUserPhoto.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(url: String?) {
                url?.let {
                    GlideUtil.loadHeadFromUrl(binding.avatar, it)
                }
            }
        })
        homeViewModel.titleData.observe(viewLifecycleOwner, object : Observer<CharSequence> {
            override fun onChanged(title: CharSequence?) {
                binding.title.text = title
            }
        })

        // Starts with the first tab's title, which needs the menu inflated above. Later changes
        // come from onPageSelected.
        homeViewModel.titleData.value = binding.bottomNavigationView.menu.getItem(0).title
        //网络状态监听显示 w(ﾟДﾟ)w
        homeViewModel.showConnectState.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(visible: Boolean) {
                binding.state.visibility = if (visible) View.VISIBLE else View.GONE
                val stateText = homeViewModel.connectStateData.value
                // The title hides only when the state is shown and its text is non-empty. Both
                // observers apply the same rule because either value may change first.
                binding.title.visibility = if (visible && stateText != null && stateText.isNotEmpty()) View.GONE else View.VISIBLE
            }
        })
        homeViewModel.connectStateData.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                binding.state.text = s
                // Same rule as the showConnectState observer, evaluated when the text changes.
                binding.title.visibility = if (!s.isNullOrEmpty() && homeViewModel.showConnectState.value == true) View.GONE else View.VISIBLE
            }
        })

        // Created once per view. Until then, countUnreadMessage does nothing.
        context?.let { c ->
            if (badge == null) {
                badge = QBadgeView(c).bindTarget(binding.avatar)
                    .setBadgeBackgroundColor(Color.parseColor("#fff44a45"))
                    .setBadgeTextSize(10F, true).setShowShadow(false)
            }
        }

        homeViewModel.countUnreadMessage.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(count: Int) {
                countUnreadMessage(count)
            }
        })
        homeViewModel.pendant.observe(viewLifecycleOwner, object :
            Observer<Drawable> {
            override fun onChanged(p: Drawable?) {
                GlideApp.with(binding.avatarFrame).asDrawable().load(p).into(object: CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        binding.avatarFrame.setForeground(resource)
                    }
                })
            }
        })
        binding.refreshLayout.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val height = binding.refreshLayout.height
                // The header fills the space under the toolbar, e.g. a 2000 px refresh layout with
                // a 200 px toolbar gives an 1800 px header. This is recomputed on every layout
                // change so it follows size changes.
                binding.refreshLayout.setHeaderHeightPx(height - binding.toolbar.height)
            }
        })
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            homeViewModel.canPullDownRecentAppHeader.collect {
                binding.refreshLayout.setEnableRefresh(it)
                // Resets the toolbar's pull progress each time pull-down is enabled or disabled.
                binding.toolbar.setProcess(0F)
            }
        }
        val header = SessionRefreshHeader(view.context)
        binding.refreshLayout.setRefreshHeader(header)
        header.setOnMovingListener(object : SessionRefreshHeader.OnMovingListener {

            // Resolved on first use, inside a move callback, when the fragment is attached.
            private val radius by lazy { requireContext().resources.getDimensionPixelSize(com.exmidea.R.dimen.mc_px_14) }

            override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
                binding.toolbar.run {
                    // The corner radius grows with pull progress, e.g. percent 0.5 gives half the
                    // dimension.
                    setRadius(radius * percent)
                    setProcess(percent)
                }
                if (ResUtils.getAttrBoolValue(requireContext(), com.exmidea.R.attr.isLightTheme)) {
                    // Only on a light theme. The frame fades linearly, e.g. percent 1 gives alpha
                    // 0.3.
                    binding.avatarFrame.alpha = 1F - percent * 0.7F
                }
            }

        })
        // Each emitted list is pushed to the header when it is a SessionRefreshHeader. Collection
        // stops with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            homeViewModel.recentAppList.collect {
                (binding.refreshLayout.refreshHeader as? SessionRefreshHeader)?.submitList(it)
            }
        }
        homeViewModel.loadRecentAppList()
    }

    fun setCurrentTab(position: Int) {
        // Any position past the last page falls back to the first tab.
        if (position > mHomeTabAdapter.count - 1) {
            binding.viewpager.currentItem = 0
        } else {
            binding.viewpager.currentItem = position
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Assumes page order matches menu item order, as it does with the menu passed to the
        // adapter.
        val item = binding.bottomNavigationView.menu.getItem(position)
        when (item.itemId) {
            R.id.tab_apps -> {
                binding.toolbar.visibility = View.VISIBLE
                val bundle = Bundle()
                bundle.putString("module_name1", "公共")
                bundle.putString("element_id", "click_button_workplace")
                bundle.putString("element_content", "工作台")
                bundle.putString("unique_id", "90000014")
                AnalyticsTracker.track("user_behavior_event", bundle)
            }
            R.id.tab_session -> {
                binding.toolbar.visibility = View.VISIBLE
                val bundle = Bundle()
                bundle.putString("module_name1", "公共")
                bundle.putString("element_id", "click_button_message")
                bundle.putString("element_content", "消息")
                bundle.putString("unique_id", "90000012")
                AnalyticsTracker.track("user_behavior_event", bundle)
            }
            R.id.tab_me -> {
                binding.toolbar.visibility = View.GONE
                //点击“我的”，刷新用户信息
                homeViewModel.refreshUserInfo.value = true
            }
        }
        // Checking the item here keeps the bottom bar in step when the page changes without a tap,
        // e.g. through setCurrentTab.
        item.isChecked = true
        homeViewModel.titleData.value = item.title
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BottomBarEvent) {
        binding.bottomNavigationView.visibility = if (!event.visible) View.GONE else View.VISIBLE
    }

    /**
     * 切换 tab
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomeChangeTabEvent) {
        // Setting the selected id goes through onNavigationItemSelected, which moves the pager.
        // onPageSelected then updates the title.
        binding.bottomNavigationView.selectedItemId = event.menuId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: ModuleClickEvent?) {
        homeViewModel.loadRecentAppList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: MdEvent.RefreshModuleEvent?) {
        homeViewModel.loadRecentAppList()
    }

}
