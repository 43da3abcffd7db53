/*
 * Shows an image button that, when tapped, opens an action sheet of image actions (forward, save,
 * favorite, delete, QR code and any extra ids) and runs the chosen one. bind must be called first:
 * it stores the data fetcher, host activity, detect view and watermark that every handler later
 * dereferences. Each tap rebuilds the sheet over one shared adapter and list. If a detect view is
 * set, that view is decoded off the main thread, and a hit appends the QR option to the open
 * sheet. Each action goes to a caller listener when one is set, otherwise to a built-in RxJava
 * chain bound to the activity lifecycle.
 */
package com.drarezo.session.widget

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Pair
import android.view.View

import androidx.annotation.RequiresPermission
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.drawToBitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.Result
import com.drarezo.base.BaseActivity
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.contacts.choose.SelectActionType
import com.drarezo.favorites.Favorites
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.scan.MideaScanCallback
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.bean.UserAppAccess
import com.branoro.brcode.activity.CodeUtils
import com.branoro.glide.McUri
import com.branoro.glide.model.IMUriLoader
import com.branoro.mmp2.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.utils.GalleryUtil

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import com.drarezo.widget.dialog.McTipsDialog

/**
 * Acts as its own action-sheet item listener, so every sheet tap arrives in onItemClick.
 */
class ImageOptionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr), McActionSheet.OnItemClickListener<ImageOptionButton.Option> {
    /**
     * Backs mOptionAdapter directly, so list order is display order and edits here change what the
     * open sheet shows.
     */
    val mOptions = ArrayList<Option>()
    var mOnForwardListener: ((Any) -> Unit)? = null
    var mOnSaveListener: ((Any) -> Unit)? = null
    var mOnAddFavoriteListener: ((Any) -> Unit)? = null
    var mOnDeleteListener: ((Any) -> Unit)? = null
    /**
     * Receives the option id for any option that is not one of the built-in cases in onItemClick.
     */
    var mOnClickListener: ((Int?, Any) -> Unit)? = null
    var mOnEditListener: ((Int?, Any) -> Unit)? = null
    var mDetectView: View? = null
    /**
     * Written on an io thread by detectQrCode and read by analyzeQrCode when the QR option is
     * chosen.
     */
    var mQrResult: Result? = null
    /**
     * Disposed when the sheet is dismissed, so a pending decode cannot insert into a closed sheet.
     */
    var mQrCodeDisposable: Disposable? = null
    var mQrCodeOption: Option? = null
    var mcActionSheet: McActionSheet? = null
    var mOptionAdapter: McActionSheet.ListAdapter<Option>? = null
    private var mWaterDrawable: Drawable? = null
    /**
     * Invoked again for each action, so handlers always get the pair as it is at that moment.
     */
    private var mDataFetcher: (() -> Pair<Any, Any>)? = null
    private var mBaseActivity: BaseActivity<*>? = null

    /**
     * Options compare and hash by string resource id only and ignore context, so any instance with
     * the QR id removes the one added by detectQrCode. toString supplies the label shown in the
     * sheet.
     */
    class Option(val context: Context, var id: Int) {

        override fun equals(other: Any?): Boolean {
            return other is Option && other.id == this.id
        }

        override fun hashCode(): Int {
            return id
        }

        override fun toString(): String {
            return context.getString(id)
        }
    }

    init {
        // Kept only as a key for removing the QR entry by id before each new detection.
        mQrCodeOption = Option(context, R.string.photo_view_action_more_qr)
        mOptionAdapter = McActionSheet.ListAdapter(mOptions)
        mOptionAdapter!!.setOnItemClickListener(this)
    }

    /**
     * Reads the entry at position first, so position must be a current index. Example: with [save,
     * star], addOption(1, star) does nothing, while addOption(1, delete) gives [save, delete,
     * star].
     */
    fun addOption(position: Int, id: Int) {
        val option = mOptions[position]
        if (option != Option(context, id)) {
            mOptions.add(position, Option(context, id))
        }
    }

    /**
     * @param baseActivity
     * @param dataFetcher         如果选中的是照片，则 Pair.first 返回的是一个照片url,如果是被转发的聊天记录，则返回转发消息；
     *                            如果是服务的图片则 Pair.second 返回ServiceInfo
     * @param optionIdArgs        需要展示在菜单中的选项
     * @param mDetectView         二维码识别的目标控件
     * @param mWaterDrawable      图片保存到本地时，设置水印的drawable
     */
    @JvmOverloads
    fun bind(baseActivity: BaseActivity<*>, dataFetcher: () -> Pair<Any, Any>, vararg optionIdArgs: Int, mDetectView: View? = null, mWaterDrawable: Drawable? = null) {
        this.mDataFetcher = dataFetcher
        this.mWaterDrawable = mWaterDrawable
        mBaseActivity = baseActivity
        this.mDetectView = mDetectView
        // Transfer and save are added only when the user access check passes; star, delete and all
        // other ids are always appended after any existing options.
        for (id in optionIdArgs) {
            when (id) {
                (R.string.photo_view_action_more_transfer) -> {
                    if (UserAppAccess.hasImageAccess()) {
                        mOptions.add(Option(context, R.string.photo_view_action_more_transfer))
                    }
                }
                (R.string.photo_view_action_more_save) -> {
                    if (UserAppAccess.hasImageSaveAccess())
                        mOptions.add(Option(context, R.string.photo_view_action_more_save))
                }
                (R.string.photo_view_action_more_star) -> {
                    mOptions.add(Option(context, R.string.photo_view_action_more_star))
                }
                (R.string.photo_view_action_more_delete) -> {
                    mOptions.add(Option(context, R.string.photo_view_action_more_delete))
                }
                else -> {
                    mOptions.add(Option(getContext(), id))
                }
            }
        }
        // Replaces the view's click listener, and each tap builds a new sheet over the same
        // adapter.
        setOnClickListener {
            if (mQrCodeOption != null) {
                // Drops a QR entry left from an earlier tap, so it appears again only if this
                // tap's decode succeeds.
                mOptions.remove(mQrCodeOption)
            }
            if (this.mDetectView != null) {
                detectQrCode()
            }
            mcActionSheet = McActionSheet.Builder().setAdapter(mOptionAdapter).build()
            mcActionSheet?.setOnDismissListener {
                if (mQrCodeDisposable != null) {
                    mQrCodeDisposable?.dispose()
                }
            }
            mcActionSheet?.show(baseActivity.supportFragmentManager)
        }
    }

    internal fun detectQrCode() {
        // drawToBitmap throws if the view is not laid out, and that error reaches the logging
        // branch. The result is wrapped in a lambda because RxJava 2 rejects null from map, so a
        // failed decode still arrives as a value whose call returns null.
        mQrCodeDisposable = Observable.just<View>(mDetectView!!).subscribeOn(Schedulers.io()).compose(mBaseActivity!!.bindToLifecycle<View>()).map { view: View ->
            mQrResult = CodeUtils.decodeBitmap(context, view.drawToBitmap())
            return@map { mQrResult }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            if (result() != null) {
                // Count is taken before the add, so the insert index is the new last position:
                // with 3 items the QR option is announced at index 3.
                val itemCount = mOptionAdapter!!.itemCount
                mOptions.add(Option(context, R.string.photo_view_action_more_qr))
                mOptionAdapter!!.notifyItemInserted(itemCount)
            }
        }, { throwable -> MLog.e("detectQrCode error:" + throwable?.message) })
    }

    /**
     * Storage permission is requested at runtime through RxPermissions before saveToLocal runs.
     */
    @SuppressLint("MissingPermission")
    override fun onItemClick(actionSheet: McActionSheet?, holder: McActionSheet.ItemHolder?, option: Option?) {
        // Forward, save and favorite prefer a caller listener and pass it the fetcher's pair;
        // their built-in chains run only when none is set.
        when (option?.id) {
            R.string.photo_view_action_more_transfer -> {
                if (mOnForwardListener == null) {
                    transfer()
                } else {
                    mOnForwardListener!!.invoke(mDataFetcher!!.invoke())
                }
            }

            R.string.photo_view_action_more_save -> {
                if (mOnSaveListener == null) {
                    // saveToLocal runs only when the permission is granted; a denial does nothing.
                    RxPermissions(mBaseActivity!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({ aBoolean ->
                        if (aBoolean) {
                            saveToLocal()
                        }
                    }, { throwable -> MLog.e(throwable) })
                } else {
                    mOnSaveListener!!.invoke(mDataFetcher!!.invoke())
                }
            }
            R.string.photo_view_action_more_star -> {
                if (mOnAddFavoriteListener == null) {
                    addFav()
                } else {
                    mOnAddFavoriteListener!!.invoke(mDataFetcher!!.invoke())
                }
            }
            R.string.photo_view_action_more_qr -> {
                analyzeQrCode()
            }
            // Delete has no built-in behaviour, so without a listener choosing it does nothing.
            R.string.photo_view_action_more_delete -> {
                if (mOnDeleteListener != null) {
                    mOnDeleteListener?.invoke(mDataFetcher!!.invoke())
                }
            }
            else -> {
                if (mOnClickListener != null) {
                    mOnClickListener?.invoke(option?.id, mDataFetcher!!.invoke())
                }
            }
        }
    }

    /**
     * A message in first is favorited with the activity's "name" intent extra as title. Otherwise
     * a ServiceInfo in second is favorited with first's text. Any other pair is ignored.
     */
    private fun addFav() {
        Observable.just(mDataFetcher!!.invoke()).subscribeOn(Schedulers.io()).compose(mBaseActivity!!.bindToLifecycle())
                .subscribe({ msg ->
                    if (msg.first is IMMessage) {
                        Favorites.getInstance(context).addFavorite(mBaseActivity!!, mBaseActivity!!.intent.getStringExtra("name"), null, msg.first as IMMessage)
                    } else if (msg.second is ServiceInfo) {
                        Favorites.getInstance(context).addFavorite(mBaseActivity!!, msg.first.toString(), msg.second as ServiceInfo)
                    }
                }, { throwable -> MLog.e(throwable) })

    }

    fun dismissOption() {
        mcActionSheet?.dismiss()
    }

    fun setOnDeleteListener(mOnDeleteListener: ((Any) -> Unit)?) {
        this.mOnDeleteListener = mOnDeleteListener
    }

    fun setOnEditListener(mOnEditListener: ((Int?, Any) -> Unit)?) {
        this.mOnEditListener = mOnEditListener
    }

    fun setOnElseClickListener(mOnClickListener: ((Int?, Any) -> Unit)?) {
        this.mOnClickListener = mOnClickListener
    }

    fun setOnForwardListener(mOnForwardListener: ((Any) -> Unit)?) {
        this.mOnForwardListener = mOnForwardListener
    }

    fun setWaterDrawable(drawable: Drawable?) {
        mWaterDrawable = drawable
    }

    /**
     * Shows loading on subscribe and hides it on success and on error. A message opens the
     * forwarding chooser; a string opens the single-choice send-file chooser; any other type only
     * hides loading.
     */
    private fun transfer() {
        Observable.just(mDataFetcher!!.invoke()).subscribeOn(Schedulers.io()).doOnSubscribe {
            mBaseActivity!!.showLoading()
        }.map {
            var obj = it.first
            // 如果是Url，则尝试下载
            if (obj is String) {
                if (obj.startsWith("http:") || obj.startsWith("https:") || obj.startsWith("file://")) {
                    obj = Glide.with(context).download(obj).submit().get().path
                }
            }
            return@map obj
        }.compose(mBaseActivity!!.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe({ dataFetched ->
            mBaseActivity!!.hideTipsDialog()
            when (dataFetched) {
                is IMMessage ->
                    ChooseActivity.intent(mBaseActivity!!)
                            .actionType(SelectActionType.FORWARDING)
                            .supportCustomerTitle(true)
                            .messages(listOf(dataFetched))
                            .canChooseOwn(false)
                            .start()

                is String -> ChooseActivity.intent(mBaseActivity!!)
                        .isSingle(true)
                        .actionType(SelectActionType.SEND_FILE)
                        .canChooseOwn(false)
                        .imageFile(dataFetched)
                        .start()
            }
        }) { throwable ->
            mBaseActivity!!.hideTipsDialog()
            MLog.e("transfer error:" + throwable?.message)
        }
    }

    /**
     * Does nothing until a decode has stored a result; the option itself is only listed after one
     * succeeds.
     */
    private fun analyzeQrCode() {
        if (mQrResult != null) {
            MideaScanCallback(context).onAnalyzeSuccess(null, mQrResult!!)
        }
    }

    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private fun saveToLocal() {
        // A message is loaded through its IM uri with the message, and an Int thumbnail flag from
        // second when present, set as request options. Any other first value is handed to Glide as
        // the download model.
        Observable.just(mDataFetcher!!.invoke()).subscribeOn(Schedulers.io()).doOnSubscribe {
            mBaseActivity?.showLoading()
        }.map { pair ->
            val data = pair.first
            val file: File
            if (data is IMMessage) {
                val options = RequestOptions().set(IMUriLoader.MSG, data)
                if (pair.second is Int) {
                    options.set(IMUriLoader.THUM, pair.second as Int)
                }
                // The timestamp parameter makes the URL string different on every save.
                val url = McUri.toImUri(data).appendQueryParameter("timestamp", System.currentTimeMillis().toString()).build().toString()
                file = Glide.with(context).download(url).apply(options).submit().get()
            } else {
                file = Glide.with(context).download(data).submit().get()
            }
            return@map file
        }.map {
            // mutate() gives the watermark its own drawable state, so changes made while drawing
            // it do not reach other drawables from the same resource.
            return@map GalleryUtil.saveImageToGallery(context, it.absolutePath, mWaterDrawable?.mutate())
        }.compose(mBaseActivity!!.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe({ _ ->
            mBaseActivity!!.showTips(McTipsDialog.ICON_SUCCESS, mBaseActivity!!.getString(R.string.p_session_save_to_gallery_success))
        }) { throwable ->
            MLog.e(throwable)
            // A failure at any step, download or gallery save, ends here with the failure tip.
            mBaseActivity!!.showTips(McTipsDialog.ICON_FAIL, mBaseActivity!!.getString(R.string.p_session_save_to_gallery_failed))
        }
    }

}
