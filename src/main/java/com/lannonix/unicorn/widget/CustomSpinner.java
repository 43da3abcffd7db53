/*
 * A TextView that acts as a spinner: a tap opens a full-width list popup anchored to the view and
 * disables the view until the popup closes. When no item listener is set, picking a row shows that
 * item's toString() as the text. Otherwise the listener gets the click and must set the text
 * itself, and the popup closes either way.
 */
package com.lannonix.unicorn.widget;

import android.content.Context;
import androidx.appcompat.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CustomSpinner extends TextView implements View.OnClickListener{
    private ListPopupWindow listPopupWindow;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ListAdapter adapter;
	private Context context;
	
	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // The context must be stored before initListPopupWindow runs, since that method builds the
        // popup from it.
        this.context = context;
        setOnClickListener(this);
        initListPopupWindow();
	}
	
	public CustomSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public CustomSpinner(Context context) {
        this(context, null);
    }

    private void initListPopupWindow() {
        listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setAnchorView(this);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupWindow.setVerticalOffset(0);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener == null){
                    // Reads the adapter field, so setAdapter must have been called before the list
                    // is shown.
                    setText(adapter.getItem(position).toString());
                }else {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setEnabled(true);
            }
        });
    }

	@Override
	public void onClick(View view) {
		// Disabling the view while the popup is open blocks further taps; the dismiss listener
		// enables it again.
		if(!listPopupWindow.isShowing()){
            listPopupWindow.show();
			setEnabled(false);
		}
	}
	
	public void setAdapter(ListAdapter adapter){
        this.adapter = adapter;
        listPopupWindow.setAdapter(adapter);
	}

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
