package com.drarezo.sticker.model;

import java.util.HashMap;

/**
 * A sticker's or package's text per locale name, such as "zh_CN" to its Chinese name.
 */
public class StickerLocaleMap extends HashMap<String, String> {
}
