// Stand-in for com.ipaulpro.afilechooser.FileChooserActivity (aFileChooser, not served): lets the user pick
// a file with the system's content picker and hands the picked file's uri back as this activity's result.
package com.ipaulpro.afilechooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FileChooserActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("*/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            setResult(resultCode == RESULT_OK && data != null && data.getData() != null ? RESULT_OK : RESULT_CANCELED, data);
            finish();
        }
    }
}
