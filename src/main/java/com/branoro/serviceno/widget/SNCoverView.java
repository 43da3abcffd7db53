package com.branoro.serviceno.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The cover picture of a service-account image-text message. */
public class SNCoverView extends AppCompatImageView {

    public SNCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
