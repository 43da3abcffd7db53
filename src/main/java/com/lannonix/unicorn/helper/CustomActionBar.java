/*
 * Replaces the activity's support action bar with a custom layout and mirrors the options menu
 * into it as plain buttons. onCreate must run first, because it sets up the custom view and finds
 * the title, subtitle and tool container that the other methods use. onCreateOptionsMenu rebuilds
 * one button for each visible menu item and tags each button with its MenuItem.
 * onPrepareOptionsMenu later copies visibility and enabled state from those tags. A tapped button
 * goes back through onClick to the activity and then to each attached fragment, as a normal menu
 * selection would.
 */
package com.lannonix.unicorn.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.activity.BaseActivity;
import com.branoro.mmp2.R;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class CustomActionBar implements View.OnClickListener {
	private BaseActivity activity;
	private View actionBarView;
	private TextView titleView, titleView2;
	private EmojiconTextView subTitleView;
	private LinearLayout toolbarView;
	private Menu menu;
	private ActionBarClickListener mActionBarListener;

	public CustomActionBar(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Lets a caller take over the back button; when a listener is set, leftClick runs instead of
	 * the activity's back handling.
	 */
	public interface ActionBarClickListener {
		void leftClick();
	}

	private boolean showBackAction = false;


	private View backAction;
	public void onCreate() {
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.view_custom_actionbar);
		// setDisplayOptions replaces the whole option set with only DISPLAY_SHOW_CUSTOM, so the
		// default title and home button are hidden and only the custom layout shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBarView = actionBar.getCustomView();
		ViewParent parent = actionBarView.getParent();
		// When the bar is hosted in a Toolbar, zeroing the content insets lets the custom view
		// span the full width instead of starting after the default left inset.
		if (parent != null && parent instanceof Toolbar) {
			Toolbar bar = (Toolbar) parent;
			bar.setContentInsetsAbsolute(0, 0);	
		}
		backAction = actionBarView.findViewById(R.id.actionbar_back);
		backAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is dismissed before either the listener or back navigation runs.
				hideSoftInput();

				if (mActionBarListener != null) {
					mActionBarListener.leftClick();
				}else {
					// Back is only forwarded while the activity is not already finishing, so an
					// activity that is being torn down gets no second back press.
					if (!activity.isFinishing()) {
						activity.onBackPressed();
						return;
					}
				}
			}
		});
		titleView = (TextView)actionBarView.findViewById(R.id.actionbar_title);
		titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
		titleView2 = (TextView)actionBarView.findViewById(R.id.actionbar_title2);
		subTitleView = (EmojiconTextView)actionBarView.findViewById(R.id.actionbar_subtitle);
		subTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
		toolbarView = (LinearLayout)actionBarView.findViewById(R.id.actionbar_tools);
		// The initial title comes from the activity's own title, so setTitle is only needed to
		// change it.
		titleView.setText(activity.getTitle());
	}
	void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// The window token is taken from the focused view, so the keyboard is only hidden when the
		// manager exists, is active and some view has focus.
		if (imm != null  
		        && imm.isActive()  
		        && activity.getCurrentFocus() != null) {  
		     imm.hideSoftInputFromWindow(activity.getCurrentFocus()  
		             .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		       }
	}

	public void onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// Clearing the container first makes repeated calls rebuild the buttons rather than add
		// duplicates.
		toolbarView.removeAllViews();
		for (int ii=0 ; ii < menu.size(); ii++) {
			MenuItem item = menu.getItem(ii);
			// Hidden items get no button at all here, so onPrepareOptionsMenu can only toggle
			// items that were visible when this ran.
			if (item.isVisible()) {
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				Drawable d = item.getIcon();
				// Items without an icon become text buttons and items with an icon become image
				// buttons; setMenuText and setMenuIcon rely on this split by checking the view
				// type.
				if (d == null) {
					Button button = new Button(activity);
					button.setText(item.getTitle());
					button.setTextColor(activity.getResources().getColor(R.color.white));
					button.setBackgroundDrawable(null);
					button.setTag(item);
					button.setLayoutParams(params);
						// An id of 0 is not assigned, so the findViewById lookups in setMenuText
						// and setMenuIcon only match items that carry a real id.
						if (item.getItemId() != 0) {
							button.setId(item.getItemId());

						}
					toolbarView.addView(button);
					button.setOnClickListener(this);
				}else {
					ImageButton button = new ImageButton(activity);
					button.setImageDrawable(d);
					button.setTag(item);
					button.setBackgroundDrawable(null);
					button.setLayoutParams(params);
					button.setOnClickListener(this);
						if (item.getItemId() != 0) {
							button.setId(item.getItemId());
						}
					toolbarView.addView(button);
				}
			}

		}
		
	}
	public void onPrepareOptionsMenu(Menu menu) {
		// Walks the existing buttons and copies each tagged MenuItem's current state; the passed
		// menu is not read, so an item can only be shown here if it already has a button.
		int count = toolbarView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = toolbarView.getChildAt(i);
			if (child.getTag() != null && child.getTag() instanceof MenuItem) {
				MenuItem item = (MenuItem)child.getTag();
				if (item.isVisible()) {
					child.setVisibility(View.VISIBLE);
				}else {
					child.setVisibility(View.GONE);
				}
				child.setEnabled(item.isEnabled());
			}
		}
	}
	public void setMenuText(int resId, String text) {
		if (toolbarView != null) {
			// Looks up the button by menu item id; nothing happens before onCreate has run, when
			// no view has that id, or when the match is an image button.
			View view = toolbarView.findViewById(resId);
			if (view instanceof Button) {
				Button button = (Button) view;
				button.setText(text);
			}
		}
		
	}

    public void setMenuText(int resId, int stringId) {
        if (toolbarView != null) {
            View view = toolbarView.findViewById(resId);
            if (view instanceof Button) {
                Button button = (Button) view;
                button.setText(stringId);
            }
        }
    }

	public void setMenuIcon(int resId, Bitmap bitmap) {
		if (toolbarView != null) {
			// Only icon buttons change; a text button with the same id is left as it is.
			View view = toolbarView.findViewById(resId);
			if (view instanceof ImageButton) {
				ImageButton button = (ImageButton) view;
				button.setImageBitmap(bitmap);
			}
		}
		
	}

    public void setMenuIcon(int resId, int drawbaleId) {
        if (toolbarView != null) {
            View view = toolbarView.findViewById(resId);
            if (view instanceof ImageButton) {
                ImageButton button = (ImageButton) view;
                button.setImageResource(drawbaleId);
            }
        }
    }

	@Override
	public void onClick(View v) {
		// The activity gets the selection first, then every non-null fragment from the support
		// fragment manager, whatever the activity's handler returned.
		if (activity != null) {
			activity.onOptionsItemSelected((MenuItem)v.getTag());
			List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
			if (fragmentList != null) {
				for (Fragment fragment:fragmentList) {
					if (fragment != null) {
						fragment.onOptionsItemSelected((MenuItem)v.getTag());
					}
				}
			}
			
		}
		
	}

	public void setBackgroundColor(int color) {
		actionBarView.setBackgroundColor(color);
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * 设置视图2
	 * @param title
     */
	public void setTitle2(String title){
		if(titleView2 != null){
			titleView2.setText(title);
		}
	}

	/**
	 * 设置视图2可见性
	 * @param visible
     */
	public void setTitleView2Visible(boolean visible){
		titleView2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSubtitle(String title) {
		// A null or empty subtitle hides the view instead of leaving a blank line, and non-empty
		// text shows it again.
		if (subTitleView != null && !TextUtils.isEmpty(title)) {
			subTitleView.setVisibility(View.VISIBLE);
			subTitleView.setText(title);
		} else if (subTitleView != null) {
			subTitleView.setVisibility(View.GONE);
		}
	}
	
	public void invalidateOptionsMenu() {
		// Asks the activity to rebuild its options menu through the compat helper; skipped when no
		// activity is held.
		if (activity != null) {
			ActivityCompat.invalidateOptionsMenu(activity);
		}
	}


	public void setActionBarListener(ActionBarClickListener listener) {
		mActionBarListener = listener;
	}
}
