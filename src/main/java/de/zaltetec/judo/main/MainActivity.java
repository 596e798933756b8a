package de.zaltetec.judo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.data.RESTClient;
import de.zaltetec.judo.menu.MenuActivity;
import de.zaltetec.judo.settings.SettingsNoUserProfileActivity;

import java.io.IOException;

/**
 * The main screen: the drawer menu with the product catalogue as first content.
 */
public class MainActivity extends MenuActivity
{
	// The sender id (project number) of the app at the push service; not known here.
	private static final String GCM_SENDER_ID = "000000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated activity keeps the content its fragment manager restored.
		if (savedInstanceState == null)
			onMenuDrawerListItemClicked(0);

		// A missing profile is entered first, in front of the main screen and its questions.
		if (DataManager.getInstance().getCurrentUserProfile() == null)
			startActivity(new Intent(this, SettingsNoUserProfileActivity.class));
		// One question at a time: push consent, then the rating.
		if (DataManager.getInstance().showPushDialog())
		{
			// First start: the rating question comes a day later.
			DataManager.getInstance().setUserRatingLastAsk(System.currentTimeMillis());
			showPushDialog();
		}
		else if (DataManager.getInstance().showUserRatingDialog())
		{
			showUserRatingDialog();
		}
	}

	private void showPushDialog()
	{
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Either answer is kept, so the question is asked once.
				DataManager.getInstance().setPushState(true);
				if (which == DialogInterface.BUTTON_POSITIVE)
					new PushRegistrationTask().execute();
			}
		};
		new AlertDialog.Builder(this).setMessage(DataManager.getInstance().getTranslationValue("app_dialog_push_text"))
				.setPositiveButton(DataManager.getInstance().getTranslationValue("app_dialog_push_yes"), answer)
				.setNegativeButton(DataManager.getInstance().getTranslationValue("app_dialog_push_no"), answer).show();
	}

	private void showUserRatingDialog()
	{
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == DialogInterface.BUTTON_POSITIVE)
				{
					DataManager.getInstance().setUserRatingState(true);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				}
				else
				{
					DataManager.getInstance().setUserRatingLastAsk(System.currentTimeMillis());
				}
			}
		};
		new AlertDialog.Builder(this).setMessage(DataManager.getInstance().getTranslationValue("app_dialog_rating_text"))
				.setPositiveButton(DataManager.getInstance().getTranslationValue("app_dialog_rating_rate"), answer)
				.setNegativeButton(DataManager.getInstance().getTranslationValue("app_dialog_rating_later"), answer).show();
	}

	/**
	 * Takes the registration id from the push service, stores it and registers it with the CMS.
	 */
	private class PushRegistrationTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				String regid = GoogleCloudMessaging.getInstance(getApplicationContext()).register(GCM_SENDER_ID);
				DataManager.getInstance().saveGcmRegistrationId(regid);
				RESTClient.registerGcmId(regid);
			}
			catch (IOException e)
			{
				DebugLog.e(e.toString());
			}
			return null;
		}
	}
}
