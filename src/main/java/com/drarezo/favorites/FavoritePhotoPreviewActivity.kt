/*
 * Shows a favorited image full screen, entered through a shared-element transition from the view
 * passed to start or startForResult. onCreate reads the Favorite from the intent, wires the
 * options button, edit button, watermark and loader callback, then calls loadImage. For an
 * IMMessage favorite, loadImage checks on an IO thread whether the original file is on disk and
 * shows either the original or a thumbnail plus a download button, and subscribeFileState tracks
 * that download through EventBus2 file events. The download button's visibility acts as shared
 * state meaning "only the thumbnail is shown", and the options button, edit action and
 * configuration handling all read it. Transfer and delete run as Rx chains bound to the activity
 * lifecycle, and a successful delete finishes with RESULT_OK.
 */
package com.drarezo.favorites

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.transition.Transition
import android.transition.TransitionInflater
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.api.IMFileEvent
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.pictureprocess.IMGEditActivity
import com.drarezo.session.widget.ImageOptionButton
import com.drarezo.session.widget.biv.BigImageViewer
import com.drarezo.session.widget.biv.loader.ImageLoader
import com.drarezo.session.widget.biv.loader.ImageOptions
import com.drarezo.session.widget.biv.loader.glide.GlideImageLoader
import com.drarezo.session.widget.biv.loader.glide.GlideImageViewFactory
import com.drarezo.session.widget.biv.view.BigImageView
import com.drarezo.util.FileUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.McButton
import com.drarezo.widget.dialog.McTipsDialog
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.glide.McUri
import com.branoro.glide.model.IMUriLoader
import com.branoro.mmp2.R
import com.branoro.connect.R as ConnectR
import com.branoro.widget.watermark.WaterContainer

import app.eventbus.util.StatusBarUtils
import app.bus.EventBus2
import app.chat.buildImageWaterMark
import im.transfer.ImMessageFilePaths

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class FavoritePhotoPreviewActivity : McBaseActivity() {

    /**
     * Set from the intent extra in onCreate before any listener or loadImage can run; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var favorite: Favorite

    override fun hasActionbar(): Boolean {
        return false
    }

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return false
    }

    override fun initStatusBar() {
        StatusBarUtils.setTranslucent(this)
        StatusBarUtils.setImmersive(this)
    }

    /**
     * Closes any open options popup and reloads only when the download button is hidden; while the
     * thumbnail and download button are shown, the current image and the existing file-state
     * subscription are kept as they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<ImageOptionButton>(ConnectR.id.more_btn).dismissOption()
        if (findViewById<McButton>(ConnectR.id.download_btn).visibility != View.VISIBLE) {
            loadImage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared-element transitions exist only from Lollipop on; older devices open without the
        // image animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.sharedElementEnterTransition =
                TransitionInflater.from(this)
                    .inflateTransition(R.transition.subsampling_scale_image_transition)
            window.sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition?) {}
                // Restarts a GIF from its first frame once the enter animation ends, then removes
                // this listener so that later transitions on the window do not restart it again.
                override fun onTransitionEnd(transition: Transition?) {
                    // Restart a gif once the shared element animation has finished
                    if (findViewById<BigImageView>(ConnectR.id.image_view).innerImageView is ImageView) {
                        if ((findViewById<BigImageView>(ConnectR.id.image_view).innerImageView as ImageView).drawable is GifDrawable) {
                            ((findViewById<BigImageView>(ConnectR.id.image_view).innerImageView as ImageView).drawable as GifDrawable).setVisible(
                                true,
                                true
                            )
                        }
                    }
                    window.sharedElementEnterTransition.removeListener(this)
                }

                override fun onTransitionCancel(transition: Transition?) {}
                override fun onTransitionPause(transition: Transition?) {}
                override fun onTransitionResume(transition: Transition?) {}
            })
        }

        // Installs a Glide-backed loader as the global BigImageViewer loader; onDestroy cancels
        // requests through this same loader.
        BigImageViewer.initialize(GlideImageLoader.with(applicationContext))
        setContentView(R.layout.p_favorites_activity_photo_preview)
        // Must match TRANSITION_IMAGE, which both starters pair with the source view, or the
        // shared-element animation has no target.
        ViewCompat.setTransitionName(findViewById<BigImageView>(ConnectR.id.image_view), TRANSITION_IMAGE)
        // Both starters put this extra, so the non-null assertion only fails if the activity is
        // launched some other way.
        favorite = intent.getParcelableExtra<Favorite>(EXTRA_FAVORITE)!!
        // Defaults to true, so startForResult, which never sets this extra, always offers delete.
        val canDelete = intent.getBooleanExtra(EXTRA_CAN_DELETE, true)
        val actions = if (canDelete) intArrayOf(
            R.string.photo_view_action_more_transfer,
            R.string.photo_view_action_more_save,
            R.string.photo_view_action_more_delete
        ) else intArrayOf(
            R.string.photo_view_action_more_transfer,
            R.string.photo_view_action_more_save
        )
        // The lambda passes the serialized favorite and whether only the thumbnail is shown;
        // because it is a lambda, the visibility can be read when the options button invokes it
        // rather than fixed at bind time.
        findViewById<ImageOptionButton>(ConnectR.id.more_btn).bind(this, {
            Pair(favorite.serial()!!, findViewById<McButton>(ConnectR.id.download_btn).visibility == View.VISIBLE)
        }, *actions, mDetectView = findViewById<BigImageView>(ConnectR.id.image_view))
        // Bound to the lifecycle; when access is refreshed and watermarks are required for a
        // logged-in user, the image view is wrapped in a WaterContainer and the same watermark
        // drawable is given to the options button.
        UserAppAccess.addObserver(lifecycle, object : UserAppAccess.Observer {
            override fun refreshAccess() {
                if (UserAppAccess.hasImageWaterMark() && MucSdk.canLogin()) {
                    WaterContainer.wrap(
                        findViewById<BigImageView>(ConnectR.id.image_view),
                        buildImageWaterMark(context, MucSdk.uid(), MucSdk.curUserInfo().name)
                    )
                    findViewById<ImageOptionButton>(ConnectR.id.more_btn).setWaterDrawable((WaterContainer.getWaterDrawable(findViewById<BigImageView>(
                        ConnectR.id.image_view))))
                }
            }
        })
        // Editing is offered only for IMMessage favorites; the image file is fetched through Glide
        // and its path handed to the image editor.
        findViewById<ImageView>(ConnectR.id.action_edit).setOnClickListener {
            if (favorite.serial() is IMMessage) {
                val msg = favorite.serial() as IMMessage
                val options = RequestOptions().set(IMUriLoader.MSG, msg)
                // If the download button is visible only the thumbnail exists, so the THUM option
                // asks the loader for the thumbnail file instead of the original.
                val thum = findViewById<McButton>(ConnectR.id.download_btn).visibility == View.VISIBLE
                if (thum) options.set(IMUriLoader.THUM, thum)
                // The timestamp parameter makes each click's URI distinct, so Glide treats every
                // request as a new model rather than a repeat of an earlier load.
                val u = McUri.toImUri(msg)
                    .appendQueryParameter("timestamp", System.currentTimeMillis().toString()).build()
                // submit().get() blocks until the file is ready, which is why the callable is
                // subscribed on the IO scheduler and only the result is observed on the main
                // thread.
                Observable.fromCallable<String> {
                    val f: File = Glide.with(this)
                        .asFile().load(u).apply(options).submit().get()
                    f.path
                }
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ path: String? ->
                        IMGEditActivity.startForResultOptions(
                            activity,
                            path,
                            getString(R.string.p_session_done)
                        )
                    }, { MLog.e(it) })
            }
        }

        findViewById<ImageOptionButton>(ConnectR.id.more_btn).setOnForwardListener {
            transfer()
        }

        findViewById<ImageOptionButton>(ConnectR.id.more_btn).setOnDeleteListener {
            delete()
        }

        // A tap leaves through onBackPressed so the return transition can play; a long press opens
        // the same options menu as the more button.
        findViewById<BigImageView>(ConnectR.id.image_view).setOnClickListener {
            onBackPressed()
        }
        findViewById<BigImageView>(ConnectR.id.image_view).setOnLongClickListener {
            findViewById<ImageOptionButton>(ConnectR.id.more_btn).performClick()
        }
        // On load failure the reload drawable is shown, and tap-to-retry lets the user restart the
        // load from it.
        findViewById<BigImageView>(ConnectR.id.image_view).setFailureImage(
            ContextCompat.getDrawable(
                context,
                R.drawable.wrap_default_image_reload
            )
        )
        findViewById<BigImageView>(ConnectR.id.image_view).setTapToRetry(true)
        findViewById<BigImageView>(ConnectR.id.image_view).setImageViewFactory(GlideImageViewFactory())
        // The progress bar covers the time between onStart and onFinish, and the edit button
        // becomes visible only after an image has loaded successfully.
        findViewById<BigImageView>(ConnectR.id.image_view).setImageLoaderCallback(object : ImageLoader.Callback {
            override fun onCacheHit(imageType: Int, image: File?) {}
            override fun onCacheMiss(imageType: Int, image: File?) {}
            override fun onStart() {
                findViewById<ProgressBar>(ConnectR.id.progress_bar).visibility = View.VISIBLE
            }

            override fun onFinish() {
                findViewById<ProgressBar>(ConnectR.id.progress_bar).visibility = View.GONE
            }

            override fun onSuccess(image: File?) {
                findViewById<ImageView>(ConnectR.id.action_edit).visibility = View.VISIBLE
            }

            override fun onFail(error: Exception?) {}
            override fun onProgress(progress: Int) {}
        })
        findViewById<BigImageView>(ConnectR.id.image_view).setInitScaleType(9)
        loadImage()
    }

    /**
     * Chooses the image source: an IMMessage favorite goes through the IM URI loader with its
     * message attached, and anything else is treated as a plain URI string.
     */
    private fun loadImage() {
        if (favorite.serial() is IMMessage) {
            val msg = favorite.serial() as IMMessage
            // ImMessageFilePaths.isDownloaded runs on the IO scheduler, and the UI is updated on
            // the main thread; the lifecycle binding drops the result if the activity is gone.
            Observable.fromCallable { ImMessageFilePaths.isDownloaded(msg) }.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isFileExist ->
                    val downloadButton = findViewById<McButton>(ConnectR.id.download_btn)
                    if (!isFileExist) {
                        // Show the thumbnail until the original image has been downloaded
                        findViewById<BigImageView>(ConnectR.id.image_view)
                            .showImage(
                                McUri.toImUri(msg).appendQueryParameter("thum", "1").build(),
                                ImageOptions().set(IMUriLoader.MSG, msg)
                            )
                        // Shows the original's size in the button label, for example a file size
                        // rendered by byte2FitMemorySize inserted into check_origin_photo_tip.
                        downloadButton.text = String.format(
                            getString(R.string.check_origin_photo_tip),
                            FileUtils.byte2FitMemorySize(ImMessageFileHelper.elementFile(msg).fSize)
                        )
                        // Setting msg.tag to true marks this message so that its file events pass
                        // the filter in subscribeFileState; showing the full URI then requests the
                        // original.
                        downloadButton.setOnClickListener {
                            msg.tag = true
                            findViewById<BigImageView>(ConnectR.id.image_view).showImage(
                                McUri.toImUri(msg).build(),
                                ImageOptions().set(IMUriLoader.MSG, msg)
                            )
                        }
                        // onConfigurationChanged skips loadImage while this button is visible, so
                        // rotating during a pending download does not add a second subscription.
                        subscribeFileState(msg)
                    } else {
                        findViewById<BigImageView>(ConnectR.id.image_view).showImage(
                            McUri.toImUri(msg).build(),
                            ImageOptions().set(IMUriLoader.MSG, msg)
                        )
                    }
                    // Set after either branch, this visibility is the flag the rest of the screen
                    // reads: visible means only the thumbnail is shown.
                    downloadButton.visibility = if (isFileExist) View.GONE else View.VISIBLE
                }, { MLog.e(it) })
        } else {
            // The serial object's toString is parsed as the URI, with no loader options.
            findViewById<BigImageView>(ConnectR.id.image_view).showImage(Uri.parse(favorite.serial().toString()), null)
        }
    }

    /**
     * Updates the download button from global file events for as long as the activity lifecycle
     * lasts.
     */
    private fun subscribeFileState(msg: IMMessage) {
        EventBus2.getInstance().observeOfType(
            IMFileEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ event: IMFileEvent ->
                val req =
                    event.request
                // A request with a null tag yields null here and fails the check below, so it is
                // ignored.
                val msgInTask = req.tag as IMMessage?
                // Only react to tagged downloads of the message shown here
                if (msgInTask?.tag == true && TextUtils.equals(
                        msg.mid,
                        msgInTask.mid
                    )
                ) {
                    when (event.state) {
                        IMFileEvent.STATE.PRE -> findViewById<McButton>(ConnectR.id.download_btn).text =
                            "0%"
                        // The process value is scaled by 100 and truncated, so 0.457 gives 45.7,
                        // then 45, and the label reads "45%".
                        IMFileEvent.STATE.PROCESS -> findViewById<McButton>(ConnectR.id.download_btn).text = (event.imFileTask.getProcess() * 100).toInt().toString() + "%"
                        // Hiding the button also flips the shared thumbnail flag, so edit and the
                        // options button then work on the original.
                        IMFileEvent.STATE.DONE -> findViewById<McButton>(ConnectR.id.download_btn).visibility = View.GONE
                        // On error the label returns to the size tip, and the button's click
                        // listener is still set, so the user can start the download again.
                        IMFileEvent.STATE.ERROR -> findViewById<McButton>(ConnectR.id.download_btn)
                            .text = String.format(
                            this@FavoritePhotoPreviewActivity.getString(R.string.check_origin_photo_tip),
                            FileUtils.byte2FitMemorySize(
                                ImMessageFileHelper.elementFile(msg).fSize
                            )
                        )
                        else -> {
                        }
                    }
                }
            }
                , { MLog.e(it) })
    }

    /**
     * Converts the favorite to a message off the main thread and opens the contact chooser with
     * it, showing loading until the result arrives.
     */
    private fun transfer() {
        favorite.toMessage(context)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showLoading() }
            ?.compose(bindToLifecycle())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ imMessage ->
                hideTipsDialog()
                // canChooseOwn(false) keeps the current user out of the chooser's targets.
                ChooseActivity.intent(activity).actionType(0)
                    .supportCustomerTitle(true)
                    .messages(listOf<IMMessage>(imMessage))
                    .canChooseOwn(false)
                    .start()
            }, { e ->
                MLog.e(e)
                hideTipsDialog()
                // Only an ImageDownloadError gets a toast; other errors are logged and just close
                // the loading dialog.
                if (e is ImageDownloadError)
                    ToastUtils.showShort(context, getString(R.string.p_favorites_download_failed))
            } )
            ?: ToastUtils.showShort(context, getString(R.string.p_favorites_send_failed))
    }

    /**
     * Deletes the favorite by id on the IO scheduler, showing loading while the request runs.
     */
    private fun delete() {
        Favorites.getInstance(context)
            .delFavorite(favorite.id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe{showLoading()}
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<*>>(context) {
                override fun onFailed(e: Throwable) {
                    hideTipsDialog()
                }

                override fun onSuccess(result: Result<*>) {
                    showTips(McTipsDialog.ICON_SUCCESS, getString(R.string.p_favorites_delete_success))
                    // The 500 ms delay lets the success tip be seen before the activity closes;
                    // RESULT_OK tells a startForResult caller that the favorite was removed.
                    postDelayed(Runnable {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 500)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loader is the global one installed in onCreate, so this cancels every pending
        // request it holds, not only this screen's.
        BigImageViewer.imageLoader().cancelAll()
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    companion object {
        /**
         * Shared-element name used by onCreate and both starters.
         */
        const val TRANSITION_IMAGE = "image"
        const val EXTRA_FAVORITE = "favorite"
        const val EXTRA_CAN_DELETE = "canDelete"

        /**
         * canDelete defaults to true; on Lollipop and later the given view is paired with
         * TRANSITION_IMAGE so the preview animates from it.
         */
        fun start(context: Activity, view: View, favorite: Favorite, canDelete: Boolean = true) {
            val intent = Intent(context, FavoritePhotoPreviewActivity::class.java)
            intent.putExtra(EXTRA_FAVORITE, favorite)
            intent.putExtra(EXTRA_CAN_DELETE, canDelete)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.startActivity(
                    intent, ActivityOptions.makeSceneTransitionAnimation(
                        context, android.util.Pair.create(view, TRANSITION_IMAGE)
                    ).toBundle()
                )
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Launches from a Fragment for a result; the delete action's RESULT_OK arrives under
         * requestCode, and since EXTRA_CAN_DELETE is not set, delete is always offered.
         */
        fun startForResult(context: Fragment, view: View, favorite: Favorite, requestCode: Int) {
            val intent = Intent(context.activity, FavoritePhotoPreviewActivity::class.java)
            intent.putExtra(EXTRA_FAVORITE, favorite)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.startActivityForResult(
                    intent, requestCode, ActivityOptions
                        .makeSceneTransitionAnimation(
                            context.activity, android.util.Pair
                                .create(view, TRANSITION_IMAGE)
                        ).toBundle()
                )
            } else {
                context.startActivityForResult(intent, requestCode)
            }
        }
    }
}
