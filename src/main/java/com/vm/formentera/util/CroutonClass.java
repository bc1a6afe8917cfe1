/*
 * Shows a Crouton message on an activity with the given text, background colour and display
 * duration; each call builds a fresh style and configuration, so calls share nothing.
 */
package com.vm.formentera.util;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class CroutonClass {

	public void makeCrouton(Activity act, int croutonDuration, String text, int colour) {
		Style croutonStyle = new Style.Builder().setBackgroundColorValue(colour).build();
		
		Configuration croutonConfiguration = new Configuration.Builder().setDuration(croutonDuration).build();
		
		Crouton crouton = Crouton.makeText(act, text, croutonStyle);
		
		crouton.setConfiguration(croutonConfiguration).show();
		
	}
}
