/*
 * Plays one video full screen from the "video_path" intent extra with ExoPlayer and lets the user
 * drag it away to close. onCreate wires a DismissFrameLayout whose drag progress fades the black
 * background and hides the toolbar, then builds the player only when a path is present and ties
 * its state to a centre play button and the controller's play button. The lateinit player field is
 * shared by the touch, click, dismiss and state listeners, so it is only set in the non-empty-path
 * branch. An optional "msg" extra turns on a more-options button whose extra action opens the
 * message's chat.
 */
package com.drarezo.session.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.drarezo.im.api.model.IMMessage
import com.branoro.connect.R
import com.branoro.mmp2.R as AppR
import com.exmidea.R as AnimR
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.widget.DismissFrameLayout
import com.drarezo.session.widget.ImageOptionButton
import com.drarezo.util.ToastUtils
import com.drarezo.util.ViewUtils
import com.branoro.activity.McBaseActivity

import app.eventbus.util.StatusBarUtils

import android.util.Pair

/**
 * Full-screen video viewer; swipe-back is off, and closing goes through the dismiss layout, the
 * back key or the toolbar navigation icon.
 */
class VideoViewerActivity : McBaseActivity() {
    /**
     * Assigned only after a non-empty path is read in onCreate, which is why onDestroy checks
     * isInitialized before releasing it.
     */
    private lateinit var player: SimpleExoPlayer

    /**
     * Makes the status bar transparent and dark, then keeps the window full screen: whenever the
     * system clears the FULLSCREEN flag, the listener sets full screen again.
     */
    override fun initStatusBar() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setDarkMode(this)
        val listener =
            View.OnSystemUiVisibilityChangeListener { visibility ->
                if (0 == visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) {
                    //显示了。。。再次全屏！！！
                    ViewUtils.setFullScreen(activity, true)
                }
            }
        // Calling the listener by hand with 0 takes the "flag cleared" branch once, so full screen
        // is entered at once and not only after the first system change.
        listener.onSystemUiVisibilityChange(0)
        window.decorView.setOnSystemUiVisibilityChangeListener(listener)
    }

    // Forwards touch events to a gesture detector so subclasses can react to gestures.
    open inner class TouchTracker(context: Context) :
        GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {
        @JvmField
        val mGestureDetector = GestureDetector(context, this)

        /**
         * Touch consumption depends wholly on the detector's result, so gestures the listener does
         * not handle may pass the touch to other handlers.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return mGestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Builds the icon for the controller's play button: the pause image when the button is
     * selected (playing), the play image otherwise.
     */
    private fun createPlayBtnDrawable(): Drawable {
        val play = ContextCompat.getDrawable(
            context,
            AppR.drawable.exo_controls_play
        )

        val pause = ContextCompat.getDrawable(
            context,
            AppR.drawable.exo_controls_pause
        )
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected), pause)
        // The empty state set matches every state, so it must be added last; added first, it would
        // always win and pause would never show.
        drawable.addState(intArrayOf(), play)
        return drawable
    }

    override fun getToolbarId(): Int {
        return AppR.id.toolbar
    }

    override fun getNavigationIconRes(): Int {
        return AppR.drawable.ic_close_white
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return true
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    /**
     * The transition is set after super so the zoom-exit animation applies to this finishing
     * activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(AnimR.anim.activity_fade_in, AnimR.anim.activity_zoom_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 28 the window may draw into the display cutout on the short edges, so the video
        // and black background reach the screen edge.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }
        overridePendingTransition(AnimR.anim.activity_zoom_enter, AnimR.anim.activity_fade_out)

        setContentView(AppR.layout.p_session_activity_video_viewer)

        // The path is required; the message is optional and only controls the more-options button
        // further down.
        val videoPath = intent.getStringExtra("video_path")
        val message = intent.getSerializableExtra("msg") as IMMessage?
        findViewById<DismissFrameLayout>(R.id.dismiss_layout)
            ?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        findViewById<DismissFrameLayout>(R.id.dismiss_layout)
            ?.setBackgroundColor(Color.BLACK)
        findViewById<DismissFrameLayout>(R.id.dismiss_layout)?.setDismissListener(object :
            DismissFrameLayout.OnDismissListener {
            override fun onCancel() {
                // The toolbar follows controller visibility, so after a cancelled drag it comes
                // back only if the controller is still showing; the background returns to fully
                // opaque.
                if (findViewById<PlayerView>(R.id.player_view).isControllerVisible) {
                    findViewById<LinearLayout>(R.id.toolbar_layout).visibility = View.VISIBLE
                }
                findViewById<DismissFrameLayout>(R.id.dismiss_layout)?.background?.alpha = 255
            }

            override fun onDismiss() {
                // Rewinds and pauses before leaving so playback does not go on during the exit
                // animation.
                player.seekTo(0)
                player.playWhenReady = false
                onBackPressed()
            }

            // Any drag hides the toolbar; onCancel decides whether it comes back.
            override fun onScaleProgress(scale: Float) {
                if (findViewById<LinearLayout>(R.id.toolbar_layout).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.toolbar_layout).visibility = View.GONE
                }
                if (scale > 0) {
                    // The fade grows with the drag: scale 0.3 gives alpha min(1, 0.7) = 0.7, so
                    // the background alpha is (255 * 0.7).toInt() = 178.
                    val alpha: Float =
                        1.0f.coerceAtMost(1 - scale)
                    findViewById<DismissFrameLayout>(R.id.dismiss_layout)?.background?.alpha =
                        (255 * alpha).toInt()
                }
            }
        })
        if (videoPath.isNullOrEmpty()) {
            ToastUtils.showShort(context, "path can not be null")
            finish()
        } else {
            player = SimpleExoPlayer.Builder(this).build()
            findViewById<PlayerView>(R.id.player_view).requestFocus()

            findViewById<PlayerView>(R.id.player_view).player = player
            // A long press on the video opens the same options as the more button.
            findViewById<PlayerView>(R.id.player_view).setOnTouchListener(object : TouchTracker(context) {
                override fun onLongPress(e: MotionEvent?) {
                    findViewById<ImageOptionButton>(R.id.more_btn).performClick()
                }
            })
            // The play button lives inside the controller layout, so it is looked up through the
            // PlayerView and may be missing.
            val playBtn = findViewById<PlayerView>(R.id.player_view).findViewById<ImageButton>(R.id.exo_play_btn)
            playBtn?.setImageDrawable(createPlayBtnDrawable())
            playBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Selected means playing (pause icon shown), so a tap inverts it: selected
                    // pauses, unselected plays; a null view starts playback.
                    player.playWhenReady = v?.isSelected?.not() ?: true
                }

            })
            // The controller passes View.VISIBLE or View.GONE, and the toolbar takes the same
            // value so both show and hide together.
            findViewById<PlayerView>(R.id.player_view).setControllerVisibilityListener {
                findViewById<LinearLayout>(R.id.toolbar_layout)?.visibility = it
            }
            // Sizes the placeholder to the top system inset so toolbar content sits below the
            // status bar; the insets are returned unconsumed for other views.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<DismissFrameLayout>(R.id.dismiss_layout)) { v, insets ->
                findViewById<Space>(R.id.placeholder).layoutParams =
                    findViewById<Space>(R.id.placeholder)?.layoutParams?.apply {
                        height = insets.systemWindowInsetTop
                    }
                insets
            }
            player.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // When ready, the centre play button shows only while paused, and the
                    // controller button's selected state mirrors playWhenReady so its drawable
                    // flips between play and pause.
                    if (playbackState == Player.STATE_READY) {
                        if (playWhenReady) {
                            findViewById<ImageView>(R.id.play_btn).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.play_btn).visibility = View.VISIBLE
                        }
                        findViewById<PlayerView>(R.id.player_view)
                            .findViewById<ImageButton>(R.id.exo_play_btn)?.isSelected = playWhenReady
                    } else if (playbackState == Player.STATE_ENDED) {
                        // At the end the video rewinds and pauses with the controller hidden, so
                        // the next play starts from the beginning.
                        findViewById<ImageView>(R.id.play_btn).visibility = View.VISIBLE
                        player.seekTo(0)
                        player.playWhenReady = false
                        findViewById<PlayerView>(R.id.player_view).hideController()
                        findViewById<PlayerView>(R.id.player_view)
                            .findViewById<ImageButton>(R.id.exo_play_btn)?.isSelected = false
                    }
                }
            })
            // Stops the controller appearing on its own when playback starts; with playWhenReady
            // already true, playback begins as soon as prepare reaches READY.
            findViewById<PlayerView>(R.id.player_view).setControllerAutoShow(false)
            player.playWhenReady = true
            // Produces DataSource instances through which media data is loaded.
            val dataSourceFactory = DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, packageName)
            )
            // This is the MediaSource representing the media to be played.
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoPath))
            // Preparing last means every listener is attached before the first state change is
            // reported.
            player.prepare(mediaSource)
        }
        // The centre play button only resumes; pausing goes through the controller button.
        findViewById<ImageView>(R.id.play_btn)?.setOnClickListener {
            player.playWhenReady = true
        }
        message?.let {
            // With "findInChat" set the menu offers transfer, location and star; otherwise only
            // transfer.
            val moreOptionStrArr = if (intent.getBooleanExtra("findInChat", false)) {
                intArrayOf(
                    AppR.string.photo_view_action_more_transfer,
                    AppR.string.photo_view_action_more_location,
                    AppR.string.photo_view_action_more_star
                )
            } else {
                intArrayOf(AppR.string.photo_view_action_more_transfer)
            }

            // Binds the options to this activity with a supplier that returns the message paired
            // with null.
            findViewById<ImageOptionButton>(R.id.more_btn).bind(
                this,
                { Pair(message, null) },
                *moreOptionStrArr
            )
            // Other actions open the chat for the message's session with the peer side: if this
            // user sent it, toId and app_key; otherwise fId and getfApp().
            findViewById<ImageOptionButton>(R.id.more_btn)
                .setOnElseClickListener { action, data ->
                    V5ChatActivity.intent(context)
                        .sid(message.sId)
                        .name(
                            intent.getStringExtra("name")
                        )
                        .uid(
                            if (message.isSender) {
                                message.toId
                            } else {
                                message.fId
                            }
                        )
                        .appkey(
                            if (message.isSender) {
                                message.app_key
                            } else {
                                message.getfApp()
                            }
                        )
                        .msg(message)
                        .rollback(1)
                        .disableFindInChat(true)
                        .start()
                }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(AppR.menu.p_session_video_viewer, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is not created when the activity finishes early without a video path.
        if (::player.isInitialized) {
            player.release()
        }
    }

    /**
     * Every menu item, whatever it is, opens the more-options button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        findViewById<ImageOptionButton>(R.id.more_btn).performClick()
        return true
    }

    override fun onPause() {
        super.onPause()
        // Forwards pause and resume to the PlayerView so its surface follows the activity
        // lifecycle.
        findViewById<PlayerView>(R.id.player_view).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<PlayerView>(R.id.player_view).onResume()
    }
}
