/*
 * Wraps an AlertDialog around an inflated layout with a title, a message and two text buttons. The
 * setters fill those views and return this, so calls chain before show(). Listeners go straight
 * onto the button views, so a click does not close the dialog by itself; the listener must call
 * dismiss() when needed.
 */
package com.lannonix.unicorn.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branoro.mmp2.R;

public class CustomDialog{
    private TextView titleView;
    private TextView contentView;
    private TextView cancelBtn;
    private TextView okBtn;
    private AlertDialog dialog;
    private Context context;

    public CustomDialog(Context context){
        this.context = context;
        // Inflates with a null parent because the dialog supplies the window. The layout must hold
        // the title, content, cancel and ok views the setters write to.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog, null);
        titleView = (TextView) dialogView.findViewById(R.id.title);
        contentView = (TextView) dialogView.findViewById(R.id.content);
        cancelBtn = (TextView) dialogView.findViewById(R.id.cancel);
        okBtn = (TextView) dialogView.findViewById(R.id.ok);
        dialog = new AlertDialog.Builder(context).setView(dialogView).create();
    }

    public CustomDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }

    /**
     * The int overloads treat the argument as a string resource id and resolve it through the
     * stored context.
     */
    public CustomDialog setTitle(int title){
        titleView.setText(context.getResources().getString(title));
        return this;
    }

    public CustomDialog setMessage(String message){
        contentView.setText(message);
        return this;
    }

    public CustomDialog setMessage(int message){
        contentView.setText(context.getResources().getString(message));
        return this;
    }

    public CustomDialog setNegativeButton(String text, View.OnClickListener onClickListener){
        cancelBtn.setText(text);
        cancelBtn.setOnClickListener(onClickListener);
        return this;
    }

    public CustomDialog setNegativeButton(int text, View.OnClickListener onClickListener){
        return setNegativeButton(context.getResources().getString(text), onClickListener);
    }

    public CustomDialog setPositiveButton(String text, View.OnClickListener onClickListener){
        okBtn.setText(text);
        okBtn.setOnClickListener(onClickListener);
        return this;
    }

    public CustomDialog setPositiveButton(int text, View.OnClickListener onClickListener){
        return setPositiveButton(context.getResources().getString(text), onClickListener);
    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
