package com.drarezo.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.branoro.fragment.McLazyFragment;
import com.branoro.mmp2.R;
import com.branoro.widget.banner.BannerViewOne;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The app page of an earlier workplace: its titles, the banner with its indicator, the module list
 * under a pull-to-refresh and the manage and cancel buttons, bound by AppFragment_ViewBinding.
 */
public class AppFragment extends McLazyFragment {
    public AppBarLayout appBarLayout;
    public BannerViewOne bv_main;
    public SmartRefreshLayout pullRefreshLayout;
    public RecyclerView mRecyclerView;
    public LinearLayout ll_bv_guide;
    public TextView manageButton;
    public TextView cancelBtn;
    public LinearLayout appLayout;
    public View btnMore;
    public View cateTitle;
    public View normalTitle;

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void fetchData() {
    }
}
