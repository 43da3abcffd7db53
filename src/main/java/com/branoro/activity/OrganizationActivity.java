/*
 * Hosts the organization fragment and passes the back key and a sync menu item to it. afterViews
 * creates the fragment and places it in the container; onKeyUp and onCreateOptionsMenu both use
 * that instance. Back is consumed when the fragment's preOrgan returns true, otherwise handled as
 * usual. The sync item is shown only when the fragment reports isNeedSyn, and a confirmation
 * dialog runs loadData on the fragment.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;

import com.branoro.utils.FragmentUtil;
import com.branoro.fragment.OrganizationFragment;
import com.branoro.fragment.OrganizationFragment_;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

@EActivity(R.layout.activity_fragment_container)
@OptionsMenu(R.menu.organization)
public class OrganizationActivity extends MdBaseActivity {
	
	@Inject
	RyOrganization organization;
	OrganizationFragment organizationFragment;
	
	@AfterViews
	void afterViews(){
		getCustomActionBar().setTitle(getString(R.string.organization));
		organizationFragment = OrganizationFragment_.builder().build();
		FragmentUtil.replaceFragment(getSupportFragmentManager(), organizationFragment, R.id.container);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Depends on afterViews having set organizationFragment; a true result means the fragment
		// used the back press itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && organizationFragment.preOrgan()) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@OptionsItem(R.id.action_synchronous)
	void clickSynchronous(){
		AlertDialog.Builder b = new AlertDialog.Builder(this);  
        b.setTitle(R.string.tips_dialog);  
        b.setMessage(R.string.tips_org_syn);  
        b.setPositiveButton(R.string.ok,  new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	// The sync runs only after the user confirms; cancel simply dismisses.
            	organizationFragment.loadData();
            }  
        });  
        b.setNegativeButton(R.string.cancel, null);  
        mDialog = b.create();  
        mDialog.show();  
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Visibility is taken from the fragment when the menu is built, so organizationFragment
		// must already exist.
		menu.findItem(R.id.action_synchronous).setVisible(organizationFragment.isNeedSyn());
		return super.onCreateOptionsMenu(menu);
	}

}
