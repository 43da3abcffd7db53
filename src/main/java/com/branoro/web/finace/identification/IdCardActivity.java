/*
 * Runs an ID card scan through RecCardManager and saves the recognized fields, with a PNG of the
 * card, as JSON in a cache file, then returns RESULT_OK. onCreate initialises the license once per
 * process through the static init flag, then starts an ID card scan with auto scan off and this
 * activity as callback. A successful particular result starts an AsyncTask that shows a
 * non-cancellable dialog, writes the JSON and finishes the activity. Failure, cancel and camera
 * denial finish at once. onDestroy dismisses the dialog and cancels the task through the shared
 * fields mProgressDialog and mTask.
 */
package com.branoro.web.finace.identification;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.exmidea.R;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.util.DialogUtil;

import dalravex.cardrec.CardInfo;
import dalravex.cardrec.RecCardManager;
import dalravex.cardrec.Status;
import dalravex.exocrengine.EXIDCardResult;

import app.callback.CardRecCallback;
import app.license.LicenseInfo;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class IdCardActivity extends AppCompatActivity implements CardRecCallback {

    /**
     * Kept so onDestroy can cancel a save that is still running.
     */
    public AsyncTask mTask;
    private Dialog mProgressDialog;
    /**
     * Static, so it lasts for the whole process and the license init runs only in the first
     * onCreate.
     */
    public static boolean init = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecCardManager.getInstance().setStatusMessage("com.exmidea");
        setContentView(R.layout.activity_fmain);
        if(!init) {
            // 只初始化一次
            init = true;
            LicenseInfo.getInstance().init(IdCardActivity.this);
        }
        RecCardManager.getInstance().setImageMode(RecCardManager.scanMode.IMAGEMODE_HIGH);
        RecCardManager.getInstance().setAutoScan(false);
        RecCardManager.getInstance().startScan(this, this, RecCardManager.cardType.DALRAVEXCardTypeIDCARD);
    }

    @Override
    public void onDestroy() {
        //cancel掉后台任务
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mTask != null) {
            // cancel(true) may interrupt the background work, and a cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so no result is set by it.
            mTask.cancel(true);
            mTask = null;
        }
        super.onDestroy();
    }


    @Override
    @SuppressLint("StaticFieldLeak")
    public void onRecParticularSucess(Status status, final Parcelable parcelable) {
        // Any other status does nothing and leaves the activity open.
        if (status == Status.SCAN_SUCCESS) {
            mTask = new AsyncTask<Void, Void, Void>() {

                public Dialog progressDialog;
                public String encodedImage;
                public EXIDCardResult cardResult;

                @Override
                public Void doInBackground(Void... params) {
                    try {
                        // If the parcelable is another type, the cast throws; the catch below
                        // prints the error, and onPostExecute still finishes with RESULT_OK.
                        cardResult = (EXIDCardResult) parcelable;
                        encodedImage = null;
                        if (cardResult.stdCardIm != null) {
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument is ignored, and unlike the
                            // bank card path no size limit is applied.
                            cardResult.stdCardIm.compress(Bitmap.CompressFormat.PNG, 100, os);
                            encodedImage = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
                        }
                        JSONObject json = new JSONObject();

                        // Type 1 saves the personal fields with the image as frontFullImg; any
                        // other value saves office and validity with the image as backFullImg.
                        if (cardResult.type == 1) {
                            json.put("name", cardResult.name);
                            json.put("gender", cardResult.sex);
                            json.put("nation", cardResult.nation);
                            json.put("birth", cardResult.birth);
                            json.put("address", cardResult.address);
                            json.put("code", cardResult.cardnum);
                            json.put("frontFullImg", encodedImage);
                        } else {
                            json.put("issue", cardResult.office);
                            json.put("valid", cardResult.validdate);
                            json.put("backFullImg", encodedImage);
                        }
                        // Written in both branches, so the saved JSON records which field set it
                        // holds.
                        json.put("type", cardResult.type);

                        // Fixed path, so each scan replaces the previous result.
                        File f = new File(URL.CACHE_PATH + File.separator + "EXIDCardResult");
                        if (f.exists()) {
                            f.delete();
                        }
                        saveFile(f, json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the main thread before doInBackground, so the dialog is up before
                    // saving starts, and neither back nor outside touches can dismiss it.
                    progressDialog = DialogUtil.showDialog(IdCardActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // Shared with onDestroy, which dismisses it if the activity is destroyed
                    // before onPostExecute.
                    mProgressDialog = progressDialog;
                }
            };
            mTask.execute();
        }
    }

    public void saveFile(File f, String s) {
        try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
            output.write(s);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public void onRecFailed(Status status, Bitmap bitmap) {
        if(status == Status.SCAN_FAILED){
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }

    @Override
    public void onRecCanceled(Status status) {
        if(status == Status.SCAN_CANCEL){
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }

    @Override
    public void onCameraDenied() {
        // Failure, cancel and camera denial all return RESULT_OK with an empty intent, the same
        // code as a successful save.
        setResult(RESULT_OK,new Intent());
        finish();
    }

    @Override
    public void onRecSuccess(Status status, CardInfo cardInfo) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
