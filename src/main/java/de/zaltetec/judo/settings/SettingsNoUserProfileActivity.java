/*
 * Hosts SettingsUserProfileFragment as its only start screen and hides the action bar's home and
 * up controls. Back navigation is ignored until DataManager holds a current user profile, so the
 * screen cannot be left by going back before one exists.
 */
package de.zaltetec.judo.settings;

import de.zaltetec.judo.DetailActivity;
import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;

/**
 * {@link Activity} showing setting specifically if no {@link UserProfile} exists.
 */
public class SettingsNoUserProfileActivity extends DetailActivity
{

    @Override
    protected void initStartFragment()
    {
        getSupportFragmentManager().beginTransaction().replace( R.id.content_frame, new SettingsUserProfileFragment() ).commit();
    }

    @Override
    protected void setActionBar()
    {
        super.setActionBar();
        getActionBar().setDisplayHomeAsUpEnabled( false );
        getActionBar().setDisplayShowHomeEnabled( false );
    }

    @Override
    public void navigateBack()
    {
        if ( DataManager.getInstance().getCurrentUserProfile() != null )
        {
            super.navigateBack();
        }
    }
}
