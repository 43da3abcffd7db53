/*
 * Static helpers that build avatar bitmaps and locate their cached files. getAvatar combines one
 * to four source bitmaps into a square grid of rounded tiles drawn by drawRoundedBitmap, and
 * recycles the sources. The two getTextBitmap variants render a short piece of a name as a text
 * avatar. getCacheDiskFile resolves an "internal" folder in the external cache when storage is
 * mounted, or in the internal cache otherwise. getIdFile and deleteCacheFile both look in that
 * folder for a plain name and an underscore-prefixed variant.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.branoro.model.OrganizationUser;
import com.branoro.wrap.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FileCacheUtils {

    public final static int RADIUS = 5;

    public final static int SIZE = 50;

    public final static int BORDER = 2;

    /**
     * Name of the subfolder that getCacheDiskFile creates under the chosen cache directory.
     */
    public static final String CACHE_FILE = "internal";

    /**
     * 在 (dx, dy) 处绘制圆角图片
     */
    public static void drawRoundedBitmap(Canvas canvas, final Bitmap bitmap, int dx, int dy, final int
            bitmapSize, final int radius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLAMP anchors the bitmap at the origin and repeats its edge pixels, so the bitmap should
        // already be bitmapSize square to fill the rectangle; the later translate moves both
        // shader and rectangle together.
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(mBitmapShader);
        // Save and restore keep the translate from shifting later draws on the same shared canvas.
        canvas.save();
        canvas.translate(dx, dy);
        canvas.drawRoundRect(new RectF(0, 0, bitmapSize, bitmapSize), radius, radius, paint);
        canvas.restore();
    }

    public static InputStream bitmapToStream(Bitmap bm) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect; the whole encoding is
            // held in memory.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return new ByteArrayInputStream(outputStream.toByteArray());
        } finally {
            // The input is recycled even when compression throws, so callers must not use the
            // bitmap after this call.
            bm.recycle();
        }
    }

    public static void deleteCacheFile(@NotNull Context context, String fileName) {
        // Both the plain file and its underscore-prefixed variant are removed, and the delete
        // results are not checked.
        File file = new File(getCacheDiskFile(context), fileName);
        if (file.exists()) {
            file.delete();
        }
        File source = new File(getCacheDiskFile(context), "_" + fileName);
        if (source.exists()) {
            source.delete();
        }
    }


    public static Bitmap getAvatar(final List<Bitmap> bitmap, int bitmapSize, int radius, int border,
                                   @ColorInt int bgColor) {
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawColor(bgColor);
            // Two tiles plus three borders span one side; for example, 50 px with a border of 2
            // gives (50-6)/2 = 22, and 2+22+2+22+2 = 50.
            final int size = (bitmapSize - border * 3) / 2;
            // Any list size other than 1 to 4 leaves only the background color.
            switch (bitmap.size()) {
                case 1:
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap.get(0), size, size, false);
                    // A single tile is centered; with 50 px and a 22 px tile, both offsets are
                    // 25-11 = 14.
                    drawRoundedBitmap(canvas, bitmap1, bitmapSize / 2 - size / 2, bitmapSize / 2 - size / 2, size, radius);
                    break;
                case 2:
                    bitmap1 = Bitmap.createScaledBitmap(bitmap.get(0), size, size, false);
                    Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap.get(1), size, size, false);
                    // Two tiles sit side by side in one row that is centered vertically.
                    drawRoundedBitmap(canvas, bitmap1, border, bitmapSize / 2 - size / 2, size, radius);
                    drawRoundedBitmap(canvas, bitmap2, border * 2 + size, bitmapSize / 2 - size / 2, size, radius);
                    break;
                case 3:
                    bitmap1 = Bitmap.createScaledBitmap(bitmap.get(0), size, size, false);
                    bitmap2 = Bitmap.createScaledBitmap(bitmap.get(1), size, size, false);
                    Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap.get(2), size, size, false);
                    // The first tile is centered horizontally in the top row, and the other two
                    // fill the bottom row.
                    drawRoundedBitmap(canvas, bitmap1, bitmapSize / 2 - size / 2, border, size, radius);
                    drawRoundedBitmap(canvas, bitmap2, border, border * 2 + size, size, radius);
                    drawRoundedBitmap(canvas, bitmap3, border * 2 + size, border * 2 + size, size, radius);
                    break;
                case 4:
                    bitmap1 = Bitmap.createScaledBitmap(bitmap.get(0), size, size, false);
                    bitmap2 = Bitmap.createScaledBitmap(bitmap.get(1), size, size, false);
                    bitmap3 = Bitmap.createScaledBitmap(bitmap.get(2), size, size, false);
                    Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap.get(3), size, size, false);
                    // Four tiles form a 2×2 grid, each separated by one border.
                    drawRoundedBitmap(canvas, bitmap1, border, border, size, radius);
                    drawRoundedBitmap(canvas, bitmap2, border * 2 + size, border, size, radius);
                    drawRoundedBitmap(canvas, bitmap3, border, border * 2 + size, size, radius);
                    drawRoundedBitmap(canvas, bitmap4, border * 2 + size, border * 2 + size, size, radius);
                    break;
            }
        } finally {
            // Every non-null source bitmap is recycled, whether composing succeeded or not, so the
            // caller's list becomes unusable.
            for (Bitmap bitmap1 : bitmap) {
                if (bitmap1 != null) {
                    bitmap1.recycle();
                }
            }
        }
        return bm;
    }


    /**
     * 获取缓存目录
     */
    public static File getCacheDiskFile(@NonNull Context context) {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        File cacheFile = new File(cacheDir, CACHE_FILE);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return cacheFile;
    }

    public static File getIdFile(@NotNull Context context, @NonNull String id) {
        // The plain id is preferred, then the "_" variant. If neither exists, the plain path is
        // returned anyway so the caller can create that file.
        File idFile = new File(getCacheDiskFile(context), id);
        if (idFile.exists()) {
            return idFile;
        }
        File file = new File(getCacheDiskFile(context), "_" + id);
        if (file.exists()) {
            return file;
        }
        return idFile;
    }

    /**
     * 取名字的后2位，如A/X小明，则取小明
     * 对于名字采用英文名/表情符等情况，默认取字符串的最前面的字符串，对于英文名以字母大写为准；
     */
    @NonNull
    public static Bitmap getTextBitmap(@NonNull Context context, @NonNull OrganizationUser organizationUser, int
            bitmapSize) {
        String _name;
        // The display source falls back to the uid when cn is empty.
        if (TextUtils.isEmpty(organizationUser.getCn())) {
            _name = organizationUser.getUid();
        } else {
            _name = organizationUser.getCn();
        }
        String realName;

        // Only characters in the CJK range U+4E00–U+9FA5 are kept, and the last two are used, so
        // "A/X小明" becomes "小明", while a one-character result stays as it is.
        String cn = _name.replaceAll("[^\\u4e00-\\u9fa5]", "");
        if (TextUtils.isEmpty(cn)) {
            // With no CJK characters, letters and underscores are kept and the first is
            // uppercased, so "john.doe" gives "J".
            String s = _name.replaceAll("[^A-Za-z_]", "");
            if (TextUtils.isEmpty(s)) {
                // Otherwise the first code point of the trimmed name is taken, so an emoji made of
                // a surrogate pair stays whole.
                realName = _name.trim().substring(0, _name.trim().offsetByCodePoints(0, 1));
            } else {
                realName = s.trim().toUpperCase().substring(0, 1);
            }
        } else {
            int startIndex = Math.max(0, cn.length() - 2);
            realName = cn.substring(startIndex);
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

        // The background shape is stretched to the full bitmap and is skipped if the drawable
        // cannot be loaded.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.wrap_shape_txt_avatar_bg);
        Canvas canvas = new Canvas(bitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, bitmapSize, bitmapSize);
            drawable.draw(canvas);
        }

        if (!TextUtils.isEmpty(realName)) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(ContextCompat.getColor(context, R.color.avatar_txt_color));
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            paint.setTextSize(1.0F * bitmapSize / 3);
            // The text size is a third of the side. Because ascent is negative, subtracting half
            // of (descent+ascent) from the middle centers the glyphs vertically.
            float y = bitmapSize / 2.0F - (paint.descent() + paint.ascent()) / 2.0F;
            canvas.drawText(realName, bitmapSize / 2.0F, y, paint);
        }
        return bitmap;
    }

    public static Bitmap getTextBitmap(String name, int bitmapSize, int displayLetterCount) {
        try {
            String realName = name.toUpperCase();
            // When the byte length equals the character count, the text is all single-byte
            // characters and the first displayLetterCount characters are used; otherwise the last
            // ones are used. For example, "alice" with 2 gives "AL", and "张小明" with 2 starts at
            // index 1 and gives "小明".
            int index = realName.getBytes().length == realName.length() ? 0 : Math.max(0, realName.length() -
                    displayLetterCount);
            // A name shorter than displayLetterCount makes subSequence throw, and the catch below
            // then returns null.
            realName = realName.subSequence(index, displayLetterCount + index).toString();
            Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor("#3DA8F5"));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            // Single-byte or one-character text uses a third of the side, and anything else uses a
            // quarter; with a side of 100 that is 33 or 25 after integer division.
            paint.setTextSize((realName.getBytes().length == realName.length() || realName.length() == 1) ?
                    bitmapSize / 3 : bitmapSize / 4);
            float y = bitmapSize / 2 - (paint.descent() + paint.ascent()) / 2.0F;
            canvas.drawText(realName, bitmapSize / 2, y, paint);
            return bitmap;
        } catch (Exception e) {
            // Any failure here yields null instead of a bitmap, so callers must handle null.
            return null;
        }
    }
}
