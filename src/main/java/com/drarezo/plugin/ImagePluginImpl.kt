/*
 * A UI-less fragment lets web code pick images through a picker activity and sends the results
 * back as JSON through a CallbackRelay. obtain attaches or reuses one instance per
 * FragmentManager. selectImage stores the callback and picker options, then launches the picker.
 * onActivityResult reads the chosen URIs and returns them as raw URIs, base64 of the originals, or
 * Luban-compressed files. The callback and arguments bundle are shared state between these calls,
 * so selectImage must run before a result can be delivered.
 */
package com.drarezo.plugin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.web.bridge.CallbackRelay
import app.eventbus.media.picker.util.UriPathUtils
import com.drarezo.matisse.Matisse
import com.drarezo.util.ConvertUtils
import com.branoro.web.WebAidlManger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import top.zibin.luban.Luban
import java.io.File

class ImagePluginImpl: PluginFragment() {
    companion object {
        const val TAG: String = "ImagePluginImpl"
        /**
         * Matched in onActivityResult so only results from the picker launched here are handled.
         */
        const val REQUEST_SELECT: Int = 200

        /**
         * Keys for the arguments bundle that is handed to getMatisseIntent and later read back for
         * the data type.
         */
        const val EXTRA_MAX_SELECTED_COUNT: String = "maxSelectable"
        const val EXTRA_ORIGINAL_ENABLE: String = "originalEnable"
        const val EXTRA_DATA_TYPE: String = "dataType"

        const val EXTRA_MEDIA_TYPE: String = "mediaType"

        @JvmStatic
        fun obtain(manager: FragmentManager): ImagePluginImpl {
            // Looked up by tag so repeated calls reuse the attached fragment; commitNow attaches
            // it synchronously so the caller can use it at once.
            var rootFragment = manager.findFragmentByTag(TAG)
            if (rootFragment == null) {
                rootFragment = ImagePluginImpl()
                manager.beginTransaction()
                    .add(rootFragment, TAG)
                    .commitNow()
            }
            return rootFragment as ImagePluginImpl
        }
    }

    /**
     * Set by selectImage and read when the picker returns; a later selectImage replaces it.
     */
    private var mPluginCallback: CallbackRelay? = null

    //选择图片
    fun selectImage(arg: JSONArray?, pluginCallback: CallbackRelay) = post {
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)?.subscribe {
            if (!it) return@subscribe
            mPluginCallback = pluginCallback
            // Existing arguments are reused, so when arg is null the options from an earlier call
            // stay in effect.
            val builder = arguments ?: Bundle()
            with(builder) {
                if (arg != null) {
                    // arg is positional and optInt gives 0 for missing slots; for [9, 1] this
                    // stores count 9, data type 1, media type 2 and original flag 0.
                    putInt(EXTRA_MAX_SELECTED_COUNT, arg.optInt(0))   //选择图片数量
                    putInt(EXTRA_DATA_TYPE, arg.optInt(1))   //返回数据类型
                    putInt(EXTRA_MEDIA_TYPE, arg.optInt(2, 2))   //选择类型
                    putInt(EXTRA_ORIGINAL_ENABLE, arg.optInt(3))   //是否支持原图
                }
            }

            arguments = builder
            // When iPlugin is null no picker is started and the callback is never answered.
            WebAidlManger.getInterface().iPlugin?.let {
                startActivityForResult(it.getMatisseIntent(arguments), REQUEST_SELECT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SELECT) {
            if (resultCode == Activity.RESULT_OK) {

                val selectedImages: List<Uri> = Matisse.obtainResult(data)

                // Routing: original with data type 1 returns the URIs themselves, original with
                // any other type returns base64 of the full files, and non-original goes through
                // compression.
                val isOriginal: Boolean = data?.getBooleanExtra("extra_result_original_enable", false) ?: false
                if (isOriginal && arguments?.getInt(EXTRA_DATA_TYPE) == 1) {
                    mPluginCallback?.sendSuccessResult(JSONArray().apply {
                        selectedImages.forEach {
                            put(it)
                        }
                    })
                } else {
                    if (isOriginal) {
                        toBase64(selectedImages, mPluginCallback)
                    } else {
                        compress(selectedImages, mPluginCallback, arguments?.getInt(EXTRA_DATA_TYPE) ?: 0)
                    }
                }
            }else {
                // Any non-OK result, including a cancel, reports the result code with an empty
                // message.
                mPluginCallback?.sendError(resultCode, "")
            }
        }
    }


    //转base64
    fun toBase64(uriList: List<Uri>, callback: CallbackRelay?) = post {
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)?.subscribe {
            // Conversion runs on an io thread, and one failing file fails the whole array into
            // sendErrorMessage.
            Observable.fromCallable {
                val result = JSONArray()
                uriList.forEach {
                    result.put(ConvertUtils.file2Base64(File(UriPathUtils.getPath(requireContext(), it))))
                }
                result
            }.subscribeOn(Schedulers.io())
            .subscribe({
                callback?.sendSuccessResult(it)
            }, {
                callback?.sendErrorMessage(it.message)
            })
        }
    }


    //鲁班压缩图片
    fun compress(uriList: List<Uri>, callback: CallbackRelay?, dataType: Int = 0, ignoreSize: Int = 200, returnType: Int = 2) = post {
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)?.subscribe {
            if (!it) return@subscribe

            Observable.fromCallable {
                // Paths are resolved on the io thread before compression.
                uriList.map {
                    UriPathUtils.getPath(requireContext(), it)
                }
            }.subscribeOn(Schedulers.io())
            .map {
                // get() compresses synchronously and returns the output files, written to the app
                // cache directory.
                Luban.with(requireContext())
                        .load(it)
                        .setTargetDir(requireContext().cacheDir.path)
                        .ignoreBy(ignoreSize)
                        .get()
            }.map {
                // With returnType 2, data type 1 gives file URIs and any other type gives base64;
                // other return types build an object whose base64_arr is present only for data
                // type 0.
                if (returnType == 2) {
                    val result = JSONArray()
                    if (dataType == 1) {
                        //返回file路径
                        it.forEach {
                            result.put(Uri.decode(Uri.fromFile(it).toString()))
                        }
                    } else {
                        //base64
                        it.forEach {
                            result.put(ConvertUtils.file2Base64(it))
                        }
                    }
                    result
                } else {
                    val result = JSONObject()
                    result.put("result", true)

                    val files = JSONArray()
                    it.forEach {
                        files.put(Uri.decode(Uri.fromFile(it).toString()))
                    }

                    result.put("image_paths", files)

                    if (dataType == 0) {
                        //base64
                        val base64Array = JSONArray()
                        it.forEach {
                            base64Array.put(ConvertUtils.file2Base64(it))
                        }
                        result.put("base64_arr", base64Array)
                    }
                    result
                }
            }.subscribe({
                callback?.sendSuccessResult(it)
            }, {
                // For the object format, a failure still sends the same keys with result false and
                // empty arrays.
                if (returnType == 2) {
                    callback?.sendErrorMessage(it.message)
                } else {
                    callback?.sendResult(JSONObject().apply {
                        put("result", false)
                        put("image_paths", JSONArray())
                        put("base64_arr", JSONArray())
                    })
                }
            })
        }
    }
}
