/*
 * Converts a message's rich-text elements (text, images, smileys, audio, files and locations) into
 * spannable sequences for a TextView, at three levels of detail. Two summary builders produce
 * short previews using fixed icons or localized type labels. getSpannableString builds the full
 * chat bubble, pairing each media element with a CustomViewSpan subclass that renders a view and a
 * ClickableSpan that handles taps. Spans report back through UpdateCallback, asking either for a
 * redraw (updateTextView) or for a data refresh (notifyDataUpdate). Click spans also read the
 * TextView's tag to decide whether a tap should act.
 */
package com.branoro.bean;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.activity.FileSessionActivity_;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.model.SmileyAddPackage;
import com.branoro.model.SmileyAddPackage.SmileyAdd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.lannonix.unicorn.helper.RooyeeImageDownloader;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.branoro.utils.ChinaMapShift;
import com.lannonix.unicorn.tools.RyFileUtils;
import com.lannonix.unicorn.tools.RyUriUtils;
import com.lannonix.unicorn.widget.CustomViewSpan;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSession;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichAudio;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichElement;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichFile;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichImage;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichLocationElement;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichText;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Singleton scope means one builder serves every caller. That single instance owns one
 * failImageHash set and one audioWakeLock, shared by every span it creates.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RichTextStringBuilder extends BaseBean {
    /**
     * The file span puts this tag on the TextView for receive-result files. The file click span
     * then ignores taps while the tag is present and does not clear it.
     */
    private static final String RESULTFILE = "isFileRecvResult";
    @Bean
    RooyeeAudioPlayer audioPlayer;
    @Inject
    RyFileSessionManager fileSessionManager;
    @Inject
    ImageLoader imageLoader;
    @SystemService
    AudioManager audioManager;
    /**
     * Used only to create the screen wake lock held during audio playback.
     */
    @SystemService
    PowerManager powerManager;
    @Inject
    SmileyAddPackage smileyAddPackage;
    @Inject
    RooyeeImageDownloader rooyeeImageDownloader;
    /**
     * Holds the URI hashes of images whose load failed or was cancelled. While a hash is in the
     * set, the image span shows the failure drawable instead of loading again. Tapping that image
     * removes the hash so the next bind retries the download.
     */
    private Set<String> failImageHash = new HashSet();
    /**
     * Screen lock shared by every audio span, so whichever span hears onStop releases it.
     */
    private PowerManager.WakeLock audioWakeLock;
    @Inject
    RyConfiguration configuration;
    @Inject
    RyChat chat;
    @Inject
    RyConnection connection;

    @AfterInject
    @Override
    protected void afterInject() {
        // Runs once the @Bean and @SystemService fields are set, and only delegates to BaseBean.
        super.afterInject();
    }

    /**
     * Builds a compact preview. Text is appended unstyled, smileys become animated GIF spans, and
     * other images, audio and files are covered by small fixed icons. Location elements add
     * nothing. A null message yields an empty string.
     */
    public CharSequence getSimpleSpannableString(RyRooyeeRichText richText) {
        if (richText == null) {
            return "";
        }

        SpannableStringBuilder sp = new SpannableStringBuilder("");
        boolean hasText = false;
        for (RyRichElement element : richText.getElements()) {

            if (element instanceof RyRichText) {
                RyRichText richText1 = (RyRichText) element;

                sp.append(richText1.getText());
                if (!TextUtils.isEmpty(richText1.getText())) {
                    hasText = true;
                }

            } else if (element instanceof RyRichImage) {
                RyRichImage richImage = (RyRichImage) element;
                int start = sp.length();
                // The element's toString() is appended as placeholder text, and the span then
                // covers the range [start, sp.length()). A zero-length placeholder therefore gets
                // a zero-length span.
                sp.append(richImage.toString());

                if (richImage.getType() == RyRichImage.Type.smiley) {
                    // Smileys are looked up by URI hash plus ".gif". If the package has no entry
                    // or no drawable, the placeholder text stays visible with no span over it.
                    SmileyAdd smileyAdd = smileyAddPackage.getSmileyAdd(richImage.getUri().getHash() + ".gif");
                    if (smileyAdd != null) {
                        GifDrawable gifDrawable = (GifDrawable) smileyAdd.newDrawable();
                        if (gifDrawable != null) {
                            // The animation is started here because the span gets a null callback,
                            // so its invalidateDrawable does not refresh any view.
                            gifDrawable.start();
                            GifImageSpan gifImageSpan = new GifImageSpan(gifDrawable, null, ImageSpan.ALIGN_BASELINE);
                            sp.setSpan(gifImageSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_picture);
                    // Bounds are in raw pixels, not density-scaled like the getDipNum sizes: 32x32
                    // for pictures and files, 40x40 for voice.
                    drawable.setBounds(0, 0, 32, 32);
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    sp.setSpan(span, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else if (element instanceof RyRichAudio) {
                RyRichAudio richAudio = (RyRichAudio) element;
                int start = sp.length();
                sp.append(richAudio.toString());

                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_voice);
                drawable.setBounds(0, 0, 40, 40);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                sp.setSpan(span, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (element instanceof RyRichFile) {
                RyRichFile richFile = (RyRichFile) element;
                int start = sp.length();
                sp.append(richFile.toString());

                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_file);
                drawable.setBounds(0, 0, 32, 32);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                sp.setSpan(span, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (element instanceof RyRichLocationElement) {
            }
        }
        // If no element contributed non-empty text, a single space is appended. An image-only or
        // empty message thus still ends with a character after its last span.
        if (!hasText) {
            sp.append(" ");
        }
        return sp;
    }

    /**
     * Works like getSimpleSpannableString, except that only smileys become image spans. Other
     * images, audio, files and locations append localized labels from string resources and carry
     * no spans.
     */
    public CharSequence getMideaSimpleSpannableString(RyRooyeeRichText richText) {
        if (richText == null) {
            return "";
        }

        SpannableStringBuilder sp = new SpannableStringBuilder("");
        boolean hasText = false;
        for (RyRichElement element : richText.getElements()) {

            if (element instanceof RyRichText) {
                RyRichText richText1 = (RyRichText) element;

                sp.append(richText1.getText());
                if (!TextUtils.isEmpty(richText1.getText())) {
                    hasText = true;
                }

            } else if (element instanceof RyRichImage) {
                RyRichImage richImage = (RyRichImage) element;
                if (richImage.getType() == RyRichImage.Type.smiley) {

                    // Only smileys append placeholder text. The other branches append their label
                    // in place of the element's toString().
                    int start = sp.length();
                    sp.append(richImage.toString());

                    SmileyAdd smileyAdd = smileyAddPackage.getSmileyAdd(richImage.getUri().getHash() + ".gif");
                    if (smileyAdd != null) {
                        GifDrawable gifDrawable = (GifDrawable) smileyAdd.newDrawable();
                        if (gifDrawable != null) {
                            gifDrawable.start();
                            GifImageSpan gifImageSpan = new GifImageSpan(gifDrawable, null, ImageSpan.ALIGN_BASELINE);
                            sp.setSpan(gifImageSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    sp.append(context.getString(R.string.message_session_type_image));
                }
            } else if (element instanceof RyRichAudio) {
                sp.append(context.getString(R.string.message_session_type_audio));
            } else if (element instanceof RyRichFile) {
                sp.append(context.getString(R.string.message_session_type_file));
            } else if (element instanceof RyRichLocationElement) {
                sp.append(context.getString(R.string.message_session_type_location));
            }
        }
        if (!hasText) {
            sp.append(" ");
        }
        return sp;
    }

    /**
     * Builds the full message. Text runs get a TextAppearanceSpan, and every non-smiley media
     * element gets a view span plus a click span over the same placeholder. isSent selects
     * outgoing or incoming layouts and texts, and jid is passed on to the viewers. callBack is
     * handed to every span and may be null only where the span itself checks for it.
     */
    public CharSequence getSpannableString(TextView chatView, RyRooyeeRichText richText, String jid, boolean isSent, UpdateCallback callBack) {
        if (richText == null) {
            return "";
        }
        SpannableStringBuilder sp = new SpannableStringBuilder("");
        boolean hasText = false;
        for (RyRichElement element : richText.getElements()) {
            if (element instanceof RyRichText) {
                RyRichText richText1 = (RyRichText) element;
                int start = sp.length();
                int style = 0;
                // Bold and italic combine as bit flags; when both are set the style is
                // Typeface.BOLD | Typeface.ITALIC, which equals Typeface.BOLD_ITALIC.
                if (richText1.isBold()) {
                    style = style | Typeface.BOLD;
                }

                if (richText1.isItalic()) {
                    style = style | Typeface.ITALIC;
                }

                int textSize = context.getResources().getDimensionPixelSize(R.dimen.chat_font_size);
                ColorStateList textColor = ColorStateList.valueOf(Color.BLACK);
                ColorStateList linkTextColor = ColorStateList.valueOf(Color.BLUE);

                sp.append(richText1.getText());
                // The font family comes from the element's font name. The size is the
                // chat_font_size dimension in pixels, with black text and blue links.
                TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(richText1.getFontName(), style, textSize, textColor, linkTextColor);
                sp.setSpan(textAppearanceSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                if (!TextUtils.isEmpty(richText1.getText())) {
                    hasText = true;
                }

            } else if (element instanceof RyRichImage) {
                RyRichImage richImage = (RyRichImage) element;
                int start = sp.length();
                sp.append(richImage.toString());
                if (richImage.getType() == RyRichImage.Type.smiley) {
                    SmileyAdd smileyAdd = smileyAddPackage.getSmileyAdd(richImage.getUri().getHash() + ".gif");
                    if (smileyAdd != null) {
                        GifDrawable gifDrawable = (GifDrawable) smileyAdd.newDrawable();
                        if (gifDrawable != null) {
                            // Unlike the summaries, the GIF is not started here. It receives the
                            // callback, so its invalidations turn into updateTextView calls.
                            GifImageSpan gifImageSpan = new GifImageSpan(gifDrawable, callBack, ImageSpan.ALIGN_BASELINE);
                            sp.setSpan(gifImageSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    RooyeeImageSpan imageSpan = new RooyeeImageSpan(context, richImage, callBack, isSent);
                    // The view span draws the image, and the clickable span added next handles
                    // taps on the same range. A ClickableSpan only receives taps when the TextView
                    // has a movement method that dispatches them, such as LinkMovementMethod.
                    sp.setSpan(imageSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The viewer receives the full image URI, while the span above displays a
                    // thumbnail. The hash is the key checked against failImageHash.
                    RooyeeImageClickableSpan rooyeeImageSpan = new RooyeeImageClickableSpan(richImage.getUri().toString(), jid, richImage.getUri().getHash(), callBack);
                    sp.setSpan(rooyeeImageSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else if (element instanceof RyRichAudio) {
                RyRichAudio richAudio = (RyRichAudio) element;
                int start = sp.length();
                sp.append(richAudio.toString());

                RooyeeAudioSpan audioSpan = new RooyeeAudioSpan(context, richAudio, callBack, isSent);
                sp.setSpan(audioSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The click span gets the audio URI, which RooyeeAudioPlayer uses to tell whether
                // this clip is the current one.
                RooyeeAudioClickableSpan clickableSpan = new RooyeeAudioClickableSpan(richAudio.getUri().toString(), callBack);
                sp.setSpan(clickableSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (element instanceof RyRichFile) {
                RyRichFile richFile = (RyRichFile) element;
                int start = sp.length();
                sp.append(richFile.toString());

                RooyeeFileSpan fileSpan = new RooyeeFileSpan(context, richFile, callBack, isSent);
                sp.setSpan(fileSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Receives isSent and the file's recv-result flag so the opened file screen knows
                // the direction and kind of transfer.
                RooyeeFileClickableSpan clickableSpan = new RooyeeFileClickableSpan(richFile, callBack, jid, isSent);
                sp.setSpan(clickableSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (element instanceof RyRichLocationElement) {
                final RyRichLocationElement location = (RyRichLocationElement) element;
                int start = sp.length();
                sp.append(location.toString());

                RooyeeLocationSpan rooyeeLocationSpan = new RooyeeLocationSpan(context, location, callBack);
                sp.setSpan(rooyeeLocationSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The location click span needs only the element, because it builds its own map
                // intent.
                RooyeeLocateClickableSpan clickableSpan = new RooyeeLocateClickableSpan(location);
                sp.setSpan(clickableSpan, start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (!hasText) {
            sp.append(" ");
        }
        return sp;
    }

    /**
     * Converts dp to whole pixels using the display density, rounding to the nearest integer. At
     * density 2.0, 50 dp gives 100 px; at 1.5, 25 dp gives 37.5, rounded to 38.
     */
    int getDipNum(int num) {
        float fdip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, context.getResources().getDisplayMetrics());
        return Math.round(fdip);
    }

    /**
     * Renders a chat image as an inflated view. If a local copy is found at construction it is
     * sized from that file; otherwise it appears as a 50 dp square placeholder while the thumbnail
     * downloads. As the loader's listener, it shows download progress and records failures in
     * failImageHash.
     */
    class RooyeeImageSpan extends CustomViewSpan implements ImageLoadingListener, ImageLoadingProgressListener {

        boolean isSend;
        private UpdateCallback callback;
        private String imageUri;
        private RyRichImage richImage;
        private TextView progressTv;
        /**
         * Set when a local file was found at construction. getView then loads synchronously at the
         * measured size instead of starting an asynchronous download.
         */
        private boolean isCached = false;

        private int imageMaxSize;
        private int imageMinSize;
        private int width;
        private int height;

        public RooyeeImageSpan(Context context, RyRichImage richImage, UpdateCallback callBack, boolean isSend) {
            super(context);
            imageUri = richImage.getUri().toString();
            callback = callBack;
            this.richImage = richImage;

            this.isSend = isSend;
            // From here on, imageUri is the thumbnail URI. It is the key for both the disk-cache
            // check below and the download in getView. The local-file fallback still uses the
            // original URI's service and hash.
            imageUri = RyUriUtils.createThumbnailUri(imageUri);
            imageMaxSize = Math.round(context.getResources().getDimension(R.dimen.chat_image_max_size));
            imageMinSize = Math.round(context.getResources().getDimension(R.dimen.chat_image_min_size));

            // Looks first in the image loader's disk cache, then asks the chat layer for a local
            // media file. An exception from that lookup is only logged and treated as no file.
            File result = imageLoader.getDiskCache().get(imageUri);
            if (result == null || !result.exists()) {
                String filePath = null;
                try {
                    filePath = chat.getMediaLocalFile(richImage.getUri().getService(), richImage.getUri().getHash());
                    if (filePath != null)
                        result = new File(filePath);
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                } finally {
                    if (filePath != null) {
                        result = new File(filePath);
                    }
                }

            }

            if (result != null && result.exists()) {
                ImageSize targetSize = null;
                float scaleValue;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the bounds, not the pixels, to read the stored image's width and
                // height cheaply.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(result.getPath(), options);
                ImageSize srcSize = new ImageSize(options.outWidth, options.outHeight);

                targetSize = new ImageSize(imageMaxSize, imageMaxSize);

                width = options.outWidth;
                height = options.outHeight;

                // An image larger than the maximum on either side shrinks to fit inside a square
                // of that size, keeping its aspect ratio. With a 200 px maximum, a 400x300 image
                // scales by 0.5 to 200x150. A computed scale of 1 or more leaves the original
                // size.
                if (options.outWidth > imageMaxSize || options.outHeight > imageMaxSize) {
                    scaleValue = ImageSizeUtils.computeImageScale(srcSize, targetSize, ViewScaleType.FIT_INSIDE, true);
                    if (scaleValue < 1) {
                        width = Math.round(options.outWidth * scaleValue);
                        height = Math.round(options.outHeight * scaleValue);
                    }
                } else if (options.outWidth < imageMinSize) {
                    width = imageMinSize;
                    height = Math.round(imageMinSize * options.outHeight / options.outWidth);
                }
                isCached = true;
            } else {
                // Without a local file the span reserves 50x50 dp. Once the download lands in the
                // disk cache, a span built later will measure the real image instead.
                width = getDipNum(50);
                height = getDipNum(50);
            }
        }

        @Override
        protected int getWidth() {
            return width;
        }

        @Override
        protected int getHeight() {
            return height;
        }

        @Override
        public View getView(View convertView) {
            // Reuses convertView when one is given. progressTv is re-read on every call, so the
            // load callbacks update the most recently bound view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_rich_image, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
            progressTv = (TextView) convertView.findViewById(R.id.progress_tv);
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.chat_image_downloading)
                    .showImageForEmptyUri(R.drawable.chat_image_download_failed)
                    .showImageOnFail(R.drawable.chat_image_download_failed)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Minimum sizes keep the ImageView at the span's measured size while a placeholder
            // drawable is shown.
            imageView.setMinimumWidth(width);
            imageView.setMinimumHeight(height);

            // There are three cases: a known local file is decoded synchronously, a recorded
            // failure shows the failure drawable without any network request, and anything else
            // starts an asynchronous load.
            if (isCached) {
                imageView.setImageBitmap(imageLoader.loadImageSync(imageUri, new ImageSize(width, height), options));
            } else if (failImageHash.contains(richImage.getUri().getHash())) {
                imageView.setImageResource(R.drawable.chat_image_download_failed);
            } else {
                // Passing this as both listeners routes load events to the four callbacks below
                // and byte counts to onProgressUpdate.
                imageLoader.displayImage(imageUri, imageView, options, this, this);
            }
            return convertView;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // The callback's progress bar view is optional and is only touched when present.
            if (callback != null) {
                if (callback.getProgressBarView() != null)
                    callback.getProgressBarView().setVisibility(View.VISIBLE);
            }
            progressTv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (callback != null) {
                if (callback.getProgressBarView() != null)
                    callback.getProgressBarView().setVisibility(View.GONE);

                callback.updateTextView();
                // The failure is recorded only when a callback was supplied, and after the redraw
                // request. Later getView calls then show the failure drawable instead of
                // reloading.
                failImageHash.add(richImage.getUri().getHash());
            }
            progressTv.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A data refresh is requested only when the image had to be downloaded. A span rebuilt
            // afterwards finds the image in the disk cache and takes its real size.
            if (callback != null && !isCached) {
                if (callback.getProgressBarView() != null)
                    callback.getProgressBarView().setVisibility(View.GONE);

                callback.notifyDataUpdate();
            }
            progressTv.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (callback != null) {
                if (callback.getProgressBarView() != null) {
                    callback.getProgressBarView().setVisibility(View.GONE);
                    // A cancelled load is recorded as a failure, but here only when the callback
                    // also supplies a progress bar view.
                    failImageHash.add(richImage.getUri().getHash());
                }
            }
            progressTv.setVisibility(View.GONE);
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Updates are skipped when the total is unknown (0 or less). Otherwise integer
            // division gives whole percents: 512 of 2048 shows "25%".
            if (total > 0) {
                progressTv.setText(current * 100 / total + "%");
            }
        }
    }

    /**
     * Handles taps on a chat image: retrying a failed load, swallowing a tagged tap, or opening
     * the photo viewer.
     */
    class RooyeeImageClickableSpan extends ClickableSpan {

        private UpdateCallback callback;
        private String imageUrl;
        private String jid;
        private String hash;

        RooyeeImageClickableSpan(String imageUrl, String jid, String hash, UpdateCallback callBack) {
            this.imageUrl = imageUrl;
            this.jid = jid;
            this.hash = hash;

            callback = callBack;
        }

        @Override
        public void onClick(View widget) {
            // A tap on a failed image clears its failure mark and asks for a data refresh. The
            // next getView then tries the download again instead of opening the viewer.
            if (failImageHash.contains(hash)) {
                failImageHash.remove(hash);
                callback.notifyDataUpdate();
            } else {
                Object tag = widget.getTag();
                // A non-null tag on the TextView consumes this one tap: the tag is cleared and
                // nothing opens. Only a tap on an untagged view reaches the viewer.
                if (tag != null) {
                    widget.setTag(null);
                } else {
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // context that is not an Activity.
                    context.startActivity(RooyeeIntentBuilder.buildPhotoViewer(jid, imageUrl).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }

    /**
     * Draws a voice-message bubble whose width grows with the clip length. Its icon shows a static
     * frame, or an animation frame while this clip is the one playing.
     */
    class RooyeeAudioSpan extends CustomViewSpan {
        private UpdateCallback callback;
        private RyRichAudio audio;
        private int height;
        private boolean isSent;

        RooyeeAudioSpan(Context context, RyRichAudio audio, UpdateCallback callBack, boolean isSent) {
            super(context);
            this.isSent = isSent;
            this.audio = audio;
            callback = callBack;

            // The height is fixed at the pixel height of the f3 frame bitmap, so every animation
            // frame fits the same box.
            Bitmap chat_voice = BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_voice_playing_to_f3);
            height = chat_voice.getHeight();
        }

        @Override
        protected int getWidth() {
            // The width is 80 + 2 per 1000 units of length, capped at 130, then converted from dp.
            // A length of 10000 gives 100 dp, and 30000 gives 140, capped at 130 dp.
            int w = (int) audio.getLength() / 1000;
            w = w * 2 + 80;
            w = w > 130 ? 130 : w;
            return getDipNum(w);
        }

        @Override
        protected int getHeight() {
            return height;
        }

        @Override
        public View getView(View convertView) {
            if (convertView == null) {
                // Outgoing and incoming bubbles use separate layouts. A reused convertView is
                // assumed to match the same direction.
                if (isSent) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_rich_voice_to, null);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_rich_voice_from, null);
                }
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.voice_image_view);
            TextView lengthView = (TextView) convertView.findViewById(R.id.voice_length);

            // The label is the length divided by 1000 in whole units, followed by a double quote:
            // 12500 shows as 12".
            String text = String.format("%d\"", audio.getLength() / 1000);
            lengthView.setText(text);

            // Only the clip the player reports as current shows progress or animation; every other
            // clip shows the resting f3 frame. This method dereferences callback without checking
            // it, so audio spans need a non-null callback.
            if (audioPlayer.isCurrentUri(audio.getUri().toString())) {
                if (audioPlayer.isLoading()) {
                    if (callback.getProgressBarView() != null)
                        callback.getProgressBarView().setVisibility(View.VISIBLE);
                } else {
                    setDrawable(imageView, isSent);
                    if (callback.getProgressBarView() != null)
                        callback.getProgressBarView().setVisibility(View.GONE);

                }
            } else {
                imageView.setImageResource(isSent ? R.drawable.chat_voice_playing_to_f3 : R.drawable.chat_voice_playing_from_f3);
                if (callback.getProgressBarView() != null)
                    callback.getProgressBarView().setVisibility(View.GONE);
            }

            return convertView;
        }

        private void setDrawable(ImageView imageView, boolean showTo) {
            // Picks the frame from the playback position modulo 7: remainders 0–2 give f1, 3–4
            // give f2 and 5–6 give f3. A position of 1234 leaves remainder 2, so f1 is shown.
            int amp = audioPlayer.getCurrentPosition() % 7;
            RyLog.d("amp = %d", amp);
            if (amp <= 2) {
                imageView.setImageResource(showTo ? R.drawable.chat_voice_playing_to_f1 : R.drawable.chat_voice_playing_from_f1);
            } else if (amp <= 4) {
                imageView.setImageResource(showTo ? R.drawable.chat_voice_playing_to_f2 : R.drawable.chat_voice_playing_from_f2);
            } else {
                imageView.setImageResource(showTo ? R.drawable.chat_voice_playing_to_f3 : R.drawable.chat_voice_playing_from_f3);
            }
        }
    }

    /**
     * Toggles playback of one clip when tapped. It then listens to the player, ticks redraws every
     * 500 ms, and holds the screen on while audio plays.
     */
    class RooyeeAudioClickableSpan extends ClickableSpan implements RooyeeAudioPlayer.Listener {
        private UpdateCallback callback;
        private String uri;
        private PowerManager.WakeLock wakeLock;

        /**
         * Reposts itself every 500 ms only while the player is playing or loading, asking for a
         * redraw each time so the frame animation advances. Once both are false, the chain stops.
         */
        private Runnable mUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (audioPlayer.isPlaying() || audioPlayer.isLoading()) {
                    handler.postDelayed(mUpdateRunnable, 500);
                    if (callback != null) {
                        callback.updateTextView();
                    }
                }
            }
        };

        RooyeeAudioClickableSpan(String uri, UpdateCallback callBack) {
            this.uri = uri;
            callback = callBack;
        }

        /**
         * new Handler() binds to the Looper of the thread that constructs the span, so the update
         * runnable runs on that thread.
         */
        Handler handler = new Handler();

        @Override
        public void onClick(View widget) {
            Object tag = widget.getTag();
            // As with images, a tagged TextView swallows one tap and clears the tag.
            if (tag != null) {
                widget.setTag(null);
                return;
            }

            // A tap on the clip that is currently playing stops it; any other tap plays this clip.
            if (audioPlayer.isCurrentUri(uri) && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            } else {
                // The span registers as the player's listener before play, so onPlay, onLoaded and
                // onStop reach this span.
                audioPlayer.setListener(this);
                audioPlayer.play(uri);
            }
        }

        @Override
        public void onPlay() {
            RyLog.d("onPlay");
            handler.post(mUpdateRunnable);
            if (callback != null) {
                callback.notifyDataUpdate();
            }

            // The lock is created lazily on the builder and shared by every audio span.
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on, and ON_AFTER_RELEASE extends it briefly
            // after release. With reference counting off, repeated acquire calls need only one
            // release.
            if (audioWakeLock == null) {
                audioWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "audio");
                audioWakeLock.setReferenceCounted(false);
            }
            wakeLock = audioWakeLock;
            wakeLock.acquire();

        }

        @Override
        public void onLoaded() {
            RyLog.d("onLoaded");
            handler.post(mUpdateRunnable);
            if (callback != null) {
                callback.notifyDataUpdate();
            }
        }

        @Override
        public void onStop() {
            RyLog.d("onStop");
            if (callback != null) {
                callback.notifyDataUpdate();
            }

            // Releases the lock only if it is held. Because counting is off, one release ends it
            // however many times playback acquired it.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }


    }

    /**
     * Renders a file-transfer card with icon, shortened name, readable size and a state line. The
     * state is live progress for an unfinished session, otherwise a completed status.
     */
    class RooyeeFileSpan extends CustomViewSpan {
        private UpdateCallback callback;
        private RyRichFile richFile;
        private int width;
        private boolean isSent;

        RooyeeFileSpan(Context context, RyRichFile richFile, UpdateCallback callBack, boolean isSend) {
            super(context);
            this.isSent = isSend;
            this.richFile = richFile;
            callback = callBack;
            // The width is the chat_item_max dimension, and the height is a fixed 60 dp.
            width = Math.round(context.getResources().getDimension(R.dimen.chat_item_max));
        }

        @Override
        protected int getWidth() {
            return width;
        }

        @Override
        protected int getHeight() {
            return getDipNum(60);
        }

        @Override
        public View getView(View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_rich_file_session, null);
            }
            ImageView fileImage = (ImageView) convertView.findViewById(R.id.file_image);
            TextView sizeView = (TextView) convertView.findViewById(R.id.file_name);
            TextView progressView = (TextView) convertView.findViewById(R.id.file_size);
            TextView fileStateView = (TextView) convertView.findViewById(R.id.file_state);

            String fileName = richFile.getFileName();
            // Names over 15 characters keep their first 14 characters plus "...":
            // "quarterly_report.pdf" becomes "quarterly_repo...", while a name of exactly 15
            // characters is kept whole.
            if (fileName.length() > 15) {
                fileName = fileName.substring(0, 14) + "...";
            }
            sizeView.setText(fileName);
            progressView.setText(RyFileUtils.readableFileSize(richFile.getSize()));

            // An existing session that is not complete shows its progress with two decimals, for
            // example 42.5 as "42.50%". A missing or complete session falls through to the
            // final-state texts.
            RyFileSession fileSession = fileSessionManager.getFileSession(richFile.getSession());
            if (fileSession != null && fileSession.getState() != RyFileSession.State.complete) {
                fileStateView.setText(String.format("%.2f%%", fileSession.getProgress()));
            } else {
                if (richFile.isFileRecvResult()) {
                    fileImage.setVisibility(View.GONE);
                    // Tags the TextView so RooyeeFileClickableSpan ignores taps on receive-result
                    // messages. This needs a non-null callback.
                    callback.setViewTag(RESULTFILE);
                    if (richFile.isFileRecvSuccess())
                        fileStateView.setText(context.getString(R.string.recv_file_success));
                    else
                        fileStateView.setText(context.getString(R.string.recv_file_failed));
                } else {
                    if (isSent) {
                        fileStateView.setText(context.getString(R.string.uploaded));
                    } else {
                        // Incoming files show "downloaded" only if the manager reports the session
                        // as successful.
                        if (fileSessionManager.isSessionSuccess(richFile.getSession()))
                            fileStateView.setText(context.getString(R.string.downloaded));
                        else
                            fileStateView.setText(context.getString(R.string.no_download));
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Opens the file-session screen for a file element, unless the TextView's tag says not to.
     */
    class RooyeeFileClickableSpan extends ClickableSpan {
        private UpdateCallback callback;
        private RyRichFile richFile;
        private String jid;
        private boolean isSent;

        RooyeeFileClickableSpan(RyRichFile richFile, UpdateCallback callBack, String jid, boolean isSend) {
            this.richFile = richFile;
            callback = callBack;
            this.jid = jid;
            this.isSent = isSend;
        }

        @Override
        public void onClick(View widget) {
            // The result-file tag blocks taps and stays in place. Any other tag is cleared after
            // swallowing one tap.
            if (RESULTFILE.equals(widget.getTag())) {
                return;
            } else if (widget.getTag() != null) {
                widget.setTag(null);
            } else {
                // Passes everything the file screen needs as extras: jid, session, URI, name,
                // size, MIME type, direction and the recv-result flag.
                FileSessionActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).jid(jid).session(richFile.getSession()).uri(richFile.getUri().toString()).fileName(richFile.getFileName()).fileSize(richFile.getSize()).mimeType(richFile.getMime()).isSent(isSent).isRecvResult(richFile.isFileRecvResult()).start();
            }
        }
    }

    /**
     * Opens the location in a map app, falling back to a web map page when no app handles it.
     */
    class RooyeeLocateClickableSpan extends ClickableSpan {
        RyRichLocationElement location;

        RooyeeLocateClickableSpan(RyRichLocationElement location) {
            this.location = location;
        }

        @Override
        public void onClick(View widget) {
            Object tag = widget.getTag();
            if (tag != null) {
                widget.setTag(null);
                return;
            }

            try {
                // The stored coordinates are converted with ChinaMapShift.transformFromGCJToWGS,
                // then put into a geo: URI as latitude,longitude.
                ChinaMapShift.Location wgs = new ChinaMapShift.Location(location.getLat(), location.getLon());
                wgs = ChinaMapShift.transformFromGCJToWGS(wgs);
                Uri uri = Uri.parse("geo:" + wgs.getLat() + "," + wgs.getLng());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } catch (ActivityNotFoundException e) {
                ChinaMapShift.Location bd = new ChinaMapShift.Location(location.getLat(), location.getLon());
                bd = ChinaMapShift.bd_encrypt(bd);
                Uri uri = Uri.parse("http://api.map.baidu.com/marker?location=" + bd.getLng() + "," + bd.getLat() + "&title=position&content=MyPosition&output=html&src=demoapp");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        }
    }

    // 显示位置地址和地图
    class RooyeeLocationSpan extends CustomViewSpan implements ImageLoadingListener {

        private UpdateCallback callBack;
        private RyRichLocationElement richLocation;
        int width, height;
        private String imageUri;

        /**
         * Fixes the span at 150x100 dp and builds the static map URL once. The URL uses
         * coordinates converted with bd_encrypt, placed as latitude,longitude for both centre and
         * marker, at zoom 16 with a red marker and the span's pixel size.
         */
        RooyeeLocationSpan(Context context, RyRichLocationElement richLocation, UpdateCallback callBack) {
            super(context);
            this.richLocation = richLocation;
            this.callBack = callBack;

            width = getDipNum(150);
            height = getDipNum(100);

            ChinaMapShift.Location bdLocation = new ChinaMapShift.Location(richLocation.getLat(), richLocation.getLon());
            bdLocation = ChinaMapShift.bd_encrypt(bdLocation);
            String lanLon = bdLocation.getLat() + "," + bdLocation.getLng();
            imageUri = "http://api.map.baidu.com/staticimage?center=" + lanLon + "&width=" + width + "&height=" + height + "&zoom=16&markers=" + lanLon + "&markerStyles=m,,0xff0000";
        }

        @Override
        protected int getWidth() {
            return width;
        }

        @Override
        protected int getHeight() {
            return height;
        }

        @Override
        public View getView(View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_rich_location, null);
            }

            TextView location_addr = (TextView) convertView.findViewById(R.id.location_addr);    // 地址
            ImageView imageView = (ImageView) convertView.findViewById(R.id.location_image);    // 地图

            // The address line shows the element's description.
            if (richLocation != null) {
                location_addr.setText(richLocation.getDescription());
            }

            // A map image already in the disk cache is loaded synchronously at the span's size.
            // Otherwise an asynchronous download starts with the location icon as placeholder,
            // loading and failure drawable.
            File cache = imageLoader.getDiskCache().get(imageUri);
            if (cache != null && cache.exists()) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                imageView.setImageBitmap(imageLoader.loadImageSync(imageUri, new ImageSize(getWidth(), getHeight()), options));
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.ic_location)
                        .showImageForEmptyUri(R.drawable.ic_location)
                        .showImageOnFail(R.drawable.ic_location)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // Only this span's loading listener is passed. Completion triggers a data refresh,
                // so the next bind takes the cached path.
                imageLoader.displayImage(imageUri, imageView, options, this, null);
            }

            return convertView;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only a completed load triggers a refresh; failed or cancelled loads leave the
            // placeholder icon.
            if (callBack != null) {
                callBack.notifyDataUpdate();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    //动态图
    class GifImageSpan extends DynamicDrawableSpan implements Drawable.Callback {
        private Drawable drawable;
        private UpdateCallback callback;

        /**
         * Bounds are set once to the GIF's intrinsic size, and getSize and draw read them back. A
         * null drawable is not accepted here.
         */
        public GifImageSpan(Drawable d, UpdateCallback callBack, int verticalAlignment) {
            super(verticalAlignment);
            drawable = d;
            callback = callBack;
            drawable.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            if (drawable != null) {

                canvas.save();
                // Places the drawable's bottom on the line bottom, lifted by the font descent for
                // baseline alignment. With bottom 60, a 40 px tall drawable and descent 8, transY
                // = 60 - 40 - 8 = 12.
                int transY = bottom - drawable.getBounds().bottom;
                if (mVerticalAlignment == ALIGN_BASELINE) {
                    transY -= paint.getFontMetricsInt().descent;
                }

                canvas.translate(x, transY);
                // The span registers as the drawable's callback on every draw, so frame
                // invalidations from the GIF reach invalidateDrawable.
                drawable.setCallback(this);
                drawable.draw(canvas);
                canvas.restore();
            }
        }


        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            if (drawable != null) {
                Rect rect = drawable.getBounds();
                if (fm != null) {
                    // Makes the line at least as tall as the image, all above the baseline. A
                    // 48x48 GIF sets ascent and top to -48 and descent and bottom to 0, and the
                    // span reports a width of 48.
                    fm.ascent = -rect.bottom;
                    fm.descent = 0;
                    fm.top = fm.ascent;
                    fm.bottom = 0;
                }
                return rect.right;
            }

            return 0;
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            // Each GIF frame invalidation becomes a TextView redraw request. With a null callback,
            // as in the summary strings, nothing is redrawn.
            if (callback != null)
                callback.updateTextView();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    }

    /**
     * Implemented by whoever displays the spanned text, so that spans can ask for redraws and
     * refreshes and can reach that view's progress bar and tag.
     */
    public interface UpdateCallback {
        /**
         * Requested for GIF frames, for playback ticks every 500 ms, and after an image load
         * fails.
         */
        public void updateTextView();

        /**
         * Requested after an image or map download completes, when playback starts, loads or
         * stops, and when a failed image is tapped for retry.
         */
        public void notifyDataUpdate();

        /**
         * May return null; each caller checks the returned view before changing its visibility.
         */
        public View getProgressBarView();

        /**
         * Called by the file span with the result-file tag, which file click spans then check on
         * the widget they receive.
         */
        public void setViewTag(String tag);
    }


    public void setFailImageHash(Set failImageHash) {
        // Replaces the shared failure set. Spans read this field at each use, so existing spans
        // see the new set from then on.
        this.failImageHash = failImageHash;
    }

    public Set getFailImageHash() {
        // Returns the live set itself, so the caller's changes affect which images spans treat as
        // failed.
        return failImageHash;
    }
}
