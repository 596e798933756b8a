/*
 * Builds the settings menu with three entries, user profile, language and synchronization, whose
 * titles come from DataManager translations, and routes clicks by position. Profile and
 * synchronization replace the content frame and are added to the back stack, so back returns to
 * this menu. Language opens LanguageSelectFragment only when other locales exist. After a locale
 * is chosen the app restarts at StartActivity; otherwise the back stack is popped.
 */
package de.zaltetec.judo.settings;

import android.content.Intent;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.Locale;
import de.zaltetec.judo.start.StartActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu pager showing the settings entries: user profile, language and synchronization.
 */
public class SettingsFragment extends MenuPagerFragment
{
    @Override
    protected List< MenuPagerItem > loadPagerItems()
    {
        // Items are added in the order that positions 0, 1 and 2 in onPagerItemClicked expect, so
        // reordering them needs the same change there.
        List< MenuPagerItem > result = new ArrayList< MenuPagerItem >();

        MenuPagerItem profileItem = new MenuPagerItem();
        profileItem.setTitle( DataManager.getInstance().getTranslationValue( "settings_user_profile" ) );
        profileItem.setIcon( R.drawable.ic_menu_settings_profile );
        result.add( profileItem );

        MenuPagerItem languageItem = new MenuPagerItem();
        languageItem.setTitle( DataManager.getInstance().getTranslationValue( "settings_language" ) );
        languageItem.setIcon( R.drawable.ic_menu_settings_language );
        result.add( languageItem );

        MenuPagerItem syncchronizationItem = new MenuPagerItem();
        syncchronizationItem.setTitle( DataManager.getInstance().getTranslationValue( "settings_synchronization" ) );
        syncchronizationItem.setIcon( R.drawable.ic_menu_settings_offline );
        result.add( syncchronizationItem );

        return result;
    }

    @Override
    protected void onPagerItemClicked( int position )
    {
        if ( position == 0 )
        {
            getFragmentManager().beginTransaction().replace( R.id.content_frame, new SettingsUserProfileFragment() ).addToBackStack( "user-profile" ).commit();
        }
        else if ( position == 1 )
        {
            showLanguageSelectDialog();
        }
        else if ( position == 2 )
        {
            getFragmentManager().beginTransaction().replace( R.id.content_frame, new SettingsSynchronizationFragment() ).addToBackStack( "sync" ).commit();
        }
    }

    @Override
    protected boolean onPagerItemLongClicked( int position )
    {
        // Returns false for every position; long clicks get no handling of their own here.
        return false;
    }

    public void showLanguageSelectDialog()
    {
        // The dialog is only shown when locales other than the current one, which it doesn't
        // offer, are available. Otherwise this screen is left straight away.
        List< Locale > locales = DataManager.getInstance().getAvailableLocales();
        locales.remove( DataManager.getInstance().getCurrentLocale() );
        if ( locales.size() > 0 )
        {
        	LanguageSelectFragment dialog = new LanguageSelectFragment();
        	// A stored locale finishes the current activity and starts StartActivity anew. A
        	// cancelled PIN dialog pops the back stack instead.
        	dialog.setLanguageChosenListener( new LanguageSelectFragment.OnLanguageChosenListener()
        	{
				@Override
				public void onLanguageChosen( boolean chosen )
                {
					if ( chosen )
                    {
                        getActivity().finish();
                        startActivity( new Intent( getActivity(), StartActivity.class ) );
                    }
					else
					{
						getFragmentManager().popBackStack();
					}
				}
        	} );
        	
        	dialog.show( getFragmentManager(), "LanguageSelectDialogFragment" );
        }
        else
        {
            getFragmentManager().popBackStack();
        }
    }
}
