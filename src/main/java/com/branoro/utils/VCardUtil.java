/*
 * Builds a contact card in two forms. createVcardData packs the fields into an insert-contact
 * intent. createVcard2DCode reads them back from such an intent, writes them as vCard 3.0 text and
 * encodes that as a square QR bitmap. Because the intent is the shape both share, a card meant for
 * the contacts app and its QR code hold the same fields.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * The QR "business card": a vCard whose X-IDENTIFY line ("package#chat#uid#appkey" or
 * "package#groupchat#sid") tells the app's scanner what to open.
 */
public class VCardUtil {
    public static final String EXTRA_IDENTIFY = "X-IDENTIFY";

    /** width dp in pixels. */
    public static int completeWidth(int width, Resources resources) {
        // The result is truncated to an int; for example 100 dp at density 2.75 gives 275 pixels,
        // and 1.5 would give 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, resources.getDisplayMetrics());
    }

    /**
     * The card's fields, as an insert-contact intent; any of them may be null.
     */
    public static Intent createVcardData(String name, String department, String mission, String workPhone,
                                         String mobilePhone, String email, String identify) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, department);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mission);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, workPhone);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobilePhone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        // A custom extra beside the contacts app's own keys; createVcard2DCode writes it as the
        // X-IDENTIFY line.
        intent.putExtra(EXTRA_IDENTIFY, identify);
        return intent;
    }

    /**
     * The card as a width x width QR code.
     */
    public static Bitmap createVcard2DCode(Context context, Intent vcard, int width) throws WriterException {
        // Empty or null fields are left out and each written field ends in a newline, so the text
        // always starts with BEGIN and VERSION and ends with END:VCARD.
        StringBuilder text = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        append(text, "N:", vcard.getStringExtra(ContactsContract.Intents.Insert.NAME));
        append(text, "ORG:", vcard.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        append(text, "TITLE:", vcard.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
        append(text, "TEL;TYPE=WORK:", vcard.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        append(text, "TEL;TYPE=CELL:", vcard.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        append(text, "EMAIL:", vcard.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        append(text, EXTRA_IDENTIFY + ":", vcard.getStringExtra(EXTRA_IDENTIFY));
        text.append("END:VCARD");

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-Latin names be encoded; margin 1 keeps a quiet zone of one module around
        // the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text.toString(), BarcodeFormat.QR_CODE, width, width, hints);
        // The matrix is read row by row into pixels at index y * width + x, each black or white;
        // with width 3, the module at x 2, y 1 lands at index 5.
        int[] pixels = new int[width * width];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888);
    }

    private static void append(StringBuilder text, String field, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Newlines in a value become spaces, since a line break would end the field and start
            // a new vCard line.
            text.append(field).append(value.replace("\n", " ")).append('\n');
        }
    }
}
