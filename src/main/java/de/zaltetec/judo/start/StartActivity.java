/*
 * Runs the startup screen: it plays an intro video while init data loads, asks for a language if
 * none is set, runs a full sync with a progress dialog when needed, and then finishes. onResume
 * starts InitTask when online, and then the video. InitTask syncs init data in the background and
 * then polls isVideoPlayback, which the video's completion listener clears. Its onPostExecute
 * either shows LanguageSelectFragment or calls startDataTask, which finishes at once or runs a
 * SynchronizationTask whose completion calls finish. finish opens MainActivity unless the intent
 * asked for syncAndFinish; that mode also skips the video and always runs the sync.
 */
package de.zaltetec.judo.start;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.data.SynchronizationManager;
import de.zaltetec.judo.data.SynchronizationTask;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.settings.LanguageSelectFragment;

public class StartActivity extends FragmentActivity
{
	private VideoView mVideoView;
	/**
	 * Taken from the syncAndFinish intent extra. When true, no video is played, the sync runs even
	 * if DataManager reports it is not needed, and MainActivity is not opened.
	 */
	private boolean mSyncAndFinish;
	private ProgressDialog syncProgress;
	private SynchronizationTask synchronizationTask;
	private InitTask initTask;
	/**
	 * Volatile because the video's completion listener writes it on the main thread while
	 * InitTask's background loop reads it.
	 */
	protected volatile boolean isVideoPlayback;
	
	@Override
	public void finish()
	{
		if (!mSyncAndFinish)
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		super.finish();
	}
	
	private void getExtras()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// getBoolean yields false when the key is absent, so an intent without this extra
			// means a normal startup.
			mSyncAndFinish = extras.getBoolean("syncAndFinish");
		}
	}
	
	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// False only when there is no connected active network; a connected device that cannot
		// reach the server still counts as online.
		if (netInfo != null && netInfo.isConnected())
			return true;
		return false;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
		getExtras();
		setContentView(R.layout.activity_start);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Both steps run again on every resume, because onPause cancels the init task and a running
		// sync.
		this.startSynchronization();
		showVideo();
	}
	
	public void showLanguageSelectDialog()
	{
		// An empty locale list leaves nothing to choose from, for example when the init data did
		// not load, so the connection error is shown instead.
		if (DataManager.getInstance().getAvailableLocales().size() > 0)
		{
			LanguageSelectFragment dialogFragment = new LanguageSelectFragment();
			dialogFragment.setLanguageChosenListener(new LanguageSelectFragment.OnLanguageChosenListener() {
				@Override
				public void onLanguageChosen(boolean success)
				{
					// A failed choice reopens the dialog, so startup cannot continue until a
					// language has been chosen successfully.
					if (success)
						startDataTask();
					else
						showLanguageSelectDialog();
				}
			});
			dialogFragment.show(getSupportFragmentManager(), "LanguageSelectDialogFragment");
		}
		else
		{
			showServerConnectError();
		}
	}
	
	@Override
	protected void onPause()
	{
		this.syncProgress = null;
		// Cancelled, so that its result does not reach a paused activity and the resume's task is
		// the only one.
		if (this.initTask != null)
			this.initTask.cancel(false);
		// Only a sync that is still running is cancelled, with thread interruption. The field is
		// cleared so that the next resume's InitTask path creates a fresh task.
		if (this.synchronizationTask != null && this.synchronizationTask.getStatus().equals(AsyncTask.Status.RUNNING))
		{
			this.synchronizationTask.cancel(true);
			this.synchronizationTask = null;
		}
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back is ignored so the startup screen can only be left through finish.
		return;
	}
	
	private void showServerConnectError()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage("Can't connect to Server");
		dialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// finish opens MainActivity, except in syncAndFinish mode.
				finish();
			}
		});
		AlertDialog dialog = dialogBuilder.create();
		// Not cancelable, so pressing OK is the only way out, and that calls finish.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private class InitTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... arg0)
		{
			new SynchronizationManager().synchronizeInitData();
			// Wait until the intro video has finished, or the task is cancelled
			while (isVideoPlayback && !isCancelled())
			{
				try
				{
					// Polls every 100 ms. In syncAndFinish mode showVideo never sets the flag, so
					// the loop is skipped.
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					// An interrupt is only logged and the loop goes on. cancel(false) in onPause
					// does not interrupt the thread; isCancelled is what ends the wait.
					DebugLog.e(e.toString());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// AsyncTask skips onPostExecute for a cancelled task, so a task stopped in onPause
			// never opens a dialog or starts a sync.
			if (DataManager.getInstance().getCurrentLocale() == null)
				showLanguageSelectDialog();
			else
				startDataTask();
		}
	}
	
	private void showVideo()
	{
		if (!mSyncAndFinish)
		{
			try
			{
				Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
				// Set before playback starts so that InitTask waits for the video even if its data
				// sync finishes first.
				isVideoPlayback = true;
				mVideoView = (VideoView)findViewById(R.id.start_video);
				mVideoView.setVideoURI(video);
				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mediaplayer)
					{
						// Clearing the flag ends InitTask's wait loop within about 100 ms.
						mVideoView.setVisibility(View.GONE);
						isVideoPlayback = false;
					}
				});
				mVideoView.start();
			}
			catch (Exception e)
			{
				DebugLog.e(e.toString());
			}
		}
	}
	
	public void startDataTask()
	{
		if (isOnline())
		{
			// The sync is skipped only when DataManager says it is not needed and syncAndFinish is
			// off; finish then opens MainActivity.
			if (!DataManager.getInstance().shouldSynchronize() && !mSyncAndFinish)
			{
				finish();
			}
			else
			{
				syncProgress = new ProgressDialog(this);
				syncProgress.setMessage(DataManager.getInstance().getTranslationValue("app_label_is_loading"));
				syncProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				syncProgress.setMax(100);
				syncProgress.setCancelable(false);
				syncProgress.setCanceledOnTouchOutside(false);
				syncProgress.show();
				
				SynchronizationTask.OnTaskFinishedListener listener = new SynchronizationTask.OnTaskFinishedListener()
				{
					@Override
					public void onTaskFinished()
					{
						finish();
					}
				};
				// The task receives the progress dialog to report on, and it calls finish through
				// the listener when it is done.
				synchronizationTask = new SynchronizationTask(StartActivity.this, listener, syncProgress);
				synchronizationTask.execute();
			}
		}
		else
		{
			showServerConnectError();
		}
	}

	private void startSynchronization()
	{
		if (isOnline())
		{
			// A new task is created on each resume, because the previous one was cancelled in
			// onPause and an AsyncTask cannot be executed twice.
			initTask = new InitTask();
			initTask.execute();
		}
		else
		{
			showServerConnectError();
		}
	}
}
