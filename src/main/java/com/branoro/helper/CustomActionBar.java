/*
 * Replaces the support action bar's content with a custom layout holding a back control, two title
 * fields and a tool strip, and mirrors the activity's options menu into that strip as buttons.
 * onCreate must run first, after the activity has a support action bar, because it fills the view
 * fields the other methods use. onCreateOptionsMenu rebuilds the strip from the menu and tags each
 * button with its MenuItem. onPrepareOptionsMenu later syncs visibility and enabled state from
 * those tags, and onClick routes a press back through onOptionsItemSelected on the activity and
 * its fragments. The setMenuText and setMenuIcon overloads find buttons by menu item id.
 */
package com.branoro.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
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
import com.branoro.core.R;

import java.util.List;

public class CustomActionBar implements View.OnClickListener {

	private BaseActivity activity;

	private Menu menu;

	private View actionBarView;
	private View backAction;
	private TextView titleView;
	private TextView titleView2;
	private LinearLayout toolbarView;

	private boolean showBackAction = false;
	/**
	 * When set, this replaces the default back behaviour of the back control; while it is null,
	 * the activity's onBackPressed is used instead.
	 */
	private ActionBarClickListener mActionBarListener;

	public CustomActionBar(BaseActivity activity) {
		this.activity = activity;
	}

	public void onCreate() {
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.view_custom_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBarView = actionBar.getCustomView();

		ViewParent viewParent = actionBarView.getParent();

		// Zeroing the toolbar's content insets lets the custom view start at the toolbar's left
		// edge instead of after the default inset.
		if (viewParent != null && viewParent instanceof Toolbar) {
			Toolbar toolbar = (Toolbar) viewParent;
			toolbar.setContentInsetsAbsolute(0, 0);
		}

		backAction = actionBarView.findViewById(R.id.actionbar_back);
		backAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first on both paths; the listener, if set, takes
				// precedence over the default back, which is skipped while the activity is already
				// finishing.
				hideSoftInput();
				if (mActionBarListener != null) {
					mActionBarListener.leftClick();
				} else if(!activity.isFinishing()){
					activity.onBackPressed();
				}
			}
		});
		titleView = (TextView) actionBarView.findViewById(R.id.actionbar_title);
		// Lets a title longer than its view be scrolled instead of only being cut off.
		titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
		titleView2 = (TextView) actionBarView.findViewById(R.id.actionbar_title2);

		toolbarView = (LinearLayout) actionBarView.findViewById(R.id.actionbar_tools);
		titleView.setText(activity.getTitle());
	}

	void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts only when the input method service exists and some view has focus, because the
		// window token comes from the focused view.
		if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// Clearing first makes every call a full rebuild, so repeated menu creation does not
		// duplicate buttons; items invisible at this point get no view, and only a later rebuild
		// can add them.
		toolbarView.removeAllViews();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			if (menuItem.isVisible()) {
				// Each button is as wide as its content and as tall as the strip.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				Drawable drawable = menuItem.getIcon();

				// items without an icon are shown as text buttons
				if (drawable == null) {
					Button button = new Button(activity);
					button.setText(menuItem.getTitle());
					button.setTextColor(activity.getResources().getColor(R.color.white));
					button.setBackgroundDrawable(null);
					button.setTag(menuItem);
					button.setLayoutParams(params);
					// Item id 0 leaves the view without an id, so the id-based setters cannot
					// reach it; an item with a non-zero id X and no icon becomes a Button with id
					// X, which setMenuText can change but setMenuIcon ignores.
					if (menuItem.getItemId() != 0) {
						button.setId(menuItem.getItemId());
					}
					toolbarView.addView(button);
					button.setOnClickListener(this);
				} else {
					ImageButton imageButton = new ImageButton(activity);
					imageButton.setImageDrawable(drawable);
					imageButton.setTag(menuItem);
					imageButton.setBackgroundDrawable(null);
					imageButton.setLayoutParams(params);
					imageButton.setOnClickListener(this);
					if (menuItem.getItemId() != 0) {
						imageButton.setId(menuItem.getItemId());
					}
					toolbarView.addView(imageButton);
				}
			}

		}
	}
	
	public  View getToolbarView() {
		// Looks the strip up again if it is still null, which still needs actionBarView to have
		// been set by onCreate.
		if (toolbarView == null) {
			toolbarView = (LinearLayout) actionBarView.findViewById(R.id.actionbar_tools);
		}
		return toolbarView;
	}

	public void onPrepareOptionsMenu(Menu menu) {

		// State comes from the MenuItem tagged on each view built by onCreateOptionsMenu rather
		// than from the passed menu, so changes show only on items that already have a view.
		for (int i = 0; i < toolbarView.getChildCount(); i++) {
			View view = toolbarView.getChildAt(i);

			if (view.getTag() != null) {
				if (view.getTag() instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) view.getTag();
					if (menuItem.isVisible()) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					view.setEnabled(menuItem.isEnabled());
				}
			}
		}
	}

	public void setMenuText(int id, String text) {
		if (toolbarView != null) {
			View view = toolbarView.findViewById(id);
			// The text setters act only on Buttons, that is, items that had no icon; an unknown id
			// or an ImageButton is ignored.
			if (view instanceof Button) {
				Button button = (Button) view;
				button.setText(text);
			}
		}
	}

	public void setMenuText(int id, int res) {
		if (toolbarView != null) {
			View view = toolbarView.findViewById(id);
			if (view instanceof Button) {
				Button button = (Button) view;
				button.setText(res);
			}
		}
	}

	public void setMenuIcon(int id, Bitmap bitmap) {
		if (toolbarView != null) {
			View view = toolbarView.findViewById(id);
			// The icon setters act only on ImageButtons, so an id that belongs to a text button is
			// ignored.
			if (view instanceof ImageButton) {
				ImageButton button = (ImageButton) view;
				button.setImageBitmap(bitmap);
			}
		}
	}

	public void setMenuIcon(int id, int res) {
		if (toolbarView != null) {
			View view = toolbarView.findViewById(id);
			if (view instanceof ImageButton) {
				ImageButton button = (ImageButton) view;
				button.setImageResource(res);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The tagged MenuItem goes to the activity first and then to every non-null fragment from
		// the support fragment manager, whatever the activity returns, so more than one handler
		// may react to a single press.
		if (activity != null) {
			activity.onOptionsItemSelected((MenuItem) view.getTag());
			List<Fragment> mFragmentList=activity.getSupportFragmentManager().getFragments();
			if (mFragmentList != null) {
				for (Fragment fragment : mFragmentList) {
					if (fragment != null) {
						fragment.onOptionsItemSelected((MenuItem) view.getTag());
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
	public void setTitle2(String title) {
		if (titleView2 != null) {
			titleView2.setText(title);
		}
	}

	public void setTitleView2Visible(boolean isVisible) {
		// GONE rather than INVISIBLE, so the hidden second title takes no space in the layout.
		titleView2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	

	public void invalidateOptionsMenu() {
		if (activity != null) {
			// Asks the framework to recreate the activity's options menu, so the activity's menu
			// callbacks run again.
			ActivityCompat.invalidateOptionsMenu(activity);
		}
	}

	public void setActionBarListener(ActionBarClickListener actionBarListener) {
		mActionBarListener = actionBarListener;
	}

	public void setBackButtonText(String title) {
		if (actionBarView != null) {
			// The cast expects the back view in the layout to be a Button; the view is looked up
			// again here rather than taken from backAction.
			Button backBtn = (Button) actionBarView.findViewById(R.id.actionbar_back);
			if (backBtn != null) {
				backBtn.setText(title);
			}
		}
	}

	/**
	 * Implemented by a screen that wants its own handling of the back control, and installed
	 * through setActionBarListener.
	 */
	public interface ActionBarClickListener {
		public void leftClick();
	}
}
