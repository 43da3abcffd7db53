/*
 * Shows a contact card taken from a parsed address-book result passed in the "VCard" extra, and
 * offers to save it to the device contacts. afterViews closes the screen when the extra is
 * missing, otherwise updateUI copies fields into the views. The save click builds an insert intent
 * from the text the views currently hold, so only what updateUI displayed gets saved.
 */
package com.branoro.activity;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.mmp2.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_vcard_info)
public class VCardInfoActivity extends MdBaseActivity {

    private static final String TAG = "VCardActivity";

    @ViewById(R.id.vcard_name)
    TextView nameView;

    @ViewById(R.id.organization)
    TextView orgView;

    @ViewById(R.id.phone)
    TextView workPhoneView;

    @ViewById(R.id.mobile)
    TextView phoneView;

    @ViewById(R.id.email)
    TextView emailView;

    @ViewById(R.id.save)
    View saveView;

    @ViewById(R.id.job_position)
    TextView jobPositionView;

    /**
     * Read from the intent extra under the key "VCard". A null value makes afterViews finish the
     * activity.
     */
    @Extra("VCard")
    MideaAddressBookParsedResult vcardInfo;

    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.vcard));

        if (vcardInfo == null) {
            finish();
        } else {
            updateUI();
        }
    }


    private void updateUI() {
        String[] names = vcardInfo.getNames();
        String[] phoneNumbers = vcardInfo.getPhoneNumbers();
        String[] emails = vcardInfo.getEmails();
        String[] phoneType = vcardInfo.getPhoneTypes();

        // Only the first name and the first email are shown.
        if (names != null && names.length > 0) {
            nameView.setText(names[0]);
        }

        if (phoneNumbers != null) {
            String foneNumber;
            String type;
            // Expects phoneTypes to run parallel to phoneNumbers and to be at least as long. CELL
            // and HOME both fill the mobile view, so the last one wins. For example, [CELL "1",
            // HOME "2"] shows "2". Other types are ignored.
            for (int i = 0; i < phoneNumbers.length; i++) {
                foneNumber = phoneNumbers[i];
                type = phoneType[i];
                if ("WORK".equalsIgnoreCase(type)) {
                    workPhoneView.setText(foneNumber);
                } else if ("CELL".equalsIgnoreCase(type)) {
                    phoneView.setText(foneNumber);
                } else if ("HOME".equalsIgnoreCase(type)) {
                    phoneView.setText(foneNumber);
                }
            }
        }

        if (emails != null && emails.length > 0) {
            emailView.setText(emails[0]);
        }

        jobPositionView.setText(vcardInfo.getTitle());
        orgView.setText(vcardInfo.getOrg());
    }


    /**
     * Despite its name, this saves the card as a new device contact. Mobile becomes the primary
     * phone and work the secondary phone. Empty views send empty strings.
     */
    @Click(R.id.save)
    void clickSendMessage() {
        // ACTION_INSERT with this MIME type opens the system contact editor prefilled with the
        // extras below.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, nameView.getText().toString().trim());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneView.getText().toString().trim());
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, workPhoneView.getText().toString().trim());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, emailView.getText().toString().trim());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, orgView.getText().toString().trim());
        startActivity(intent);
    }

}
