package com.branoro.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The animated stickers ("smiley add") shipped in the app's assets folder "smileyadd", by file
 * name (e.g. "a1b2c3.gif").
 */
public class SmileyAddPackage {

    public static final String ASSET_FOLDER = "smileyadd";

    private final AssetManager assets;
    private final Map<String, SmileyAdd> smileys = new LinkedHashMap<String, SmileyAdd>();

    public SmileyAddPackage(Context context) {
        assets = context.getAssets();
        try {
            String[] names = assets.list(ASSET_FOLDER);
            if (names != null) {
                for (String name : names) {
                    smileys.put(name, new SmileyAdd(name));
                }
            }
        } catch (IOException e) {
            // no stickers shipped
        }
    }

    /** The sticker of that file name, null if there is none. */
    public SmileyAdd getSmileyAdd(String name) {
        return smileys.get(name);
    }

    public Collection<SmileyAdd> getSmileyAdds() {
        return Collections.unmodifiableCollection(smileys.values());
    }

    public class SmileyAdd {

        private final String name;

        SmileyAdd(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public InputStream getInputStream() throws IOException {
            return assets.open(ASSET_FOLDER + "/" + name);
        }

        /** A new animated drawable of the sticker, null if it can't be read. */
        public Drawable newDrawable() {
            try {
                return new GifDrawable(assets, ASSET_FOLDER + "/" + name);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
