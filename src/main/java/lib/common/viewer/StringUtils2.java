package lib.common.viewer;

import android.content.Context;

import com.drarezo.viewer.DocumentFragment;
import com.drarezo.viewer.PdfDocumentFragment;

import java.io.File;
import java.util.Locale;

/** Which viewer a document type gets. */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** The fragment that shows documents of typeOrExt (a type or file extension), or null if none does. */
    public static DocumentFragment createFragment(Context context, File file, String typeOrExt) {
        if ("pdf".equals(normalize(typeOrExt))) {
            return new PdfDocumentFragment();
        }
        return null;
    }

    /** Types whose server preview is a list of page images (word processing, presentation, PDF). */
    public static boolean isPagedPreviewType(String ext) {
        switch (normalize(ext)) {
            case "pdf":
            case "doc":
            case "docx":
            case "ppt":
            case "pptx":
                return true;
            default:
                return false;
        }
    }

    private static String normalize(String typeOrExt) {
        return typeOrExt == null ? "" : typeOrExt.toLowerCase(Locale.ROOT).replace(".", "");
    }
}
