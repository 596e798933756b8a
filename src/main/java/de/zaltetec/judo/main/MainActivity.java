package de.zaltetec.judo.main;

import android.os.Bundle;

import de.zaltetec.judo.menu.MenuActivity;

/**
 * The main screen: the drawer menu with the product catalogue as first content.
 */
public class MainActivity extends MenuActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated activity keeps the content its fragment manager restored.
		if (savedInstanceState == null)
			onMenuDrawerListItemClicked(0);
	}
}
