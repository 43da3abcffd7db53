package dalravex.cardrec;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A recognised card: kind (cardType, pageType 1 front / 2 back), its image, the face and the fields read. */
public class CardInfo {
    public int cardType;
    public int pageType;
    public Bitmap cardImg;
    public Bitmap faceImg;
    public boolean hasShadow;
    public List<RecoItem> itemArray = new ArrayList<>();
}
