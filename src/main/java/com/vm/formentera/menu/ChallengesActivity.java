/*
 * Lists every challenge from the local database. onCreate opens the database, reads names,
 * descriptions and prizes into three lists, and hands the names to an adapter. Each row's trophy
 * image is chosen by checking the shared flag of every place listed for that challenge. Tapping a
 * row opens DetailsChallenge with that challenge's position, name and description, and the action
 * bar camera item opens the reader screen.
 */
package com.vm.formentera.menu;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.vm.formentera.R;
import com.vm.formentera.camera.FormenteraReader;
import com.vm.formentera.util.DataBaseHelper;
import com.vm.formentera.util.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Challenges Activity.
 * Loads a ListView with all the challenges available
 * with the name of the challenge and the prize, and a trophy image
 * chosen from the shared state of the places of that challenge
 *
 */
public class ChallengesActivity extends BaseActivity {
	
	/**
	 * These lists are filled once in onCreate. The adapter and the click handler read them by the
	 * same index, so index i in each list stands for the same challenge.
	 */
	private ArrayList<String> objectListChallenge = new ArrayList<String>();
	private ArrayList<String> objectListPrize = new ArrayList<String>();
	private ArrayList<String> objectListDesc = new ArrayList<String>();
	private ListView list;
	private ChallengeListAdaptor challengeListAdaptor;
	/**
	 * Overwritten by each getView call with the comma-separated place numbers of that row's
	 * challenge.
	 */
	private String places = "";
	private DataBaseHelper myDbHelper;
	
	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		setTitle(R.string.challenges);
		cargarMenu(2);
		mMenuDrawer.setContentView(R.layout.challenges);
		// Save state if necessary
		mMenuDrawer.onSaveDrawerState();

		list=(ListView)findViewById(R.id.list);
	
		TextView t = new TextView(this);
		t.setHeight(75);
		// A blank, unselectable 75 px header pads the top of the list. It takes list position 0,
		// so the click handler subtracts one to index the data lists.
		list.addHeaderView(t,null,false);
		
		myDbHelper = new DataBaseHelper(this);
		
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// A failure to create the database becomes an Error, which ends the activity start.
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
			objectListChallenge  = myDbHelper.getValuesResources("SELECT name FROM challenges");
			objectListDesc = myDbHelper.getValuesResources("SELECT description FROM challenges");
			objectListPrize = myDbHelper.getValuesResources("SELECT prize FROM challenges");
			
		 challengeListAdaptor = new ChallengeListAdaptor(this,R.layout.passport, objectListChallenge);
		 list.setAdapter(challengeListAdaptor);
		 list.setClickable(true);
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?>arg0,View arg1,int position,long id)
			{
				Intent intent = new Intent(ChallengesActivity.this, DetailsChallenge.class);
				// position is the list position with the header counted, so the first challenge
				// sends 1. DetailsChallenge uses that value as the challenge id.
				intent.putExtra("position", position);
				intent.putExtra("desc",objectListDesc.get(position-1));
				intent.putExtra("name", objectListChallenge.get(position-1));
				startActivity(intent);
			}
		});
		 myDbHelper.close();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.camera, menu);
		MenuItem cameraItem = menu.findItem(R.id.camera);
		// The action provider has no custom view, so tapping the item runs onPerformDefaultAction.
		ActionProvider myProvider = new ActionProvider(this) {
			
			@Override
			public View onCreateActionView() {
				return null;
			}
			@Override
			public boolean onPerformDefaultAction() {
				Intent intent = new Intent(activity, FormenteraReader.class);
				// REORDER_TO_FRONT brings an existing reader activity forward instead of stacking
				// a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				return super.onPerformDefaultAction();
			}
		};
		cameraItem.setActionProvider(myProvider);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 
	 * Adapter creates the layout for each challenge. If any place of the challenge
	 * is not shared, a trophy image is set: one kind when only some places are
	 * unshared, another when all of them are unshared.
	 */
	
	private class ChallengeListAdaptor extends ArrayAdapter<String>
	{
		/**
		 * The names list; its size sets the number of rows.
		 */
		private ArrayList<String> items;
		public ChallengeListAdaptor(Context context, int resource, ArrayList<String> objects)
		{
			super(context, resource,objects);
			this.items=objects;
		}
		
		@Override
		public View getView(int position,View convertView, ViewGroup parent)
		{
			View v = convertView;
			// flagNoShared records any place whose shared value is "0", and flagShared records any
			// other value. Together they pick the trophy.
			Boolean flagNoShared = false,flagShared = false;
			
			// A recycled row is reused as it is; only a new row is inflated.
			if(v==null)
			{
				LayoutInflater vi;
				vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.challenges_row_layout, null);
			}
			
			// The query uses position+1 as the id, so adapter position 0 reads challenge id 1.
			// This matches the 1 that a click on that row sends to DetailsChallenge.
			places = myDbHelper.getValueString("SELECT places FROM challenges WHERE id = '", ""+(position+1));
			
			// For places "3,7,12", the loop below checks places 3, 7 and 12. Any spaces after the
			// commas stay part of the numbers.
			ArrayList<String> arrayPlaces = new ArrayList<String>(Arrays.asList(places.split(",")));
			
			ImageView imageV = (ImageView) v.findViewById(R.id.imageView2);
			
			ImageView image = (ImageView) v.findViewById(R.id.imageView1);
			// Started for each row with the row's image view and adapter position.
			new Task(image,ChallengesActivity.this,position).execute();
			
			for (String place : arrayPlaces) {
				
				// For three places with shared values 0, 1, 0, both flags become true and
				// ic_trofeo_2 is shown. With 0, 0, 0 only flagNoShared is set, and ic_trofeo_1 is
				// shown.
				if(myDbHelper.getValueString("SELECT shared FROM places WHERE number = '", place).equals("0")) {
					flagNoShared=true;
				}else
					flagShared=true;
			}
			
			// If some places are unshared, ic_trofeo_2 is shown; if all are unshared, ic_trofeo_1.
			// When every place is shared, the row's own ic_trofeo is shown, also in a recycled row.
			if(flagNoShared && flagShared) {
				imageV.setImageResource(R.drawable.ic_trofeo_2);
			}else
				if(flagNoShared) {
					imageV.setImageResource(R.drawable.ic_trofeo_1);
				}else
					imageV.setImageResource(R.drawable.ic_trofeo);
				
			TextView text =(TextView) v.findViewById(R.id.textTitle);
			text.setText(items.get(position));
			
			TextView prize =(TextView) v.findViewById(R.id.textPrize);
			prize.setText(objectListPrize.get(position));
			
			return v;
		}
	}
}
