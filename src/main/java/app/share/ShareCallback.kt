package app.share

import android.content.Intent
import com.branoro.model.MenuInfo

/**
 * Share screen events a host can receive; every method has an empty default body, so an
 * implementer overrides only the events it handles.
 */
interface ShareCallback {

    //返回结果
    @JvmDefault
    fun onShareResult(intent: Intent) {}

    //最小化
    @JvmDefault
    fun onMinimize(minimize: Boolean) {}

    //option item 点击事件
    @JvmDefault
    fun onOptionsItemSelected(item: MenuInfo?) {}

    //显示关于
    @JvmDefault
    fun onShowAbout() {}

    //添加到桌面
    @JvmDefault
    fun onAddToDesktop() {}

    //重新加载
    @JvmDefault
    fun onReload() {}
}
