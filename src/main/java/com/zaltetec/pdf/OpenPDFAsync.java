package com.zaltetec.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the PDF named by the EXTRA_KEY_PDF URL into the external cache and hands it to a PDF
 * viewer app. Offline or when the download fails, it reuses an earlier cached copy if one exists;
 * otherwise it closes.
 */
public class OpenPDFAsync extends Activity {
	
	public static final String EXTRA_KEY_PDF = "pdf";
	
	public static final String TEXT_PROGRESS_MESSAGE = "PDF wird geladen...";
	public static final String TEXT_ERROR_NOREADER_TITLE = "Fehler beim Öffnen der PDF";
	public static final String TEXT_ERROR_NOREADER_MESSAGE = "Es ist kein PDF Reader installiert.";
	public static final String TEXT_ERROR_NOREADER_OPENSTORE = "Google Play Store";
	public static final String TEXT_ERROR_OPEN = "Es ist ein Fehler beim öffnen der PDF aufgetreten.";
	
	public static final String TEXT_CANCEL = "Abbrechen";
	public static final String TEXT_CLOSE = "Schliessen";
	
    private ProgressDialog mProgressDialog;
    private AlertDialog mAlertOpen; 
    private DownloadFilesTask mTask;
    private File pdfToRead;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialize Action Bar
        getActionBar().setDisplayShowHomeEnabled(false);
        
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            // Get PDF URL
            String url = data.getString(EXTRA_KEY_PDF);
            // Get Path to external cache directory
            File cacheDirectory = getExternalCacheDir();
        	
            // If PDF url and cache directory exist we can continue
            if(url != null && cacheDirectory != null){
                // PDF Filename for cache
                String filename = url.substring(url.lastIndexOf('/') + 1, url.length());
            	// Create object at cache to check if a cached file exists
            	File cacheFile = new File(cacheDirectory, filename);
                
            	// When online the file is always fetched again and replaces the cached copy once it is
            	// complete. The cache is read when offline or when the download fails.
            	if(isOnline()) {
            		// Execute async download of PDF
        			String[] params = {url, cacheFile.getPath()};
                    mTask = new DownloadFilesTask();
                    mTask.execute(params);
            	} else {
            		if(cacheFile.exists()) {
            			pdfToRead = cacheFile;
    					openPDF();
            		} else {
            			// Offline with no cached copy there is nothing to show, so the activity
            			// closes without a message.
            			finish();
            		}
            	}

           	} else {
           		finish();
           	}
        } else {
        	finish();
        }
   }

    /**
     * Expects pdfToRead to be set. The viewer intent uses a plain file URI from the external cache
     * directory.
     */
    protected void openPDF() {
    	try {
    		Uri path = Uri.fromFile(pdfToRead);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            startActivity(intent);
            // The activity finishes only after a viewer was started. On failure it stays open so
            // the dialog or toast has a window to appear over.
            finish();
    	} catch (ActivityNotFoundException e) {
            // No PDF Reader installed
            showFailureDialog() ;
        } catch (Exception e) {
            // Generic Error
            Toast.makeText(this, TEXT_ERROR_OPEN,
        	    Toast.LENGTH_LONG).show();
        }
    }
    
	private void showFailureDialog() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(TEXT_ERROR_NOREADER_TITLE)
    	       .setMessage(TEXT_ERROR_NOREADER_MESSAGE)
    	       .setCancelable(false)
    	       .setPositiveButton(TEXT_ERROR_NOREADER_OPENSTORE, new DialogInterface.OnClickListener() {
    	           // Opens a Play Store search for PDF readers, then closes this activity.
    	           public void onClick(DialogInterface dialog, int id) {
    	        	    Intent intent = new Intent(Intent.ACTION_VIEW);
    	        	    intent.setData(Uri.parse("market://search?q=pdf+reader&so=1&c=apps"));
    	        	    startActivity(intent);
    	        	    finish();
    	           }
    	       })
    	       .setNegativeButton(TEXT_CLOSE, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                // Only the dialog is closed; the activity stays open behind it.
    	                dialog.cancel();
    	           }
    	       });
    	mAlertOpen = builder.create();
    	mAlertOpen.show();
    }

    private void showProgressDialog() {
    	mProgressDialog = new ProgressDialog(OpenPDFAsync.this);
        mProgressDialog.setMessage(TEXT_PROGRESS_MESSAGE);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back cannot dismiss the dialog. The cancel button is the only way out, and it stops the
        // task and closes the activity.
        mProgressDialog.setCancelable(false);
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so openPDF
				// is not reached.
				mTask.cancel(true);
				mProgressDialog.cancel();
				finish();
			}
		};
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, TEXT_CANCEL, cancelButtonListener);
        mProgressDialog.show();
    }
    
    protected class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
    	
    	/**
    	 * Checked after each read. onCancelled clears it only after doInBackground returns, so the
    	 * copy loop also checks isCancelled().
    	 */
    	boolean running = true;

        protected Long doInBackground(String... params) {
        	// Parameters are {url, target path}.
        	String targetPath = "";
        	if (params!=null && 1<params.length)
        		targetPath = params[1];
        	
            try {
            	URL url = new URL(params[0]);
            	URLConnection connection = url.openConnection();
                connection.connect();
                // Example: 3,500,000 bytes gives a maximum of 3417 in KiB. An unknown length (-1)
                // gives a maximum of 0 through integer division.
                int lenghtOfFile = connection.getContentLength();

                // The download goes to a separate file, so a failed one leaves the cached copy as it was.
                File partFile = new File(targetPath + ".part");
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(partFile);
                try {
                    byte data[] = new byte[1024];
                    int total = 0;
                    int count;
                    while ((count = input.read(data)) != -1 && running && !isCancelled()) {
                            total += count;
                            // Progress and maximum are in KiB. For example, 2048 of 10240 bytes shows
                            // 2 of 10.
                            publishProgress(total/1024, lenghtOfFile/1024);
                            output.write(data, 0, count);
                    }

                    output.flush();
                } finally {
                    output.close();
                    input.close();
                }
                
                // Only a complete download replaces the cached copy.
                if (!isCancelled())
                	partFile.renameTo(new File(targetPath));
            } catch (Exception e) {}
            // The new copy, or after a failed download an earlier one; null if there is neither.
            if (new File(targetPath).exists())
            	pdfToRead = new File(targetPath);
            return 0L;
        }
        
        @Override
        protected void onCancelled() {
        	super.onCancelled();
        	running = false;
        }
        
        protected void onProgressUpdate(Integer... progress) {
        	// Runs on the main thread, so the dialog can be updated here.
        	mProgressDialog.setProgress(progress[0]);
        	mProgressDialog.setMax(progress[1]);            
        }

        protected void onPostExecute(Long result) {
        	if(mProgressDialog.isShowing()) {
        		mProgressDialog.dismiss();
            }
        	// Without a copy to show the activity closes, as when offline.
        	if(pdfToRead != null)
        		openPDF();
        	else
        		finish();
        }
        
		protected void onPreExecute() {
        	showProgressDialog();
        }
    }
    
    public boolean isOnline() {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	// A connecting network also counts as online, so a download may start before the link is
    	// fully up.
    	if (netInfo != null && netInfo.isConnectedOrConnecting())
    		return true;

    	return false;
	}
}
