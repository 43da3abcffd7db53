/*
 * Drives a QrCodeScanView and reports every decode through an AnalyzeCallback that the host sets.
 * Live camera results reach onResult, because the fragment is itself the scan view's
 * ValueCallback. Bitmaps and files go through FileDecoder with a separate callback that hands the
 * bitmap back. Both paths wrap the text in a ZXing Result with format QR_CODE and treat null or
 * empty text as a failure. Lifecycle events are forwarded to the scan view. When fullscreen
 * scanning is off, the fragment also supplies the preview rect, which is derived from the
 * ScanBoxView and cached until setScanMode clears it.
 */
package com.drarezo.wx.scan

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.fragment.app.Fragment

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.drarezo.util.BitmapUtils
import com.drarezo.util.ScreenUtils
import com.meicoud.wx.scan.R
import com.branoro.brcode.activity.ScanFragment
import com.branoro.brcode.result.AnalyzeCallback
import com.branoro.brcode.view.ScanBoxView
import com.tencent.tmf.scan.api.FileDecoder
import com.tencent.tmf.scan.api.IPreviewRectProvider
import com.tencent.tmf.scan.api.QrCodeScanView
import com.tencent.tmf.scan.api.ValueCallback

import scan.util.sound.beep.BeepManager

import java.io.File

class WxScanFragment : Fragment(), ScanFragment, ValueCallback<String>, IPreviewRectProvider {

    /**
     * Set by the host; while it is null, successes and failures are dropped.
     */
    private var mAnalyzeCallback: AnalyzeCallback? = null
    private var mBeepManager: BeepManager? = null
    private var mScanRect: Rect? = null
    /**
     * The fragment registers itself as the preview-rect provider only when this is false.
     */
    private var enableFullscreenScan = true

    override fun decodeBitmap(context: Context, bitmap: Bitmap) {
        // Decoding reports asynchronously, and the original bitmap is passed back so the callback
        // can relate the result to its input.
        FileDecoder.get().decode(context.applicationContext, System.currentTimeMillis(), bitmap,
                object : ValueCallback<String> {
                    override fun onResult(result: String?) {
                        if (result.isNullOrEmpty()) {
                            mAnalyzeCallback?.onAnalyzeFailed(bitmap)
                        } else {
                            mAnalyzeCallback?.onAnalyzeSuccess(bitmap, Result(result, null, null, BarcodeFormat.QR_CODE))
                        }
                    }
                })
    }

    override fun decodeFile(context: Context, filePath: String) {
        // The file is loaded through BitmapUtils, then reuses decodeBitmap so file and bitmap
        // input share one result path.
        val bitmap = BitmapUtils.decodeFile(File(filePath), 1920)
        decodeBitmap(context, bitmap);
    }

    override fun getPreviewRect(): Rect {
        // The rect is computed once and reused until setScanMode sets it back to null.
        if (mScanRect == null) {
            val box = view!!.findViewById<ScanBoxView?>(R.id.scan_box_view)
            mScanRect = if (box != null) {
                val h = view?.height ?: ScreenUtils.getScreenHeight(context!!)
                mScanRect = box.getScanBoxAreaRect(h)
                if (mScanRect != null) {
                    // 横向铺满，上下各扩展 100
                    mScanRect!!.left = 0
                    // Example: a box of (100, 300, 620, 820) in a 720-wide view becomes (0, 200,
                    // 720, 920); a box top of 50 clamps to 0.
                    mScanRect!!.top = (mScanRect!!.top - 100).coerceAtLeast(0)
                    mScanRect!!.right = view?.width ?: ScreenUtils.getScreenWidth(context!!)
                    mScanRect!!.bottom = mScanRect!!.bottom + 100
                    mScanRect
                } else {
                    null
                }
            } else {
                null
            }
            // If there is no box view or it returns no rect, the whole screen is used.
            if (mScanRect == null) {
                mScanRect = Rect(0, 0, ScreenUtils.getScreenWidth(context!!), ScreenUtils.getScreenHeight(context!!))
            }
        }
        return mScanRect!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The callback gets the result first; super only runs when a callback exists and returns
        // false.
        if (mAnalyzeCallback != null && !mAnalyzeCallback!!.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wx_fragment_qrcode, container,false)
    }

    override fun onDestroyView() {
        // The beep manager is released before the scan view and the callback are torn down.
        if (mBeepManager != null) {
            mBeepManager!!.close()
        }
        view!!.findViewById<QrCodeScanView>(R.id.scan_view).onDestroy()
        mAnalyzeCallback?.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<QrCodeScanView>(R.id.scan_view).onPause()
    }

    override fun onResume() {
        super.onResume()
        if (mBeepManager != null) {
            mBeepManager!!.resume()
        }
        view!!.findViewById<QrCodeScanView>(R.id.scan_view).onResume()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<QrCodeScanView>(R.id.scan_view).onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The beep manager only exists from here on; before that, mBeepManager?.playBeep does
        // nothing.
        mBeepManager = BeepManager(activity!!)
        mAnalyzeCallback?.onViewCreated(this, view)
        // The scan view's onCreate runs before the result callback and the preview provider are
        // attached.
        this.view!!.findViewById<QrCodeScanView>(R.id.scan_view).onCreate()
        this.view!!.findViewById<QrCodeScanView>(R.id.scan_view).setResultCallback(this)
        if (!enableFullscreenScan) this.view!!.findViewById<QrCodeScanView>(R.id.scan_view).setPreviewProvider(this)
        // The torch checkbox is optional in the layout; checking it turns the flash on and
        // unchecking turns it off.
        this.view!!.findViewById<CheckBox>(R.id.torch_btn)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    this@WxScanFragment.view!!.findViewById<QrCodeScanView>(R.id.scan_view)?.setFlashLightOn()
                } else {
                    this@WxScanFragment.view!!.findViewById<QrCodeScanView>(R.id.scan_view)?.setFlashLightOff()
                }
            }
        })
    }

    override fun setAnalyzeCallback(analyzeCallback: AnalyzeCallback?) {
        mAnalyzeCallback = analyzeCallback
    }

    override fun setScanMode(barcode: Boolean) {
        // Clearing the cache makes the next getPreviewRect recompute from the box in its new mode.
        mScanRect = null
        view!!.findViewById<ScanBoxView>(R.id.scan_box_view)?.setIsBarcode(barcode)
    }

    override fun onResult(result: String?) {
        if (result.isNullOrEmpty()) {
            mAnalyzeCallback?.onAnalyzeFailed(null)
        } else {
            // The beep only plays while the fragment is attached.
            if (isAdded) {
                mBeepManager?.playBeep()
            }
            // Live camera results carry no bitmap, unlike the results from decodeBitmap.
            mAnalyzeCallback?.onAnalyzeSuccess(null, Result(result, null, null, BarcodeFormat.QR_CODE))
        }
    }

}
