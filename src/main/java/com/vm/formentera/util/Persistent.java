/*
 * Keeps the sound and vibration switches in SharedPreferences under SOUND and VIBRATION, both true
 * by default. The setters change only the fields; store must be called to commit them, and load
 * reads the saved values back over any unsaved ones.
 */
package com.vm.formentera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Persistent {

	private SharedPreferences settings = null;
	
	private boolean	sound = true;
	private boolean vibration = true;
	
	public Persistent(SharedPreferences set, Context c) {
		settings = set;
		
		load();
	}
	
	public void load() {
		
		sound = settings.getBoolean("SOUND", true);
		vibration = settings.getBoolean("VIBRATION", true);
	}
	
	public void store() {
		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean("SOUND", sound);
		editor.putBoolean("VIBRATION", vibration);
		
		editor.commit();
	}
	
	//--- getters
	
	public boolean getSound() {
		return sound;
	}
	public boolean getVibration() {
		return vibration;
	}
	
	//--- setters
	
	public void setSound(boolean s) {
		sound = s;
	}	
	public void setVibration(boolean v) {
		vibration = v;
	}
}
