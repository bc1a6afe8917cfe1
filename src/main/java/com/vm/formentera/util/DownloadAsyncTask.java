/*
 * Downloads a file from a URL into the download folder on external storage, showing percent
 * progress on a bar, then unzips it into a folder named after the language and deletes the
 * archive. doInBackground runs off the main thread and hands its result to onPostExecute, which
 * reads null as failure and re-enables the button for a retry. Dismissing a dialog that has this
 * as its listener cancels the task.
 */
package com.vm.formentera.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.vm.formentera.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAsyncTask  extends AsyncTask<String, String, String>  implements DialogInterface.OnDismissListener{
	private Activity activity;
	private ProgressBar pBar;
	private Button btnDownload;
	private String language="";
	/**
	 * filePath is written in doInBackground and read in onPostExecute, which AsyncTask runs only
	 * after the background work ends.
	 */
	private String filePath="";
	public DownloadAsyncTask(Activity activity, ProgressBar pBar, String language, Button btnDownload) {
		this.activity = activity;
		this.pBar=pBar;
		this.language=language;
		this.btnDownload=btnDownload;
	}
	@Override
	protected void onPreExecute() {
	  pBar.setProgress(0);
	}

	@Override
	protected void onProgressUpdate(String... progress) {
	   pBar.setProgress(Integer.parseInt(progress[0]));
	  
	}

	@Override
	protected String doInBackground(String... urls) {
		String result=null;
		try {

		    URL url = new URL(urls[0]);

		    URLConnection conexion = url.openConnection();
		    conexion.connect();
		    String fileName=urls[0];

		    // getContentLength gives -1 when the server sends no length.
		    int lengthOfFile = conexion.getContentLength();

		    InputStream input = new BufferedInputStream(url.openStream());
		    String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/download";
		    File folder = new File(path);
		    // The saved name is the URL text from its last slash on, so .../files/x.zip is saved
		    // as download/x.zip.
		    File file=new File(folder, fileName.substring(fileName.lastIndexOf("/")));
		    folder.mkdirs();
		    OutputStream output = new FileOutputStream(file);
		    try {
			    byte data[] = new byte[1024];

			    long total = 0;

			    int count;
			    while ((count = input.read(data)) != -1) {
			        // Cancelling stops the copy but keeps the partial file; AsyncTask then calls
			        // onCancelled instead of onPostExecute, so no unzip runs.
			        if (isCancelled()) break;
			        // Progress is total*100/lengthOfFile: 512 of 2048 bytes gives 25; total is a
			        // long, so the product does not overflow an int.
			        total += count;
			        // A server that gives no length (-1) or 0 gets no progress
			        if (lengthOfFile > 0) publishProgress(""+(int)((total*100)/lengthOfFile));
			        output.write(data, 0, count);
			    }

			    output.flush();
		    } finally {
			    output.close();
			    input.close();
		    }

		    filePath=file.getAbsolutePath();
		    // Any exception above leaves result null.
		    result="Descargada en:  " + file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
	    pBar.setVisibility(View.GONE);
	    // A failed download leaves no file to unzip. After a failure the button is enabled again
	    // so the download can be retried.
	    if (result == null) {
	    	btnDownload.setEnabled(true);
	    	return;
	    }
	    String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/"+language;
	    File folder = new File(path);
	    folder.mkdirs();
	    UnzipUtility unzipper = new UnzipUtility();
	    try {
	    	unzipper.unzip(filePath, path);
	    	// On success the button shows the done image and is disabled, so the file is not
	    	// fetched again.
	    	btnDownload.setBackgroundResource(R.drawable.audio_btn_ok);
	    	btnDownload.setEnabled(false);
	    	File file=new File(filePath);
	    	file.delete();
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        btnDownload.setEnabled(true);
	    }
	}
	@Override
    public void onDismiss(DialogInterface arg0) {
            // cancel(true) also interrupts the background thread.
            cancel(true);
    }

}
