/*
 * Ships a prebuilt SQLite file in the app assets and answers queries on it. createDataBase must
 * run before the query methods: when the file is missing it copies it from assets and, if the
 * older file is present, carries over which places were marked shared. DB_PATH is static and set
 * by each constructor, so every path built here needs a helper to have been made first. Query
 * methods read only the first column of a result, and several resolve that text as the name of a
 * string or drawable resource in the app package.
 */
package com.vm.formentera.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper{
 
	//The folder of the app's databases: the folder of the context's database path for DB_NAME, set when the helper is made.
	private static String DB_PATH;
	/**
	 * DB_NAME is both the asset that is copied and the file name in the databases folder;
	 * DB_NAME_OLD names a file that is only read, for its shared flags.
	 */
	private static String DB_NAME = "formentera1.sqlite";
	private static String DB_NAME_OLD = "formentera.sqlite";
	/**
	 * These handles are set only by openDataBase and openDataBaseOld; the query methods use
	 * getReadableDatabase instead.
	 */
	private SQLiteDatabase myDataBase; 
	private SQLiteDatabase myDataBaseOld;
	private final Context myContext;
	private ArrayList<String> objectListShared = new ArrayList<String>();
 
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {
 
		// Version 1 with empty onCreate and onUpgrade, so the tables exist only because the asset
		// file is copied in.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// getParent drops the file name, and the trailing slash lets every path be built as
		// DB_PATH + name.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}	
 
  /**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * Places marked as shared in the old database are marked as shared in the new one.
	 * */
	public void createDataBase() throws IOException
	{
		// Both checks run before anything is created, so the old-file test reflects the state
		// before this call.
		boolean dbExist = checkDataBase();
		boolean dbExistOld = checkDataBaseOld();
		
		if(!dbExist)
		{
			// Opening through the helper creates an empty database file, and the databases folder
			// if needed, at the path that copyDataBase then overwrites.
			this.getReadableDatabase();
			try 
			{
				copyDataBase();
				// Shared flags are carried over only on a fresh copy; a new file that already
				// exists keeps its own flags.
				if (dbExistOld){
					objectListShared = getSharedOld();
					// For ids 3 and 7 toString gives [3, 7], and the replaces turn it into (3, 7)
					// for an IN clause; an empty list gives ().
					String strShared = objectListShared.toString().replace("[", "(").replace("]",")");
					updateNewDatabase(strShared);
				}
			}
			catch (IOException e) 
			{
				// The IOException becomes an Error, which callers catching only exceptions will
				// not catch.
				throw new Error("Error copying database");
			}
		}
 
	}
 
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{
 
		// Existence is tested by opening read-only: any SQLiteException, such as a missing or
		// unreadable file, counts as absent, and a handle that did open is closed at once.
		SQLiteDatabase checkDB = null;
		try
		{
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		catch(SQLiteException e)
		{
			//database does't exist yet.
		}
 
		if(checkDB != null)
		{
			checkDB.close();
		}
 
		return checkDB != null;
	}
 
	/**
	 * Same test as checkDataBase, applied to the old file name.
	 */
	private boolean checkDataBaseOld()
	{
 
		SQLiteDatabase checkDB = null;
		try
		{
			String myPath = DB_PATH + DB_NAME_OLD;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		catch(SQLiteException e)
		{
			//database does't exist yet.
		}
 
		if(checkDB != null)
		{
			checkDB.close();
		}
 
		return checkDB != null;
	}
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException
	{
		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
 
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
 
		try
		{
			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			// The copy runs in 1024-byte chunks until read returns -1 at the end of the asset;
			// writing only length bytes keeps a short last chunk from being padded.
			int length;
			while ((length = myInput.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
 
			myOutput.flush();
		}
		finally
		{
			//Close the streams, also after a failed copy
			myOutput.close();
			myInput.close();
		}
 
	}
 
	public void openDataBase() throws SQLException
	{
		//Open the database
		String myPath = DB_PATH + DB_NAME;
		// The handle is kept in myDataBase so that close can release it.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
 
	}
	public void openDataBaseOld() throws SQLException
	{
		//Open the database
		String myPath = DB_PATH + DB_NAME_OLD;
		myDataBaseOld = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
 
	}
 
	@Override
	public synchronized void close() 
	{
 
	// Only myDataBase is closed here, then the helper's own database.
	if(myDataBase != null)
		    myDataBase.close();
 
	super.close();
 
	}
	
 
	@Override
	public void onCreate(SQLiteDatabase db) {}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
 
	/**
	 * Returns the first column of every row as text, in query order; no rows gives an empty list.
	 * The cursor is closed, while the helper's database stays open for the next query.
	 */
	public ArrayList<String> getValues(String sql){
    	// create a new arraylist to put the values in
        ArrayList<String> contents = new ArrayList<String>();
        
        // open the database
        SQLiteDatabase database = this.getReadableDatabase();
        // create a new cursor pointing to that database
        Cursor c = database.rawQuery(sql, null);
        // if the cursor has rows
        if (c.moveToFirst()) {
            // iterate through cursor
            do {
                // put actual line content in string "name"
            	String name = c.getString(0);
                // add name to arraylist
                contents.add(name);
            } while (c.moveToNext());
        }
        // set cursors position to beginning
        c.moveToFirst();
        c.close();
        // return values
        return contents;
    }
	public ArrayList<String> getValuesResources(String sql){
    	// create a new arraylist to put the resolved strings in
        ArrayList<String> contents = new ArrayList<String>();
        
        // open the database
        SQLiteDatabase database = this.getReadableDatabase();
        // create a new cursor pointing to that database
        Cursor c = database.rawQuery(sql, null);
        // if the cursor has rows
        if (c.moveToFirst()) {
            // iterate through cursor
            do {
                // each value is the name of a string resource
            	String stringName = c.getString(0);
            	// getIdentifier returns 0 when no string resource has that name, and getString
            	// then throws Resources.NotFoundException, so every value in the column must name
            	// an existing string.
            	int resID = myContext.getResources().getIdentifier(stringName, "string", myContext.getPackageName());
            	String res = myContext.getResources().getString(resID);
                // add resolved string to arraylist
            	contents.add(res);
            } while (c.moveToNext());
        }
        // set cursors position to beginning
        c.moveToFirst();
        c.close();
        // return resolved strings
        return contents;
    }
	
	/**
	 * Opens the old file directly rather than through the helper, and closes both cursor and
	 * handle before returning, ahead of createDataBase writing the new file.
	 */
	private ArrayList<String> getSharedOld(){
    	// create a new arraylist to put the shared place ids in
        ArrayList<String> contents = new ArrayList<String>();
        
        // open the old database
        SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME_OLD, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // create a new cursor pointing to that database
        Cursor c = database.rawQuery("SELECT id FROM places where shared = '1'", null);
        // if the cursor has rows
        if (c.moveToFirst()) {
            // iterate through cursor
            do {
            	String res = c.getString(0);
                // add id to arraylist
            	contents.add(res);
            } while (c.moveToNext());
        }
        // set cursors position to beginning
        c.moveToFirst();
        c.close();
        database.close();
        // return ids
        return contents;
    }
	
	/**
	 * strShared is pasted in as it is, so it must already be a list in parentheses, such as (3,
	 * 7).
	 */
	private void updateNewDatabase(String strShared){
		// open the database
        SQLiteDatabase database = this.getReadableDatabase();
		// rawQuery only compiles the statement; moveToFirst makes the cursor run it, and that is
		// what applies the UPDATE.
		Cursor c = database.rawQuery("UPDATE places SET shared = '1' WHERE id IN "+strShared, null);
		c.moveToFirst();
		c.close();
	}
	
 // For use with resource values:
	public String getValueStringResources(String sql, String position){
        // Returns the resolved string of the last row, or an empty string when no row matches; sql
        // must be a prefix ending in an open quote, as in ConstantsFormentera.
        String contents = "";
        
        // open the database
        SQLiteDatabase database = this.getReadableDatabase();
        // create a new cursor pointing to that database
        Cursor c = database.rawQuery( sql + String.valueOf(position).replace("'", "''") +"'", null );
        // if the cursor has rows
        if (c.moveToFirst()) {
            // iterate through cursor
            do {
                // each value is the name of a string resource
            	String stringName = c.getString(0);
            	// A name with no string resource fails here just as in getValuesResources.
            	int resID = myContext.getResources().getIdentifier(stringName, "string", myContext.getPackageName());
            	String res = myContext.getResources().getString(resID);
                // keep the last resolved string
            	contents = res;
            } while (c.moveToNext());
        }
        // set cursors position to beginning
        c.moveToFirst();
        c.close();
        // return resolved string
        return contents;
    }
	
	// Resolves drawable names to resource ids
	public ArrayList<Integer> getValuesInteger(String sql){
    	// create a new arraylist to put the resource ids in
        ArrayList<Integer> contents = new ArrayList<Integer>();
        
        // open the database
        SQLiteDatabase database = this.getReadableDatabase();
        // create a new cursor pointing to that database
        Cursor c = database.rawQuery(sql, null);
        // if the cursor has rows
        if (c.moveToFirst()) {
            // iterate through cursor
            do {
                // each value is the name of a drawable resource
            	String drawableName = c.getString(0);
            	// A name with no drawable resource adds 0 instead of failing, so callers see 0 for
            	// a missing image.
            	int resID = myContext.getResources().getIdentifier(drawableName, "drawable", myContext.getPackageName());
                // add resource id to arraylist
            	contents.add(resID);
            } while (c.moveToNext());
        }
        // set cursors position to beginning
        c.moveToFirst();
        c.close();
        // return resource ids
        return contents;
    }
	
	public ArrayList<String> getImagesString(String sql){
    	// create a new arraylist to put the image uris in
        ArrayList<String> contents = new ArrayList<String>();
        
        // open the database
        SQLiteDatabase database = this.getReadableDatabase();
        // create a new cursor pointing to that database
        Cursor c = database.rawQuery(sql, null);
        // if the cursor has rows
        if (c.moveToFirst()) {
            // iterate through cursor
            do {
                // each value is the name of a drawable resource
            	String drawableName = c.getString(0);
            	int resID = myContext.getResources().getIdentifier(drawableName, "drawable", myContext.getPackageName());
            	String photo = "drawable://" + resID;
                // add image uri to arraylist
            	contents.add(photo);
            } while (c.moveToNext());
        }
        // set cursors position to beginning
        c.moveToFirst();
        c.close();
        // return image uris
        return contents;
    }
	public Double getValueDouble(String sql, String position){
    	 // Stays null when no row matches, so unboxing the result to double then throws a
    	 // NullPointerException; with several rows the last one wins.
    	 Double contents = null;
         
         // open the database
         SQLiteDatabase database = this.getReadableDatabase();
         // create a new cursor pointing to that database
         Cursor c = database.rawQuery(sql + String.valueOf(position).replace("'", "''") +"'", null);
         // if the cursor has rows
         if (c.moveToFirst()) {
             // iterate through cursor
             do {
                 // keep the last value
                 contents = c.getDouble(0);
             } while (c.moveToNext());
         }
         // set cursors position to beginning
         c.moveToFirst();
         c.close();
         // return value
         return contents;
	}
	public String getValueString(String sql, String position){
        // An empty string comes back when no row matches; with several rows the last one wins.
        String contents = "";
        
        // open the database
        SQLiteDatabase database = this.getReadableDatabase();
        // create a new cursor pointing to that database
        Cursor c = database.rawQuery(sql + String.valueOf(position).replace("'", "''") +"'", null);
        // if the cursor has rows
        if (c.moveToFirst()) {
            // iterate through cursor
            do {
                // keep the last value
            	contents = c.getString(0);
            } while (c.moveToNext());
        }
        // set cursors position to beginning
        c.moveToFirst();
        c.close();
        // return value
        return contents;
    }
	// Resolves the drawable named by the first value of a query that takes the value as a parameter
	public int getDrawableParam(String sql, String value){
        // Unlike the prefix methods, value is bound to a ? placeholder, so sql needs exactly one
        // and no quoting is done here.
        Cursor c = this.getReadableDatabase().rawQuery(sql, new String[]{value});
        // No row, or a name with no drawable, both give 0.
        int resID = c.moveToFirst() ? myContext.getResources().getIdentifier(c.getString(0), "drawable", myContext.getPackageName()) : 0;
        c.close();
        return resID;
	}
	public void setValueString(String sql, String position){
    	// open the database
        SQLiteDatabase database = this.getReadableDatabase();
        // execSQL binds position to the single ?, as in SET_SHARED where it is the id of the place
        // to mark; nothing is returned.
        database.execSQL(sql, new String[]{position});
	}
 
}
