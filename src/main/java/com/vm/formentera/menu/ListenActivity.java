/*
 * Lists the audio-guide languages stored in the languages table and lets the user download each
 * language's audio pack. onCreate fills two lists, display names and prefixes, which are paired by
 * index. The row adapter uses them for the flag drawable, the label and the folder that checkFiles
 * looks in. A row whose first MP3 exists is shown as done. Otherwise its button checks the
 * connection, asks for confirmation, picks the zip URL by language name and passes it to
 * DownloadAsyncTask together with the row's progress bar and button.
 */
package com.vm.formentera.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.vm.formentera.R;
import com.vm.formentera.camera.FormenteraReader;
import com.vm.formentera.util.Connectivity;
import com.vm.formentera.util.DataBaseHelper;
import com.vm.formentera.util.DownloadAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ListenActivity extends BaseActivity{

	private ListView list;
	/**
	 * Set by the download dialog just before the task starts; one field shared by every row, so it
	 * holds the URL of the most recently confirmed language.
	 */
	private String url="";

	/** The audio guides' server; a run points it elsewhere with the system property formentera.audio.url. */
	private String AUDIO_SERVER=System.getProperty("formentera.audio.url", "https://audio.example/audioguides");

	/**
	 * Each URL is built once, when the activity object is constructed, from AUDIO_SERVER, so the
	 * system property must already be set by then.
	 */
	private String DOWNLOAD_URL_SPANISH=AUDIO_SERVER+"/es_verylow.zip";
	private String DOWNLOAD_URL_ENGLISH=AUDIO_SERVER+"/en_verylow.zip";
	private String DOWNLOAD_URL_GERMAN=AUDIO_SERVER+"/de_verylow.zip";
	private String DOWNLOAD_URL_CATALAN=AUDIO_SERVER+"/ca_verylow.zip";
	private String DOWNLOAD_URL_ITALIAN=AUDIO_SERVER+"/it_verylow.zip";
	private String DOWNLOAD_URL_FRENCH=AUDIO_SERVER+"/fr_verylow.zip";


	private ListenListAdaptor  listenListAdaptor;
	/**
	 * Entry i is the display name shown in row i and compared against the six names in the
	 * download dialog.
	 */
	private ArrayList<String> objectListLanguages = new ArrayList<String>();        
	/**
	 * Entry i is the same language's prefix, used as the drawable name, the download subfolder and
	 * the MP3 file name stem.
	 */
	private ArrayList<String> objectListPrefix= new ArrayList<String>();

	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		setTitle(R.string.listen); 		
		cargarMenu(4);

		mMenuDrawer.setContentView(R.layout.listen);
		mMenuDrawer.onSaveDrawerState();

		list = (ListView) findViewById(R.id.list);			

		TextView separator = new TextView(this);
		// The 75-pixel header adds empty space above the first row and cannot be selected; the
		// adapter's getView positions do not count it.
		separator.setHeight(75);         
		list.addHeaderView(separator,null,false);

		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		try {
			// createDataBase must run before openDataBase; an IOException is turned into an Error
			// instead of leaving the screen without data.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			myDbHelper.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}

		// Names and prefixes come from two separate queries and are matched only by row index; the
		// helper is closed once both lists are filled.
		objectListLanguages  = myDbHelper.getValues("SELECT name FROM languages");
		objectListPrefix  = myDbHelper.getValues("SELECT prefix FROM languages");

		myDbHelper.close();        

		// The adapter is backed by the names list, so there is one row per language name.
		listenListAdaptor = new ListenListAdaptor(this, R.layout.listen,objectListLanguages );        
		list.setAdapter(listenListAdaptor);

	}

	/** Inflate the menu; this adds items to the action bar if it is present. */    
	@Override    
	public boolean onCreateOptionsMenu(Menu menu) {        
		getSupportMenuInflater().inflate(R.menu.camera, menu);
		MenuItem cameraItem = menu.findItem(R.id.camera);
		// onCreateActionView returns null, so the item behaves as a plain menu item and a tap runs
		// onPerformDefaultAction.
		cameraItem.setActionProvider(new ActionProvider(this) {
			@Override
			public View onCreateActionView() {
				return null;
			}
			@Override
			public boolean onPerformDefaultAction() {
				Intent next = new Intent(activity, FormenteraReader.class);
				// SINGLE_TOP reuses the reader if it is already on top of the task instead of
				// stacking a second copy.
				next.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(next);
				return super.onPerformDefaultAction();
			};
		});

		return super.onCreateOptionsMenu(menu);    
	} 

	/**Comprueba si existen todos los mp3 de un idioma*/
	public boolean checkFiles(String language){
		Boolean exist =true;
		boolean result =true;
		// For prefix P the file checked is <external storage>/download/P/1_P.mp3.
		String rutaDownloadDirectory=Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/"+language;

		// The loop runs only for i = 1, so the presence of file 1_P.mp3 alone decides the result.
		for(int i=1;i<=1; i++){
			String sFile=rutaDownloadDirectory+"/"+i+"_"+language+".mp3";
			File file = new File(sFile);

			if(!file.exists()){	          
				exist=false;	          
			}
		}

		if (!exist)
			result= false;
		return result;
	}

	/**
	 * Builds each language row from the outer activity's two lists, indexing both by the adapter
	 * position.
	 */
	private class ListenListAdaptor extends ArrayAdapter<String>{
		private ArrayList<String> items;

		public ListenListAdaptor(Context context, int textViewResourceId, ArrayList<String> items) {

			super(context, textViewResourceId, items);
			this.items = items;

		} 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// pos is captured as final so the dialog callbacks read the entries for this row's
			// position at bind time.
			final int pos = position;
			View v = convertView;
			// Rows are recycled: a non-null convertView is reused, and every view in it is set
			// again below.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);              
				v = inflater.inflate(R.layout.listen_row_layout, null); 	
			}	

			ImageView image = (ImageView) v.findViewById(R.id.imageView1);	
			String drawableName = objectListPrefix.get(position);
			// getIdentifier looks the prefix up as a drawable name in this package and returns 0
			// when no such drawable exists.
			int resID = getResources().getIdentifier(drawableName , "drawable", getPackageName());


			image.setImageResource(resID);
			final TextView text = (TextView) v.findViewById(R.id.toptext);	
			text.setText(objectListLanguages.get(position));	

			final TextView textBottom= (TextView) v.findViewById(R.id.bottomtext);			

			final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);		

			final Button btnDownload = (Button) v.findViewById(R.id.button1);


			// Downloaded languages get the OK background and a disabled button; the others the
			// download button and question again, since a recycled row may carry the OK state.
			if (checkFiles(objectListPrefix.get(position))){
				btnDownload.setBackgroundResource(R.drawable.audio_btn_ok);
				btnDownload.setEnabled(false);
				textBottom.setVisibility(View.GONE);
			}else{
				btnDownload.setBackgroundResource(android.R.drawable.btn_default);
				btnDownload.setEnabled(true);
				textBottom.setVisibility(View.VISIBLE);
			}

			// A new listener is set on each bind, replacing the one left from the row's previous
			// position.
			btnDownload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With no connection, the tap does nothing and no dialog is shown.
					if (Connectivity.isConnectingToInternet(activity)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(R.string.descargar_audio)
						.setPositiveButton(R.string.descargar, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {											
								textBottom.setVisibility(View.GONE);
								progressBar.setVisibility(View.VISIBLE);	

								// The URL is chosen by display name, so a name must equal one of
								// these six strings exactly to get its own zip.
								if (objectListLanguages.get(pos).equals("Castellano"))
									url=DOWNLOAD_URL_SPANISH;
								else if (objectListLanguages.get(pos).equals("English"))
									url=DOWNLOAD_URL_ENGLISH;
								else if (objectListLanguages.get(pos).equals("Deutsch"))
									url=DOWNLOAD_URL_GERMAN;
								else if (objectListLanguages.get(pos).equals("Catalan"))
									url=DOWNLOAD_URL_CATALAN;
								else if (objectListLanguages.get(pos).equals("Italian"))
									url=DOWNLOAD_URL_ITALIAN;
								else if (objectListLanguages.get(pos).equals("French"))
									url=DOWNLOAD_URL_FRENCH;

								// The task receives the prefix as the target folder name, plus
								// this row's progress bar and button to update.
								DownloadAsyncTask asyncTask = new DownloadAsyncTask(ListenActivity.this, progressBar, objectListPrefix.get(pos),btnDownload);
								asyncTask.execute(url);

								// Disabling the button once the task starts stops a second tap
								// from launching another download for this row.
								btnDownload.setEnabled(false);
								 
							}
						})
						.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
							// Cancel does nothing beyond the dialog's own dismissal.
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						builder.show();
					}
				}
			});			
			return v;          
		}
	}	

}
