/*
 * Shows the splash layout, then after 750 ms sends first-time users to the tutorial and everyone
 * else to the passport screen. onCreate queues one Message on splashHandler. onKeyDown can change
 * that queued message's what before delivery, so Back during the wait ends the process instead.
 */
package com.vm.formentera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.vm.formentera.menu.PassportActivity;

public class SplashScreenActivity extends SherlockActivity {
	
	/**
	 * The same object is queued and later edited, so it must not be recreated or queued a second
	 * time.
	 */
	Message msg = new Message();
	
	private static final int STOPSPLASH = 0;
	private static final int ANOTHER = 1;

	private static final long SPLASHTIME = 750;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		
		msg.what = STOPSPLASH;
		splashHandler.sendMessageDelayed(msg, SPLASHTIME);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	 // Turns the pending splash message into a process kill
	    	 msg.what = ANOTHER;
	         ret = false;
	     } else {
	         ret = super.onKeyDown(keyCode, event);
	     }
	     return ret;
	}
	
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				// A missing key reads as true, so a fresh install counts as first boot; the flag
				// is then cleared, so the tutorial opens from here only once.
				boolean flagfirstboot = getSharedPreferences("BOOT_PREF", MODE_PRIVATE).getBoolean("firstboot", true);
				if(flagfirstboot){
					Intent s = new Intent(getApplicationContext(),StandardActivity.class);
					s.putExtra("tutorial", "splash");
					startActivity(s);
					SharedPreferences.Editor editor = getSharedPreferences("BOOT_PREF", MODE_PRIVATE).edit();
			          // Storing data
			          editor.putBoolean("firstboot", false);

			          // commit changes
			          editor.commit();
				}
				else{
					Intent s = new Intent(getApplicationContext(),PassportActivity.class);
					startActivity(s);
				}
				// Called right after startActivity so the fade applies to this switch; finish
				// removes the splash from the back stack.
				SplashScreenActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				SplashScreenActivity.this.finish();
				break;
			// Falls through to default, which only breaks.
			case ANOTHER:
				int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
