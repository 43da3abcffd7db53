package lib.common.viewer;

import android.view.View;

import java.io.File;

/** What a document fragment tells its host while it opens and shows a document. */
public interface DocumentLoadListener {

    /** The fragment's view exists: the host may now call open(...). */
    void onDocumentViewCreated(View rootView);

    void onProgressChanged(int progress);

    void onDocumentLoaded(int pageCount);

    /** page counts from 1. */
    void onPageChange(int page, int pageCount);

    void onWrongPassword();

    void onError(File file, String password, Throwable throwable);
}
