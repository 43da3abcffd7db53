/*
 * Shows a contact's profile picture full screen over the activity's content as a zoomable image.
 * Glide loads it with a spinning progress placeholder, and the image from the caller's ImageView
 * serves as the error image. The companion show builds the fragment, copies uid, appkey,
 * forceUpdate and that drawable into it, then adds the transaction to the back stack so a tap or
 * back press closes it. uid, appkey and forceUpdate survive recreation through the saved state,
 * but placeHolder does not, so it falls back to the default icon. A long press offers a save
 * action that asks for storage permission before calling storeInLocal.
 */
package com.drarezo.contacts.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.github.chrisbanes.photoview.PhotoView
import com.drarezo.base.BaseFragment
import com.drarezo.log.MLog
import com.drarezo.util.ResUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.glide.McUri
import com.branoro.glide.signature.AvatarSignature
import com.branoro.mmp2.R
import com.branoro.utils.GalleryUtil

import androidx.core.content.ContextCompat

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

class ProfilePictureFragment : BaseFragment() {
    /**
     * Must be set by show or restored in onViewCreated before the image request is built; reading
     * it unset throws UninitializedPropertyAccessException.
     */
    lateinit var uid: String

    var appkey: String? = null

    /**
     * When true, onViewCreated calls GlideUtil.clearRequest for this uid and appkey before
     * loading.
     */
    var forceUpdate: Boolean = false

    /**
     * Used as Glide's error drawable; null means no drawable was passed in, and onViewCreated then
     * loads the default profile icon.
     */
    var placeHolder: Drawable? = null


    companion object {
        @JvmStatic
        fun show(fragmentActivity: FragmentActivity, view: ImageView, uid: String, appkey: String?, forceUpdate: Boolean = false) {
            fragmentActivity.supportFragmentManager.beginTransaction().apply {
                val fragment = ProfilePictureFragment()

                fragment.apply {
                    this.uid = uid
                    this.appkey = appkey
                    this.forceUpdate = forceUpdate
                    placeHolder = view.drawable
                }

                // Replacing android.R.id.content covers the whole activity content, and
                // addToBackStack lets popBackStack remove the viewer and bring back the previous
                // screen.
                replace(android.R.id.content, fragment).addToBackStack(null).commit()
            }

        }
    }

    @SuppressLint("MissingPermission")
    fun storeInLocal() {
        // The outer finally closes the viewer even if the catch block itself throws.
        try {
            try {

                val file = GlideUtil.getContactHeadFile(requireContext(), uid, appkey)

                GalleryUtil.saveImageToGallery(requireContext(), file.path)

                ToastUtils.showShort(requireContext(), getString(R.string.mc_hit_save_success) + file.path)

            } catch (e: Exception) {

                MLog.e(e)

                ToastUtils.showShort(requireContext(), R.string.mc_hit_save_failed)

            }
        } finally {
            // Close the picture whether saving worked or not
            fragmentManager?.popBackStack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skips saving when uid was never assigned, since reading it would throw.
        if (::uid.isInitialized) {
            outState.putString("uid", uid)
            outState.putString("appkey", appkey)
            outState.putBoolean("forceUpdate", forceUpdate)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // A PhotoView supports pinch zoom; the same view is cast back to ImageView as the Glide
        // target.
        return PhotoView(container?.context!!).apply {
            // Semi-transparent black background
            setBackgroundColor(0x80000000.toInt())
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Values are restored only when the saved state holds a uid; on first creation the fields
        // set by show are kept.
        savedInstanceState?.getString("uid")?.let {
            uid = it
            appkey = savedInstanceState.getString("appkey")
            forceUpdate = savedInstanceState.getBoolean("forceUpdate")
        }


        view.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        view.setOnLongClickListener {
            McActionSheet.Builder()
                    .setAdapter(McActionSheet.ListAdapter(
                            *arrayOf(getString(R.string.p_contacts_save_profile_picture))).apply {
                        setOnItemClickListener(object : McActionSheet.OnItemClickListener<String> {
                            override fun onItemClick(dialog: McActionSheet, holder: McActionSheet.ItemHolder, s: String) {
                                dialog.dismiss()
                                // The permission result is observed on the io scheduler, so
                                // storeInLocal and the denial toast run on that thread; true means
                                // granted.
                                RxPermissions(activity!!)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .observeOn(Schedulers.io())
                                        .subscribe(Consumer {
                                            if (it) {
                                                storeInLocal();
                                            } else {
                                                ToastUtils.showShort(context!!, R.string.mc_request_external_storage);
                                            }
                                        })
                            }

                        })
                    }
                    ).build()
                    .show(fragmentManager)
            // Returning true consumes the long press so the click listener does not also close the
            // viewer.
            true
        }

        if (forceUpdate) {
            GlideUtil.clearRequest(view.context, uid, appkey)
        }

        if (placeHolder == null) {
            placeHolder = ContextCompat.getDrawable(view.context, R.drawable.wrap_default_profile_icon)
        }

        GlideApp.with(view.context)
                .load(McUri.toUserUri(uid, appkey).build())
                .placeholder(CircularProgressDrawable(view.context).apply {
                    setStyle(CircularProgressDrawable.LARGE)
                    setColorSchemeColors(ResUtils.getAttrColor(view.context, com.drarezo.contacts.R.attr.colorPrimary))
                    start()
                })
                .error(placeHolder)
                .signature(AvatarSignature(view.context, "$uid@$appkey"))
                .into(view as ImageView)
    }

}
