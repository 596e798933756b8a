/*
 * Shows the offline synchronization settings and keeps them in DataManager. The screen has a main
 * offline switch; when that is on, an automatic switch appears, and when that is on too, an mWlan
 * switch and a daily, weekly or monthly interval spinner appear. Every switch change is stored
 * first, and setViews then rebuilds visibility, texts and listeners from the stored values.
 * Turning offline sync on, or pressing sync-now while it is on, asks for confirmation before
 * startSynchronization launches StartActivity with the syncAndFinish extra.
 */
package de.zaltetec.judo.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.start.StartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * {@link Fragment} showing synchronization settings ready for downloading data offline (including changing it).
 */
public class SettingsSynchronizationFragment extends Fragment implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Fields are filled by ButterKnife.inject in onCreateView and stay null until then, so
     * setViews must not run earlier.
     */
    @InjectView( R.id.synchronization_switch )
    Switch     mSwitch;

    @InjectView( R.id.synchronization_switch_title )
    TextView   mSwitchTitle;

    @InjectView( R.id.synchronization_auto )
    Switch     mAuto;

    @InjectView( R.id.synchronization_auto_title )
    TextView   mAutoTitle;

    @InjectView( R.id.synchronization_wlan )
    Switch     mWlan;

    @InjectView( R.id.synchronization_wlan_title )
    TextView   mWlanTitle;

    @InjectView( R.id.synchronization_intervall )
    Spinner    mIntervall;

    @InjectView( R.id.synchronization_intervall_title )
    TextView   mIntervallTitle;

    @InjectView( R.id.synchronization_lastsync )
    TextView   mLastSync;

    @InjectView( R.id.synchronization_lastsync_title )
    TextView   mLastSyncTitle;

    @InjectView( R.id.synchronization_sync_now )
    Button     mSyncNow;

    /**
     * One listener serves all three switches, told apart by identity. Each branch stores the new
     * state before setViews, because setViews reads it back to decide which rows to show.
     */
    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        if ( buttonView == mSwitch )
        {
            DataManager.getInstance().setSynchronizeOffline( isChecked );
            setViews();
            if ( isChecked )
            {
                // The confirmation appears only when enabling; switching off just hides the
                // sub-options.
                showDownloadConfirmationDialog();
            }
        }
        else if ( buttonView == mAuto )
        {
            DataManager.getInstance().setSynchronizeAutomatic( isChecked );
            setViews();
        }
        else if ( buttonView == mWlan )
        {
            DataManager.getInstance().setSynchronizeWlan( isChecked );
            setViews();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflated without a parent; ButterKnife then binds all eleven fields from this view.
        View view = inflater.inflate( R.layout.fragment_settings_synchronization, null );
        ButterKnife.inject( this, view );
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // Each resume rebuilds the screen from the stored values.
        setViews();
    }
    
    /**
     * Rebuilds the whole screen from DataManager on every call, so it is run after each change
     * instead of patching single views. Checked states are set before listeners are attached.
     * setChecked notifies only when the state changes, and the states set here are the stored
     * ones.
     */
    private void setViews()
    {
        mSyncNow.setVisibility( View.VISIBLE );
        mSyncNow.setText( DataManager.getInstance().getTranslationValue( "settings_synchronization_sync_now" ) );
        mSyncNow.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                // With offline sync on, a manual sync is confirmed first; otherwise it starts
                // directly.
                if ( DataManager.getInstance().synchronizeOffline() )
                {
                    showDownloadConfirmationDialog();
                }
                else
                {
                    startSynchronization();
                }
            }

        } );

        mLastSync.setVisibility( View.VISIBLE );
        mLastSyncTitle.setVisibility( View.VISIBLE );
        mLastSyncTitle.setText( DataManager.getInstance().getTranslationValue( "settings_synchronization_lastsync_title" ) );

        String lastSyncDate = "";
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat( "dd.MM.yyyy HH:mm 'Uhr'", Locale.getDefault() );
            // The stored timestamp is treated as seconds and scaled to milliseconds for Date; e.g.
            // 1,500,000,000 becomes 1,500,000,000,000 ms. If formatting throws, the error is
            // logged and the label stays empty.
            lastSyncDate = dateFormat.format( new Date( DataManager.getInstance().getLastSyncTimestamp() * 1000L ) );
        }
        catch ( IllegalArgumentException e )
        {
            DebugLog.e( e.toString() );
        }

        mLastSync.setText( lastSyncDate );

        mSwitchTitle.setText( DataManager.getInstance().getTranslationValue( "settings_synchronization_switch_title" ) );
        mSwitch.setChecked( DataManager.getInstance().synchronizeOffline() );
        mSwitch.setOnCheckedChangeListener( this );

        // Visibility nests: the automatic options need offline sync, and the interval and mWlan
        // rows also need automatic sync. Hidden rows use GONE so they take no space.
        if ( DataManager.getInstance().synchronizeOffline() )
        {
            mAuto.setVisibility( View.VISIBLE );
            mAutoTitle.setVisibility( View.VISIBLE );
            mAutoTitle.setText( DataManager.getInstance().getTranslationValue( "settings_synchronization_auto_title" ) );
            mAuto.setChecked( DataManager.getInstance().synchronizeAutomatic() );
            mAuto.setOnCheckedChangeListener( this );

            if ( DataManager.getInstance().synchronizeAutomatic() )
            {
                mIntervall.setVisibility( View.VISIBLE );
                mIntervallTitle.setVisibility( View.VISIBLE );
                mWlan.setVisibility( View.VISIBLE );
                mWlanTitle.setVisibility( View.VISIBLE );

                mIntervallTitle.setText( DataManager.getInstance().getTranslationValue( "settings_synchronization_intervall_title" ) );
                mWlanTitle.setText( DataManager.getInstance().getTranslationValue( "settings_synchronization_wlan_title" ) );

                mWlan.setChecked( DataManager.getInstance().synchronizeWlan() );

                // Item order fixes the stored mode value: position 0 is daily, 1 weekly and 2
                // monthly. The listener writes the position back unchanged, and setSelection
                // restores it.
                List< String > intervallItems = new ArrayList< String >();
                intervallItems.add( DataManager.getInstance().getTranslationValue( "settings_synchronization_intervall_daily" ) );
                intervallItems.add( DataManager.getInstance().getTranslationValue( "settings_synchronization_intervall_weekly" ) );
                intervallItems.add( DataManager.getInstance().getTranslationValue( "settings_synchronization_intervall_monthly" ) );

                SpinnerAdapter adapter = new ArrayAdapter< String >( getActivity(), R.layout.item_list_simple, intervallItems );

                mIntervall.setAdapter( adapter );
                mIntervall.setSelection( DataManager.getInstance().getSynchronizeAutomaticMode() );
                mIntervall.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
                {

                    @Override
                    public void onItemSelected( AdapterView< ? > parent, View view, int position, long id )
                    {
                        DataManager.getInstance().setSynchronizeAutomaticMode( position );
                    }

                    @Override
                    public void onNothingSelected( AdapterView< ? > parent )
                    {
                        // Nothing to do
                    }

                } );
                // Attached after setChecked, like the other switches.
                mWlan.setOnCheckedChangeListener( this );
            }
            else
            {
                mIntervall.setVisibility( View.GONE );
                mIntervallTitle.setVisibility( View.GONE );
                mWlan.setVisibility( View.GONE );
                mWlanTitle.setVisibility( View.GONE );
            }
        }
        else
        {
            mAuto.setVisibility( View.GONE );
            mAutoTitle.setVisibility( View.GONE );
            mIntervall.setVisibility( View.GONE );
            mIntervallTitle.setVisibility( View.GONE );
            mWlan.setVisibility( View.GONE );
            mWlanTitle.setVisibility( View.GONE );
        }
    }

    /**
     * Modal confirmation that neither back nor an outside touch can cancel. OK closes it and
     * starts synchronization. Cancel only closes it and leaves the stored settings as they are, so
     * a just-enabled offline switch stays on.
     */
    private void showDownloadConfirmationDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder.setMessage( DataManager.getInstance().getTranslationValue( "settings_synchronization_dialog_confirm" ) );
        builder.setPositiveButton( DataManager.getInstance().getTranslationValue( "settings_synchronization_dialog_confirm_ok" ), new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.dismiss();

                startSynchronization();
            }
        } );

        builder.setNegativeButton( DataManager.getInstance().getTranslationValue( "settings_synchronization_dialog_confirm_cancel" ), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.dismiss();
            }
        } );

        AlertDialog dialog = builder.create();
        dialog.setCancelable( false );
        dialog.setCanceledOnTouchOutside( false );
        dialog.show();
    }

    /**
     * Hands synchronization over to StartActivity with the boolean extra syncAndFinish set to
     * true; this fragment does no syncing of its own.
     */
    protected void startSynchronization()
    {
        Intent intent = new Intent( getActivity(), StartActivity.class );
        intent.putExtra( "syncAndFinish", true );
        
        getActivity().startActivity( intent );
    }

}
