package dalravex.cardrec;

/** One recognised field of a card: its name, the text read and where ("left,top,right,bottom"). */
public class RecoItem {
    public String KeyWord;
    public String OCRText;
    public String rect;
}
