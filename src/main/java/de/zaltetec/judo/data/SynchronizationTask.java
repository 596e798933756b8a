package de.zaltetec.judo.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mustafaferhan.debuglog.DebugLog;

/**
 * Asynchronous task to update all data from the server even in the background.
 */
public class SynchronizationTask extends AsyncTask<Void, Integer, Long> {

    private Context context;
    private OnTaskFinishedListener onTaskFinishedListener;
    private ProgressDialog progressDialog;


    /**
     * Creates an asynchronous task to update the data from the server.
     * @param c The context from which this task should be executed on.
     * @param listener Callback interface to inform about the task finished.
     * @param progressDialog An optional dialog to inform the user about the state of the task.
     */
    public SynchronizationTask(Context c, OnTaskFinishedListener listener, ProgressDialog progressDialog) {
        this.context = c;
        this.onTaskFinishedListener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected Long doInBackground(Void... params) {
        SynchronizationManager synchronizationManager = new SynchronizationManager();
        long t1 = System.currentTimeMillis();

        // The manager reports progress on the worker thread. publishProgress hands it to
        // onProgressUpdate on the UI thread as {downloaded, totalCount}.
        SynchronizationManager.OnDownloadProgressUpdateListener listener = new SynchronizationManager.OnDownloadProgressUpdateListener() {
            @Override
            public void onDownloadProgressUpdate(int downloaded, int totalCount) {
                publishProgress(downloaded, totalCount);
            }
        };

        // Content sync starts from the dialog's current progress, or from 0 when no dialog was
        // given.
        synchronizationManager.synchronizeContentData(progressDialog != null ? progressDialog.getProgress() : 0, 100, listener);

        // If the offline mode is activated, all attachments are downloaded to the device.
        if (DataManager.getInstance().synchronizeOffline()) {
            synchronizationManager.downloadAllAttachmentsToDevice(progressDialog != null ? progressDialog.getProgress() : 0, listener);
        }

        DebugLog.e("Last Timestamp: " + DataManager.getInstance().getLastSyncTimestamp());
        // The timestamp is the start of this run, taken before anything was fetched, so the next
        // run also asks for what changed on the server while this one ran.
        DataManager.getInstance().setLastSyncTimestamp(t1 / 1000);
        DebugLog.e("New Timestamp: " + DataManager.getInstance().getLastSyncTimestamp());
        // Elapsed milliseconds for the whole run. onPostExecute does not read it.
        return System.currentTimeMillis() - t1;
    }

    @Override
    protected void onPostExecute(Long result) {
        // The dialog is dismissed only while it is showing. The listener is told in either case.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (onTaskFinishedListener != null) {
            onTaskFinishedListener.onTaskFinished();
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog != null) {
            // values[1] is the total and values[0] the count done, as packed by the listener
            // above.
            progressDialog.setMax(values[1]);
            progressDialog.setProgress(values[0]);
        }
    }


    /**
     * Callback interface for the task, to return when the task is finished.
     */
    public interface OnTaskFinishedListener {
        public void onTaskFinished();
    }
}
