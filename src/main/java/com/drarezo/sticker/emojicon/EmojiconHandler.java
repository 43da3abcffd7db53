package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.sticker.emoji.EmojiData;

/**
 * The app's faces: bracketed codes such as "[OK]" with their drawable and animation, and the
 * replacing of those codes in text by their pictures.
 */
public final class EmojiconHandler {
    private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final Map<String, QQFace> FACES = new LinkedHashMap<>();

    private EmojiconHandler() {
    }

    /** A face: its code, its drawable, the name of its title string and its animation asset. */
    public static class QQFace extends Emoticon {
        @DrawableRes
        public final int resId;
        public final String resName;
        public final String animPath;

        public QQFace(String code, @DrawableRes int resId, String resName, String animPath) {
            super(code);
            this.resId = resId;
            this.resName = resName;
            this.animPath = animPath;
        }

        @Override
        public int res() {
            return resId;
        }
    }

    public static void addFace(QQFace face) {
        if (FACES.put(face.value(), face) == null) {
            EmojiData.emoticons.add(face);
        }
    }

    @Nullable
    public static QQFace findFace(String code) {
        return FACES.get(code);
    }

    /** Shows each known face code in text as its picture, size pixels high. */
    public static void addEmojis(Context context, Spannable text, int size) {
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = FACE_CODE.matcher(text);
        while (matcher.find()) {
            QQFace face = findFace(matcher.group());
            Drawable drawable = face == null ? null : ContextCompat.getDrawable(context, face.res());
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
