/*
 * Turns a received rich-text extension into an ordered list of elements: text runs, images, audio,
 * files and locations. Each element is a thin adapter that reads through to its protocol item. The
 * constructor walks the extension's children in order, wrapping those of the five known kinds and
 * skipping any other. The isSent flag goes only to the URL-based elements, which report it as
 * isUpload. toSimpleText joins the elements' toString results, giving the raw text for text runs
 * and bracketed placeholders for media.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lannonix.unicorn.protocol.jingle.JingleActionEnum;
import com.lannonix.unicorn.protocol.packet.JingleReason;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText;
import com.lannonix.unicorn.xmpp.protocol.packet.RooyeeRichTextExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

public class RyXMPPRooyeeRichText implements RyRooyeeRichText, Parcelable {
    /**
     * Keeps the children's original order, which is the order toSimpleText and getElements use.
     */
    private List<RyRichElement> elements = new ArrayList<RyRichElement>();

    public RyXMPPRooyeeRichText(RooyeeRichTextExtension exts, boolean isSent) {
        for (PacketExtension ext : exts.getExtensions()) {
            if (ext instanceof RooyeeRichTextExtension.RichText) {
                // Text and location elements take no isSent flag; only URL-based elements track
                // direction.
                add(new RyXMPPRichText((RooyeeRichTextExtension.RichText) ext));
            }
            else if (ext instanceof RooyeeRichTextExtension.RichImage) {
                add(new RyXMPPRichImage((RooyeeRichTextExtension.RichImage) ext, isSent));
            }
            else if (ext instanceof RooyeeRichTextExtension.RichAudio) {
                add(new RyXMPPRichAudio((RooyeeRichTextExtension.RichAudio) ext, isSent));
            }
            else if (ext instanceof RooyeeRichTextExtension.RichFile) {
                add(new RyXMPPRichFile((RooyeeRichTextExtension.RichFile) ext, isSent));
            }
            else if (ext instanceof RooyeeRichTextExtension.RichLocation) {
                add(new RyXMPPRichLocationElement((RooyeeRichTextExtension.RichLocation) ext));
            }
        }
    }

    @Override
    public Collection<RyRichElement> getElements() {
        return elements;
    }

    @Override
    public void add(RyRichElement element) {
        elements.add(element);
    }

    @Override
    public void clear() {
        elements.clear();
    }

    /**
     * Concatenates each element's toString; for example text "Hi", an image, then text "!" gives
     * "Hi[image]!".
     */
    @Override
    public String toSimpleText() {
        String ret = "";
        for (RyRichElement element : elements) {
            ret += element.toString();
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Base for elements that carry a source address: builds a Uri from the src string once at
     * construction.
     */
    public static class RyXMPPRichUrlElement implements RyRichUrlElement {
        private Uri uri;
        private boolean isSent;

        public RyXMPPRichUrlElement(String src, boolean isSent) {
            this.isSent = isSent;
            this.uri = new Uri(src);
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public boolean isUpload() {
            // Returns the isSent flag given at construction, so sent elements count as uploads.
            return isSent;
        }
    }

    public static class RyXMPPRichImage extends RyXMPPRichUrlElement implements RyRichImage {
        private RooyeeRichTextExtension.RichImage richImage;

        private Drawable drawable;

        public RyXMPPRichImage(RooyeeRichTextExtension.RichImage richImage, boolean isSent) {
            super(richImage.getSrc(), isSent);
            this.richImage = richImage;
            this.drawable = null;
        }

        @Override
        public RyRichImage.Type getType() {
            Type type = Type.offline;
            try {
                // Parses the item's type name; an unknown name makes valueOf throw and a null name
                // also throws, and either case falls back to offline. The hash-length check below
                // then overrides the parsed type: a hash of 10 characters yields smiley, while one
                // of 32 or more keeps the parsed type.
                type = Type.valueOf(richImage.getType());
            }
            catch (Exception e) {
                type = Type.offline;
            }

            // short hashes identify built-in smileys
            if (getUri() != null && getUri().getHash() != null && getUri().getHash().length() < 32) {
                type = Type.smiley;
            }

            return type;
        }

        @Override
        public String toString() {
            return "[image]";
        }
    }

    public static class RyXMPPRichAudio extends RyXMPPRichUrlElement implements RyRichAudio {
        private RooyeeRichTextExtension.RichAudio audio;

        public RyXMPPRichAudio(RooyeeRichTextExtension.RichAudio audio, boolean isSent) {
            super(audio.getSrc(), isSent);
            this.audio = audio;
        }

        @Override
        public long getLength() {
            return audio.getLength();
        }

        @Override
        public String getMimetype() {
            return audio.getMimeType();
        }

        @Override
        public String toString() {
            return "[audio]";
        }
    }

    public static class RyXMPPRichFile extends RyXMPPRichUrlElement implements RyRichFile {
        private RooyeeRichTextExtension.RichFile file;

        public RyXMPPRichFile(RooyeeRichTextExtension.RichFile file, boolean isSent) {
            super(file.getSrc(), isSent);
            this.file = file;
        }

        @Override
        public String getSession() {
            return file.getSession();
        }

        @Override
        public String getFileName() {
            return file.getFileName();
        }

        @Override
        public String getMime() {
            return file.getMime();
        }

        @Override
        public long getSize() {
            return file.getSize();
        }

        @Override
        public boolean isFileRecvResult() {
            // A file counts as a receive result only when its action equals the SESSION_TERMINATE
            // name; TextUtils.equals treats a null action as unequal.
            return TextUtils.equals(file.getAction(), JingleActionEnum.SESSION_TERMINATE.name());
        }

        @Override
        public boolean isFileRecvSuccess() {
            // Success only when the reason equals the success reason name; a null reason gives
            // false.
            return TextUtils.equals(file.getReason(), JingleReason.Type.success.name());
        }

        @Override
        public String toString() {
            return "[file]";
        }
    }

    /**
     * Locations carry coordinates rather than a URL, so this element does not extend the URL base
     * and has no upload flag.
     */
    public static class RyXMPPRichLocationElement implements RyRichLocationElement {
        private RooyeeRichTextExtension.RichLocation location;

        public RyXMPPRichLocationElement(RooyeeRichTextExtension.RichLocation location) {
            this.location = location;
        }

        @Override
        public double getLat() {
            return location.getLat();
        }

        @Override
        public double getLon() {
            return location.getLon();
        }

        @Override
        public int getAccuracy() {
            return location.getAccuracy();
        }

        @Override
        public String getDescription() {
            return location.getDescription();
        }

        @Override
        public String toString() {
            return "[GPS]";
        }
    }

    /**
     * Text runs return their raw text from toString, so toSimpleText inlines the text while media
     * elements add only placeholders.
     */
    public static class RyXMPPRichText implements RyRichText {
        private RooyeeRichTextExtension.RichText richText;

        public RyXMPPRichText(RooyeeRichTextExtension.RichText richText) {
            this.richText = richText;
        }

        @Override
        public String getText() {
            return richText.getText();
        }

        @Override
        public String getFontName() {
            return richText.getFontName();
        }

        @Override
        public int getFontSize() {
            return richText.getFontSize();
        }

        @Override
        public int getFontColor() {
            return richText.getFontColor();
        }

        @Override
        public boolean isBold() {
            return richText.isBold();
        }

        @Override
        public boolean isItalic() {
            return richText.isItalic();
        }

        @Override
        public boolean isUnderline() {
            return richText.isUnderline();
        }

        @Override
        public boolean isStrikeout() {
            return richText.isStrikeout();
        }

        @Override
        public String toString() {
            return richText.getText();
        }
    }
}
