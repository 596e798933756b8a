/*
 * Binds the eleven views of SettingsSynchronizationFragment by id for ButterKnife and clears them
 * again. inject looks each id up in source and casts the view to the field's widget type. reset
 * nulls the same eleven fields.
 */
package de.zaltetec.judo.settings;

import android.view.View;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class SettingsSynchronizationFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing, and its last argument names the field for that
   * error. A view of another type fails at the cast, so the layout given as source must hold all
   * eleven ids with matching widget types.
   */
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.settings.SettingsSynchronizationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.synchronization_switch, "field 'mSwitch'");
    target.mSwitch = (android.widget.Switch) view;
    view = finder.findRequiredView(source, R.id.synchronization_switch_title, "field 'mSwitchTitle'");
    target.mSwitchTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.synchronization_auto, "field 'mAuto'");
    target.mAuto = (android.widget.Switch) view;
    view = finder.findRequiredView(source, R.id.synchronization_auto_title, "field 'mAutoTitle'");
    target.mAutoTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.synchronization_wlan, "field 'mWlan'");
    target.mWlan = (android.widget.Switch) view;
    view = finder.findRequiredView(source, R.id.synchronization_wlan_title, "field 'mWlanTitle'");
    target.mWlanTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.synchronization_intervall, "field 'mIntervall'");
    target.mIntervall = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.synchronization_intervall_title, "field 'mIntervallTitle'");
    target.mIntervallTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.synchronization_lastsync, "field 'mLastSync'");
    target.mLastSync = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.synchronization_lastsync_title, "field 'mLastSyncTitle'");
    target.mLastSyncTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.synchronization_sync_now, "field 'mSyncNow'");
    target.mSyncNow = (android.widget.Button) view;
  }

  /**
   * Must cover the same fields as inject; a field added there needs its null assignment here too.
   */
  public static void reset(de.zaltetec.judo.settings.SettingsSynchronizationFragment target) {
    target.mSwitch = null;
    target.mSwitchTitle = null;
    target.mAuto = null;
    target.mAutoTitle = null;
    target.mWlan = null;
    target.mWlanTitle = null;
    target.mIntervall = null;
    target.mIntervallTitle = null;
    target.mLastSync = null;
    target.mLastSyncTitle = null;
    target.mSyncNow = null;
  }
}
