/*
 * Shows a video message's thumbnail with a progress button and a size-or-duration label, and keeps
 * them in step with file transfers for the bound message. setMessage binds an IMMessage, asks
 * Glide for its FileState to pick the first button state and label, and loads the thumbnail.
 * Transfer callbacks arrive through mListener, which setIsSender or download register with the
 * shared TransferListenerDispatcher and which is removed on the lifecycle's ON_DESTROY. valid
 * filters those callbacks to the bound message before setProcess runs on the UI thread. setProcess
 * toggles the percent label, size label, button and overlay, and its result depends on mIsSender,
 * so setIsSender should run before states are applied.
 */
package com.drarezo.session.widget

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.FloatRange
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.error.ImFileException
import com.drarezo.util.FileUtils
import com.drarezo.util.MainThreadUtils
import com.drarezo.util.ToastUtils
import com.branoro.bean.ErrorTipBean
import com.branoro.glide.GlideApp
import com.branoro.glide.McUri
import com.branoro.glide.listener.ImImageRequestListener
import com.branoro.glide.model.IMUriLoader
import com.branoro.glide.target.FileStateInfoTarget
import com.branoro.mmp2.R
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferListener
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferStateInfo
import com.branoro.widget.VideoProgressButton

import im.transfer.ImMessageFilePaths
import im.transfer.TransferListenerDispatcher
import im.transfer.TransferRequest

/**
 * Child views are looked up by id on every use rather than cached, so each method works on
 * whatever p_session_layout_video_view inflated into this frame.
 */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {
    /**
     * Read by setProcess: senders get the overlay while uploading or failed, and the button is
     * hidden during progress.
     */
    var mIsSender = false
    /**
     * Bound message; valid compares incoming request tags to it with equals, and download and
     * pause do nothing while it is null.
     */
    var mMsg: IMMessage? = null
    /**
     * One overlay instance, reused as the thumbnail wrapper's foreground by setProcess and
     * showMask.
     */
    val mForeground = ColorDrawable(Color.parseColor("#80000000"))
    /**
     * Receives transfer events from the shared dispatcher, so each callback first runs valid to
     * drop events for other messages, then posts the UI change to the main thread.
     */
    val mListener = object : TransferListener {
        // Returns the message only when the request's tag equals mMsg, it is a chat video, a
        // download's target path or an upload's source path matches what ImMessageFilePaths
        // derives for it, and the view is attached. A null tag also yields null, because the
        // subtype check fails on null.
        private fun valid(request: TransferRequest, info: TransferStateInfo? = null): IMMessage? {
            val message = request.tag as IMMessage?
            if (mMsg != message && message != null) {
                return null
            }
            if (message?.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
                val path = request.targetPath
                // Rejects transfers of the same message whose path differs from the expected
                // download or upload path.
                if (request.method === TransferMethod.DOWNLOAD && !TextUtils.equals(
                        ImMessageFilePaths.downloadPath(
                            message
                        ), path
                    )
                ) {
                    return null
                }
                val sourcePath = request.sourcePath
                if (request.method === TransferMethod.UPLOAD && !TextUtils.equals(
                        ImMessageFilePaths.uploadPath(
                            message
                        ), sourcePath
                    )
                ) {
                    return null
                }
                if (mMsg != null) {
                    // This runs after the subtype and path checks, so only a matching transfer
                    // changes the held message's progress, and a null info resets it to 0.
                    mMsg!!.setProcess(info?.getProcess() ?: 0.0f)
                }
                // The progress write above still happens while detached, and setMessage later
                // reads getProcess from the message; only the UI callback is skipped.
                if (isAttachedToWindow) {
                    return message
                }
            }
            return null
        }

        override fun onCancel(request: TransferRequest) {
            val message = valid(request)
            if (message != null) {
                MainThreadUtils.runOnUiThread {
                    // A cancelled transfer puts the button back to its start state with zero
                    // progress.
                    setProcess(VideoProgressButton.State.START, 0f)
                }
            }
        }

        override fun onFail(request: TransferRequest, e: Throwable?) {
            val message = valid(request)
            if (message != null) {
                MainThreadUtils.runOnUiThread {
                    // Only ImFileException carries a code for ErrorTipBean; other failures show
                    // the error state without a toast.
                    if (e is ImFileException) {
                        ToastUtils.showShort(
                            context,
                            ErrorTipBean.getErrorMsg(context, e.code.toString(), e.localizedMessage)
                        )
                    }
                    setProcess(VideoProgressButton.State.ERROR, 0f)
                }
            }
        }

        override fun onProcess(request: TransferRequest, info: TransferStateInfo?) {
            val message = valid(request, info)
            if (message != null) {
                MainThreadUtils.runOnUiThread {
                    setProcess(VideoProgressButton.State.PROGRESS, info?.getProcess() ?: 0f)
                }
            }
        }

        override fun onStart(request: TransferRequest, info: TransferStateInfo?) {
            val message = valid(request, info)
            if (message != null) {
                MainThreadUtils.runOnUiThread { setProcess(VideoProgressButton.State.PROGRESS, info?.getProcess() ?: 0f) }
            }
        }

        override fun onSuccess(request: TransferRequest, info: TransferStateInfo?) {
            val message = valid(request, info)
            if (message != null) {
                MainThreadUtils.runOnUiThread {
                    // mMsg may have been rebound between the check in valid and this posted block,
                    // so equality is tested again on the UI thread.
                    if (mMsg != message) return@runOnUiThread
                    // Stores the request's own message instance, which may be a distinct but equal
                    // object.
                    mMsg = message
                    setProcess(VideoProgressButton.State.COMPLETE, info?.getProcess() ?: 0f)
                }
            }
        }
    }

    init {
        View.inflate(context, R.layout.p_session_layout_video_view, this)
        val ta = context.obtainStyledAttributes(attrs, com.branoro.connect.R.styleable.VideoView, defStyleAttr, 0)
        // Attribute index 0 picks the size label gravity: 1 gives start, 4 gives end, and any
        // other value, including the default 2, centers it.
        val sizeGravity = ta.getInt(0, 2)
        val sizeView = findViewById<TextView>(com.branoro.connect.R.id.size)
        sizeView.setGravity(
            when (sizeGravity) {
                1 -> Gravity.START or Gravity.CENTER_VERTICAL
                4 -> Gravity.END or Gravity.CENTER_VERTICAL
                else -> Gravity.CENTER
            }
        )
        ta.recycle()
        val itemView = findViewById<ImageView>(com.branoro.connect.R.id.thumbnail)
        // A non-clickable ImageView does not consume taps, so they reach the enclosing views.
        itemView.isClickable = false
        // Registering here lets onDestroy detach mListener from the shared dispatcher. If no
        // LifecycleOwner is found through the context's wrappers, nothing removes it through this path.
        findLifecycleOwner(context)?.lifecycle?.addObserver(this)
    }

    fun download() {
        val msg = mMsg ?: return
        // The check keeps a repeated call from registering the same listener a second time.
        if (!TransferListenerDispatcher.hasListener(mListener)) {
            TransferListenerDispatcher.addListener(mListener)
        }

        // Downloads to the path valid expects for downloads, so the resulting callbacks pass its
        // path check.
        val request =
            Transfer.newMessageRequest(msg, ImMessageFilePaths.downloadPath(msg))
                .build()
        Transfer.startTransfer(request)
    }

    /**
     * True only when the thumbnail holds Boolean true under R.id.file_bucket_error; a missing tag
     * or any other value gives false.
     */
    val isFileBucketError: Boolean
        get() {
            val thumbnail = findViewById<ImageView>(com.branoro.connect.R.id.thumbnail)
            val tag = thumbnail.getTag(R.id.file_bucket_error)
            return tag == true
        }

    /**
     * Same rule as isFileBucketError, but for the tag under R.id.file_expire.
     */
    val isFileExpire: Boolean
        get() {
            val thumbnail = findViewById<ImageView>(com.branoro.connect.R.id.thumbnail)
            val tag = thumbnail.getTag(R.id.file_expire)
            return tag == true
        }

    /**
     * Removes the listener whichever of download or setIsSender added it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        TransferListenerDispatcher.removeListener(mListener)
    }

    /**
     * Walks ContextWrapper base contexts until one is a LifecycleOwner; a context that is neither
     * an owner nor a wrapper ends the walk with null.
     */
    private fun findLifecycleOwner(ctx: Context): LifecycleOwner? {
        var c: Context? = ctx
        while (c != null) {
            if (c is LifecycleOwner) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    /**
     * No view state changes here; the start-state reset comes from onCancel if the dispatcher
     * delivers it.
     */
    fun pause() {
        if (mMsg != null) {
            Transfer.cancelTransfer(mMsg!!)
        }
    }

    /**
     * Overrides the gravity chosen from the layout attribute in init.
     */
    fun setDurationGravity(gravity: Int) {
        val sizeView = findViewById<TextView>(com.branoro.connect.R.id.size)
        sizeView.gravity = gravity
    }

    /**
     * Also registers mListener, so a view bound through this call receives transfer events even if
     * download is never called.
     */
    fun setIsSender(isSender: Boolean) {
        mIsSender = isSender
        if (!TransferListenerDispatcher.hasListener(mListener)) {
            TransferListenerDispatcher.addListener(mListener)
        }
    }

    /**
     * Two Glide loads run per bind: the first resolves the message's FileState with memory and
     * disk caches skipped, so the state is worked out again on each bind; the second loads the
     * thumbnail.
     */
    fun setMessage(message: IMMessage) {
        mMsg = message
        GlideApp.with(context).`as`(FileState::class.java).load(McUri.toGetFileStateUri(message))
            .apply(RequestOptions().set(IMUriLoader.MSG, message))
            .priority(Priority.IMMEDIATE)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : FileStateInfoTarget<View?>(findViewById<VideoProgressButton>(com.branoro.connect.R.id.progress_btn)) {
                override fun onResourceReady(resource: FileState, transition: Transition<in FileState>?) {
                    val bean = ImMessageFileHelper.elementFile(message)
                    message.serial()
                    val delivery = message.getDeliveryStateType()
                    // Finished files show their duration; errors and not-yet-downloaded states
                    // show the file size instead.
                    when (resource) {
                        FileState.PROCESS -> {
                            setProcess(VideoProgressButton.State.PROGRESS, message.getProcess())
                        }

                        FileState.DONE -> {
                            setProcess(VideoProgressButton.State.COMPLETE, message.getProcess())
                            val duration = bean.getDuration()
                            // Duration is treated as milliseconds and a second is added before
                            // truncating: 4500 gives 5.5, then 5, shown as 00:05; exactly 3000
                            // still shows 00:04.
                            setSize(DateUtils.formatElapsedTime((duration / 1000.0f + 1).toLong()))
                            // A finished file whose send or upload failed gets the overlay through
                            // showMask, independent of mIsSender.
                            if (delivery == IMMessage.DeliveryState.MSG_SEND_FAILED
                                || delivery == IMMessage.DeliveryState.FILE_UPLOAD_FAILED
                            ) {
                                showMask(true)
                            }
                        }

                        FileState.ERROR, FileState.ERROR_EXPIRE -> {
                            setProcess(VideoProgressButton.State.ERROR, 0f)
                            setSize(FileUtils.byte2FitMemorySize(bean.fSize))
                        }

                        else -> {
                            setProcess(VideoProgressButton.State.START, message.getProcess())
                            setSize(FileUtils.byte2FitMemorySize(bean.fSize))
                        }
                    }
                }
            })

        // The thumbnail gets placeholder and failure drawables, and ImImageRequestListener
        // receives the thumbnail view plus the expire and bucket-error tip strings.
        GlideApp.with(context)
            .load(McUri.toImUri(message).build())
            .apply(RequestOptions().set(IMUriLoader.MSG, message))
            .placeholder(R.drawable.wrap_default_image_placeholder)
            .error(R.drawable.wrap_default_image_load_failed)
            .centerCrop()
            .listener(ImImageRequestListener(findViewById<ImageView>(com.branoro.connect.R.id.thumbnail), R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
            .into(findViewById<ImageView>(com.branoro.connect.R.id.thumbnail))
    }

    /**
     * START shows the size label and clears the overlay; PROGRESS shows the percent; other states
     * show the size label again, and senders get the overlay and button visibility adjusted per
     * state.
     */
    fun setProcess(
        state: VideoProgressButton.State,
        @FloatRange(from = 0.0, to = 1.0) process: Float
    ) {
        val progressButton = findViewById<VideoProgressButton>(com.branoro.connect.R.id.progress_btn)
        progressButton.setState(state)
        if (state === VideoProgressButton.State.START) {
            val sizeView = findViewById<TextView>(com.branoro.connect.R.id.size)
            sizeView.visibility = VISIBLE
            val processView = findViewById<TextView>(com.branoro.connect.R.id.process_tv)
            processView.visibility = GONE
            val thumbnailWrapper = findViewById<FrameLayout>(com.branoro.connect.R.id.thumbnail_wrapper)
            thumbnailWrapper.foreground = null
        } else if (state === VideoProgressButton.State.PROGRESS) {
            val processView = findViewById<TextView>(com.branoro.connect.R.id.process_tv)
            // Percent text truncates: 0.456 gives 45.6, then 45%.
            processView.text = (100 * process).toInt().toString() + "%"

            val progressButton1 = findViewById<VideoProgressButton>(com.branoro.connect.R.id.progress_btn)
            progressButton1.setProcess(process)
            val processView1 = findViewById<TextView>(com.branoro.connect.R.id.process_tv)
            processView1.visibility = VISIBLE
            val sizeView = findViewById<TextView>(com.branoro.connect.R.id.size)
            sizeView.visibility = GONE

            // 发送者需要蒙版
            if (mIsSender) {
                val thumbnailWrapper = findViewById<FrameLayout>(com.branoro.connect.R.id.thumbnail_wrapper)
                thumbnailWrapper.foreground = mForeground
                // Senders see only the percent over the overlay while progressing; receivers keep
                // the button visible to show progress.
                progressButton1.visibility = GONE
            } else {
                progressButton1.visibility = VISIBLE
            }
        } else {
            // 发送者需要加蒙版 和 显示进度按钮
            if (mIsSender) {
                val progressButton1 = findViewById<VideoProgressButton>(com.branoro.connect.R.id.progress_btn)
                progressButton1.visibility = VISIBLE
            }
            // COMPLETE clears the sender's overlay and ERROR sets it; other states leave the
            // overlay as it was.
            if (state === VideoProgressButton.State.COMPLETE) {
                if (mIsSender) {
                    val thumbnailWrapper = findViewById<FrameLayout>(com.branoro.connect.R.id.thumbnail_wrapper)
                    thumbnailWrapper.foreground = null
                }
            } else if (state === VideoProgressButton.State.ERROR) {
                if (mIsSender) {
                    val thumbnailWrapper = findViewById<FrameLayout>(com.branoro.connect.R.id.thumbnail_wrapper)
                    thumbnailWrapper.foreground = mForeground
                }
            }

            // Every state other than START and PROGRESS ends with the size label shown in place of
            // the percent.
            val processView = findViewById<TextView>(com.branoro.connect.R.id.process_tv)
            processView.visibility = GONE
            val sizeView = findViewById<TextView>(com.branoro.connect.R.id.size)
            sizeView.visibility = VISIBLE
        }
    }

    /**
     * The text is either the formatted duration or the file size, depending on the FileState
     * handled in setMessage.
     */
    fun setSize(sizeStr: String?) {
        val sizeView = findViewById<TextView>(com.branoro.connect.R.id.size)
        sizeView.text = sizeStr
    }

    /**
     * Sets or clears the overlay directly, without touching the button or labels, and regardless
     * of mIsSender.
     */
    fun showMask(show: Boolean) {
        val thumbnailWrapper = findViewById<FrameLayout>(com.branoro.connect.R.id.thumbnail_wrapper)
        thumbnailWrapper.foreground = if (show) mForeground else null
    }
}
