/*
 * Base screen for detail views. onCreate sets the shared layout and configures the action bar,
 * then lets the subclass place its first fragment through initStartFragment. The action-bar home
 * item and the hardware back key both go through navigateBack, which pops one fragment back-stack
 * entry and closes the activity only once that stack is empty.
 */
package de.zaltetec.judo;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

public abstract class DetailActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setActionBar();
		initStartFragment();
	}

	protected void setActionBar() {
		// Initialize Action Bar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.ic_action_navigation_previous_item);
	}
	
	/**
	 * Called once at the end of onCreate, after the layout is set, so the subclass can put its
	 * starting fragment into that layout.
	 */
	protected abstract void initStartFragment();
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			navigateBack();
			return true;
		}
	    return super.onOptionsItemSelected(item);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			navigateBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void navigateBack() {
	    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
	        finish();
	    } else {
	        getSupportFragmentManager().popBackStack();
	    }
	}
}
