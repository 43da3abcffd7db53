/*
 * Lets the user pick modules across a chain of chooser fragments and returns only the newly picked
 * ids. widList starts as a copy of the incoming wids, and the fragments edit it through addWid and
 * removeWid. clickOk then subtracts the original ids and returns the rest as a String array extra.
 * changeFragment swaps the shown chooser and keeps the previous one on the back stack.
 */
package com.branoro.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branoro.bean.ApplicationBean;
import com.branoro.utils.FragmentUtil;
import com.branoro.fragment.CategoryChooseFragment_;
import com.branoro.fragment.MdBaseChooserFragment;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;

@EActivity(R.layout.activity_module_chooser)
public class ModuleChooserActivity extends MdBaseActivity {

    @Extra("isChoonse")
    boolean isChoonse;
    @Bean
    ApplicationBean applicationBean;
    @Extra("wids")
    ArrayList<String> wids;

    /**
     * Working selection; addWid never adds an id twice, and the original wids stay untouched so
     * clickOk can tell new ids from old ones.
     */
    ArrayList<String> widList;

    private MdBaseChooserFragment currentFragment;

    public static final int RESULT_CODE = 1;

    @AfterViews
    void afterViews() {
        widList = new ArrayList<>();
        if (wids != null)
            widList.addAll(wids);
        getCustomActionBar().setTitle(getString(R.string.app_chooser));
        currentFragment = CategoryChooseFragment_.builder().build();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), currentFragment, R.id.container);
    }

    public ArrayList<String> getWidList() {
        return widList;
    }

    public List<String> getOriginalWids() {
        // Without an incoming extra, an empty list is created and kept, so callers get a list and
        // not null.
        if (wids == null)
            wids = new ArrayList<>();
        return wids;
    }

    @OptionsItem(R.id.action_ok)
    void clickOk() {
        // A selection emptied of every id, original ones included, shows a toast and keeps the
        // screen open.
        if (!widList.isEmpty()) {
            // Example: wids [a, b] and widList [a, b, c] return [c]; if nothing new was picked,
            // the returned array is empty.
            widList.removeAll(wids);
            Intent data = new Intent();
            data.putExtra("wids", widList.toArray(new String[widList.size()]));
            setResult(RESULT_OK, data);
            finish();
        } else {
            applicationBean.showToast(getString(R.string.tips_module_choose_null));
        }
    }

    public boolean getIsChoonse() {
        return isChoonse;
    }

    public void addWid(String wid) {
        if (!widList.contains(wid))
            widList.add(wid);
    }

    public void removeWid(String wid) {
        if (widList.contains(wid))
            widList.remove(wid);
    }
    
    public void changeFragment(MdBaseChooserFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, but that change is then not restored with the state.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

}
