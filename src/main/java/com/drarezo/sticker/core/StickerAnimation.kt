/*
 * Recognises bracketed sticker text and plays the matching face's SVGA animation from assets in an
 * SVGAImageView. isStickerText and playSticker both resolve the face through
 * EmojiconHandler.findFace. playSticker first installs a view callback for the finish event, then
 * decodes the asset with the shared SVGAParser and starts playback once decoding completes.
 * Progress is reported as one of the three result codes.
 */
package com.drarezo.sticker.core

import com.drarezo.sticker.emojicon.EmojiconHandler
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.SVGACallback

object StickerAnimation{

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Result

    /**
     * Codes sent to AnimationCallback: -1 when no animation is found or decoding fails, 1 once
     * decoded, 2 when the view reports playback finished.
     */
    const val RESULT_FAILED = -1
    const val RESULT_SUCCESS = 1
    const val RESULT_FINISHED = 2

    interface AnimationCallback{
        fun onResult(@Result result:Int)
    }

    @JvmStatic
    fun isStickerText(text: CharSequence): Boolean {
        // The text must both be wrapped in brackets and resolve to a face, so "[abc" or "abc" is
        // rejected before any lookup.
        return text.startsWith("[") && text.endsWith("]") && EmojiconHandler.findFace(text.toString())!=null
    }

    @JvmStatic
    fun playSticker(imageView: SVGAImageView, text: CharSequence, onResult: AnimationCallback?){
        val item = EmojiconHandler.findFace(text.toString())
        if (item!=null && !item.animPath.isNullOrEmpty()){
            // Installed before decoding starts, so the finish event of this playback always
            // reaches the caller.
            imageView.callback= object :SVGACallback{
                override fun onFinished() {
                    onResult?.onResult(RESULT_FINISHED)
                }

                override fun onPause() {

                }

                override fun onRepeat() {

                }

                override fun onStep(frame: Int, percentage: Double) {
                }
            }
            // The shared parser is re-initialised with the application context on every call.
            SVGAParser.shareParser().also { it.init(imageView.context.applicationContext) }.decodeFromAssets(item.animPath,object :SVGAParser.ParseCompletion{
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // SUCCESS is reported before the video item is set and started, so the caller
                    // hears of success before frames play.
                    onResult?.onResult(RESULT_SUCCESS)
                    imageView.setVideoItem(videoItem)
                    imageView.startAnimation()
                }

                override fun onError() {
                    onResult?.onResult(RESULT_FAILED)
                }
            })
        }else{
            // No matching face, or a face with an empty animPath, fails at once without touching
            // the view or parser.
            onResult?.onResult(RESULT_FAILED)
        }
    }
}
