/* Stand-in for the ID card OCR engine's result type (native library, not served). decode reads
 * the engine's result buffer: the page type byte, then the text fields as NUL-separated UTF-8
 * (name, sex, nation, birth, address, cardnum, office, validdate); setRects reads four ints per
 * box in the same order (name, sex, nation, address, id number, face, office, valid date). */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

public class EXIDCardResult implements Parcelable {
    public int type;
    public String name, sex, nation, birth, address, cardnum, office, validdate;
    public Rect rtName, rtSex, rtNation, rtAddress, rtIDNum, rtFace, rtOffice, rtValid;
    public Bitmap stdCardIm;
    public boolean isComplete;

    public static EXIDCardResult decode(byte[] content, int length) {
        EXIDCardResult result = new EXIDCardResult();
        result.type = content[0];
        String[] f = new String(content, 1, length - 1, StandardCharsets.UTF_8).split("\0", -1);
        String[] v = new String[8];
        System.arraycopy(f, 0, v, 0, Math.min(8, f.length));
        result.name = v[0]; result.sex = v[1]; result.nation = v[2]; result.birth = v[3];
        result.address = v[4]; result.cardnum = v[5]; result.office = v[6]; result.validdate = v[7];
        return result;
    }

    public void setRects(int[] c) {
        Rect[] r = new Rect[8];
        for (int i = 0; i < 8; i++) {
            r[i] = new Rect(c[i * 4], c[i * 4 + 1], c[i * 4 + 2], c[i * 4 + 3]);
        }
        rtName = r[0]; rtSex = r[1]; rtNation = r[2]; rtAddress = r[3];
        rtIDNum = r[4]; rtFace = r[5]; rtOffice = r[6]; rtValid = r[7];
    }

    public void SetBitmap(Bitmap bitmap) {
        stdCardIm = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeStringArray(new String[]{name, sex, nation, birth, address, cardnum, office, validdate});
    }
}
