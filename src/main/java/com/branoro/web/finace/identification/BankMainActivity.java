/*
 * Runs a bank card scan and saves the recognized fields as JSON in a cache file, then closes with
 * RESULT_OK. onCreate initialises the scanning library, inflates a control layout whose buttons
 * call into BankManager, and starts a scan with the activity itself as callback. scan() starts one
 * with the custom view instead. Both detection paths end in onResult, which writes the file on a
 * background thread and then closes the scan and the activity on the main thread.
 */
package com.branoro.web.finace.identification;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.exmidea.R;
import com.branoro.common.sdk.util.URL;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.EXBankCardInfo;

import scansdk.bankcard.BankCardScanCallback;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class BankMainActivity extends AppCompatActivity implements BankCardScanCallback,BankCustomView.OnResultReturnListener{

    public boolean turnFlashOn = true;
    public View customView;
    public BankCustomView custom_id;
    public Button back;
    public Button flash;
    public Button photo;
    public int resumeNum = 0;

    @Override
    public void onBankCardDetected(boolean detected) {
        if(detected)
        {
            EXBankCardInfo info =  BankManager.f().c();

            String bankImg = null;
            if(info.fullImage != null){
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                info.fullImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                int option = 100;
                // The first pass inside the loop still uses quality 100, because option drops only
                // after compressing; later passes use 90, 80 and so on. Because of integer
                // division, the loop stops once the JPEG is below 103424 bytes.
                while (os.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                    os.reset();// 重置os即清空os
                    info.fullImage.compress(Bitmap.CompressFormat.JPEG, option, os);// 这里压缩option%，把压缩后的数据存放到os中
                    option -= 10;// 每次都减少10
                }
                byte[] data = os.toByteArray();
                // DEFAULT wraps the Base64 text with line breaks.
                bankImg = Base64.encodeToString(data, Base64.DEFAULT);
            }
            onResult(info,bankImg);
        }
    }

    @Override
    public void onCameraDenied() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //SDK环境初始化
        BankManager.D("com.exmidea");

        setContentView(R.layout.activity_fbank_main);
        customView = getLayoutInflater().inflate(R.layout.fbank_custom,null);
        custom_id = (BankCustomView)customView.findViewById(R.id.custom_id);
        custom_id.setListener(this);
        back = (Button)customView.findViewById(R.id.btn_back_id);
        flash = (Button)customView.findViewById(R.id.btn_flash_id);
        photo = (Button)customView.findViewById(R.id.btn_photo_id);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankManager.f().P();
            }
        });
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankManager.f().B(turnFlashOn);
                // Flips after each press, so presses pass true, false, true and so on.
                turnFlashOn = !turnFlashOn;
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankManager.f().w();
            }
        });
        BankManager.f().J(false);
        BankManager.f().N(false);
        // Passes the activity as both arguments; scan() passes custom_id as the first argument
        // instead.
        BankManager.f().y(this,this);
    }

    public void scan(View v)
    {
        BankManager.f().y(custom_id,this);
    }

    @Override
    public void onResult(final EXBankCardInfo cardInfo, final String bankCardImg) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Any exception is only printed, and onPostExecute still closes the activity with
                // RESULT_OK.
                try {
                    JSONObject json = new JSONObject();
                    json.put("BankName",cardInfo.strBankName);
                    json.put("CardName",cardInfo.strCardName);
                    json.put("CardType",cardInfo.strCardType);
                    json.put("Numbers",cardInfo.strNumbers);
                    // JSONObject.put with a null value stores no key, so imgUrl is absent when
                    // there was no full image.
                    json.put("imgUrl",bankCardImg);

                    File f = new File(URL.CACHE_PATH + File.separator + "EXBankCardInfo");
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
                // No result intent is set; the data exists only in the cache file.
                setResult(RESULT_OK, null);
                BankManager.f().P();
                finish();
            }
        }.execute();
        
    }
    public void saveFile(File f, String s) {
        try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
            output.write(s);
        } catch (IOException e) {
            // Write errors are printed and not passed on.
            System.out.println(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume (count 0) keeps the activity and raises the count to 1; every later
        // resume, such as one after returning from another screen, finishes it.
        if(resumeNum >= 1){
            finish();
        }
        resumeNum++;
    }
}
