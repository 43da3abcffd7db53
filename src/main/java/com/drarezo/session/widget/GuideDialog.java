/*
 * Shows a full-width overlay dialog that highlights the voice button, and in meeting mode a call
 * button too, at screen positions supplied by the caller. setAuthor must run before show, because
 * onCreate inflates the layout and initView immediately reads voice, and call when present, to
 * place every child. initView positions views with absolute pixel margins on a RelativeLayout: a
 * tappable square around the button, a copy of its icon, a dot, and a dashed connector. A button,
 * a message and a title are then stacked upward from the connector's top. Each tappable view
 * dismisses the dialog before notifying the listener.
 */
package com.drarezo.session.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.mmp2.R;

import app.eventbus.util.StatusBarUtils;

public class GuideDialog extends Dialog {

    /**
     * Positions are read as w, h and screen[0]/screen[1] (x and y in pixels). voice is
     * dereferenced unconditionally, while call is used only when it and its screen array are
     * non-null.
     */
    public VoiceGuideHelper.ViewPosition voice;
    public VoiceGuideHelper.ViewPosition call;


    public ViewGroup container;
    public onClickVoiceGuideListener listener;
    public boolean isGroup =false;
    public boolean isMeetRoot=false;


    public void initView(ViewGroup container) {

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // statusHeight is subtracted from each y to get a top margin, so the container's top is
        // treated as the status bar's bottom edge.
        int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());


        TextView left = new TextView(getContext());
        left.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismiss();
            if (listener != null) {
              listener.onClickVoice();
            }
          }
        });
        left.setBackgroundResource(R.drawable.p_session_voice_guide_white);

        //高亮区域边长：取按钮高度的2.5倍，且不超过按钮到屏幕边缘可容纳的大小
        int min=(int) (voice.h*2.5F);

        // weight is the widest square that, centred on the button, stays right of the left screen
        // edge. height is the button height plus twice the space below it, with statusHeight added
        // back.
        int weight = voice.w + 2*voice.screen[0];
        int height= voice.h + 2*(screenHeight-voice.h-voice.screen[1]+statusHeight);

        // min is capped by the smaller limit. Example: h=w=40 and x=20 give min=100 and weight=80;
        // with a larger height, min becomes 80.
        if(weight>=height){
            min=Math.min(min,height);
        }else {
            min=Math.min(min,weight);
        }

        RelativeLayout.LayoutParams leftParam = new RelativeLayout.LayoutParams(min, min);

        // Centres the square on the button; in the example, leftMargin = 20 - (80-40)/2 = 0.
        leftParam.leftMargin = voice.screen[0] - (min - voice.w) / 2;
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftParam.topMargin = voice.screen[1] - statusHeight - (min - voice.h) / 2;
        container.addView(left, leftParam);


        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.mc_ic_chat_voice_only_normal);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(voice.w, voice.h);
        // The icon is placed at exactly the button's own rectangle.
        layoutParams.leftMargin = voice.screen[0];
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = voice.screen[1] - statusHeight;
        container.addView(imageView, layoutParams);


        TextView circle = new TextView(getContext());
        circle.setBackgroundResource(R.drawable.p_session_voice_guide_circle);
        int minWidth = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_5);
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(minWidth, minWidth);
        circleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // A small dot whose left edge is two-thirds of the way across the icon and whose top
        // matches the icon's top.
        circleParams.leftMargin = layoutParams.leftMargin + voice.w * 2 / 3;
        circleParams.topMargin = layoutParams.topMargin;
        container.addView(circle, circleParams);



        RectDashLine line1 = new RectDashLine(getContext());
        int lbigWidth = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_5);
        int lWidth = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_2);
        line1.isBottom(true).initDimen(lbigWidth, lWidth, lWidth,
                getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_1)).initPaint();
        int margin = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_8);
        // The connector starts at the highlight square's right edge plus a gap.
        int width = leftParam.leftMargin+min+margin;
        // The height is 108/120 of the horizontal span from width to lbigWidth past screen centre.
        // Example: screenWidth=1080, lbigWidth=5 and width=100 give a span of 445 and 445*108/120
        // = 400 with integer division.
        int lineHeight = (screenWidth / 2 + lbigWidth - leftParam.leftMargin-min - margin) * (120 - 12) / 120;


        if(call!=null  && call.screen!=null && isMeetRoot) {
            // In meeting mode the height is twice the span (890 in the example), which moves the
            // whole text stack above it higher.
            lineHeight=(screenWidth / 2 + lbigWidth - width)*2;
        }



        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 2 + lbigWidth - width, lineHeight);
        lp.leftMargin = width;
        // The connector's bottom lands lbigWidth below the highlight's vertical centre, and the
        // connector rises by lineHeight.
        lp.topMargin = leftParam.topMargin+ min/2+lbigWidth - lineHeight;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(line1, lp);


        TextView btn = new TextView(getContext());
        btn.setBackgroundResource(R.drawable.p_session_voice_guide_button);
        int btnWidth = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_120);
        int btnHeight = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_32);
        btn.setGravity(Gravity.CENTER);
        btn.setText(R.string.p_session_voice_guide_knows);
        btn.setTextColor(getContext().getResources().getColor(com.exmidea.R.color.white));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_14));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClickKnows();
                }
            }
        });

        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The stack is built upward from the connector's top, and the button ends mc_px_13 above
        // it.
        btnParams.topMargin = lp.topMargin
                - btnHeight - getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_13);
        container.addView(btn, btnParams);

        TextView textView = new TextView(getContext());
        int textHeight = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_24);
        textView.setGravity(Gravity.CENTER);

        if(call!=null && call.screen!=null && isMeetRoot){
            textView.setText(R.string.p_session_voice_guide_message_meet);
        }else{

            textView.setText(R.string.p_session_voice_guide_message);
        }

        textView.setTextColor(getContext().getResources().getColor(com.exmidea.R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_14));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHeight);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The message's top is btnHeight plus mc_px_30 above the button's top.
        textParams.topMargin = btnParams.topMargin
                - btnHeight - getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_30);
        container.addView(textView, textParams);

        TextView tTextView = new TextView(getContext());
        int tTextHeight = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_26);
        tTextView.setText(R.string.p_session_voice_guide_title);
        tTextView.setTextColor(getContext().getResources().getColor(com.exmidea.R.color.white));
        tTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_18));

        RelativeLayout.LayoutParams tTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, tTextHeight);
        tTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title's top is tTextHeight plus mc_px_8 above the message's top.
        tTextParams.topMargin = textParams.topMargin
                - tTextHeight - getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_8);
        container.addView(tTextView, tTextParams);



        if(call!=null  && call.screen!=null && isMeetRoot){
            // This local shadows the call field, so the field is reached through this.call below.
            TextView call = new TextView(getContext());
            call.setBackgroundResource(R.drawable.p_session_voice_guide_white);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onClickCall();
                    }
                }
            });
            // The call highlight is 1.5 times the button height, capped so the centred square
            // stays below the container's top. Example: h=40 and y - statusHeight = 20 give
            // min(60, 80) = 60. min is reused here.
            int minLeft =(int) (1.5F*this.call.h);
            int weightLeft = this.call.h + 2*(this.call.screen[1]-statusHeight);
            min=Math.min(minLeft,weightLeft);
            RelativeLayout.LayoutParams callParam = new RelativeLayout.LayoutParams(min,min);
            callParam.leftMargin = this.call.screen[0] - (min - this.call.w) / 2;
            callParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            callParam.topMargin = this.call.screen[1] - statusHeight - (min - this.call.h) / 2;
            container.addView(call, callParam);





            RectDashLine line2 = new RectDashLine(getContext());
            int ltbigWidth = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_5);
            int ltWidth = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_2);
            line2.isBottom(false).initDimen(ltbigWidth, ltWidth, ltWidth,
                    getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_1)).initPaint();

            // The second connector spans horizontally from ltbigWidth left of screen centre to
            // mc_px_5 short of the call highlight.
            int width2 = callParam.leftMargin - getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_5);
            int lineLeft=screenWidth/2-ltbigWidth;

            // Vertically, it runs from ltbigWidth above the call highlight's centre down to
            // mc_px_25 above the title's top.
            int height2 = tTextParams.topMargin - getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_25);
            int top=callParam.topMargin + min/2 - ltbigWidth;

            RelativeLayout.LayoutParams lt2 = new RelativeLayout.LayoutParams(width2-lineLeft, height2-top);
            lt2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lt2.topMargin = top;
            lt2.leftMargin = lineLeft;
            container.addView(line2, lt2);

        }




    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the container field as parent and attachToRoot false. initView fills the
        // child with id root, cast to RelativeLayout, before the whole tree becomes the content
        // view.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_guide_chat_voice, container, false);
        initView((RelativeLayout) container.findViewById(com.exmidea.R.id.root));
        setContentView(container);
    }

    /**
     * Each callback fires after the dialog dismisses. onClickCall comes only from the meeting-mode
     * call highlight.
     */
    public interface onClickVoiceGuideListener {
        void onClickVoice();

        void onClickKnows();

        void onClickCall();
    }


    public GuideDialog(Context context) {
        super(context, R.style.GuideStyle);
    }

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Stores references only. Nothing is laid out until onCreate runs on the first show().
     */
    public void setAuthor(VoiceGuideHelper.ViewPosition voice,VoiceGuideHelper.ViewPosition call,boolean isGroup,boolean isMeetRoot, onClickVoiceGuideListener listener) {
        this.listener = listener;
        this.isGroup=isGroup;
        this.isMeetRoot=isMeetRoot;
        this.voice=voice;
        this.call=call;
    }

    public void showView(boolean isClearly) {
        // Window attributes are reset to defaults before showing, and the width is set to the
        // screen width only after show(). isClearly decides whether a touch outside the dialog
        // cancels it.
        getWindow().setAttributes(new WindowManager.LayoutParams());
        setCanceledOnTouchOutside(isClearly);
        show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
    }
}
