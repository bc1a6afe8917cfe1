/*
 * Scans camera frames for watermark payloads, looks each payload up in a local places database,
 * and shows a dialog that leads to the place's details screen, reports a mismatch, or offers a
 * download when the payload is unknown. onCreate binds the resolver service, and only when that
 * connection arrives are the resolver and the read listener handed to the surface view, so reads
 * begin after binding. Resolver callbacks swap the progress and resolve dialogs and offer standard
 * or rich payoffs. Rich payoff actions report their action token and then start an intent. Most
 * dialogs end by calling setReadingState on the surface view so that scanning resumes.
 */
package com.vm.formentera.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.SQLException;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.talbemex.reader.Payload;
import com.talbemex.reader.WatermarkReadResult;
import com.talbemex.resolver.ResolveResult;
import com.talbemex.resolver.ResolverService;
import com.talbemex.resolver.RichPayoffActionListener;
import com.talbemex.resolver.RichPayoffView;
import com.vm.formentera.R;
import com.vm.formentera.WebViewActivity;
import com.vm.formentera.menu.BaseActivity;
import com.vm.formentera.menu.DetailsItem;
import com.vm.formentera.util.DataBaseHelper;
import com.vm.formentera.util.Persistent;

import net.simonvt.menudrawer.MenuDrawer;

import java.io.IOException;
import java.util.HashMap;

/**
 * Activity that reads Talbemex watermarks from the camera and matches the
 * payload against the places database.
 */

public class FormenteraReader extends BaseActivity {
	/**
	 * Set when the service connection arrives and cleared on disconnect; the payoff and action
	 * handlers call it without a null check, so they run only while the binding is live.
	 */
	private ResolverService mResolver;
	/**
	 * Rebuilt in each onResume; soundAndVibration reads its vibration and sound flags, so a read
	 * must come after onResume has run.
	 */
	private Persistent persistent;
	private FormenteraSurfaceView mSurfaceView;

	private RichPayoffView mRichPayoffView;
	private Context mContext;

	private boolean mRichPayoffRendered = false;

	private String TAG = "FormenteraReader";

	private ProgressDialog mProgressDialog = null;
	/**
	 * Both dialogs are built in onCreate and are closed together by dismissProgressDialog.
	 */
	private Dialog mResolveDialog = null;
	final Handler handle = new Handler();

	/**
	 * In check mode this comes from the launching extras; in free-scan mode it is looked up by
	 * payload. Either way it goes to the details screen as the "position" extra.
	 */
	private String position = "";
	/**
	 * The payload stored for the requested place, which is compared with the payload just read.
	 */
	private String payloadDb = "";

	private SoundPool sndPool;
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Used as the key in soundPoolMap and as the sample id passed to play; play returns 0 while
	 * that sample is not ready, and the retry loop in soundAndVibration depends on that.
	 */
	private int soundID = 1;

	/**
	 * Each resolver outcome can follow either the resolve dialog or the template progress dialog,
	 * so both are dismissed; both must already exist, which onCreate ensures.
	 */
	private void dismissProgressDialog() {
		mProgressDialog.dismiss();
		mResolveDialog.dismiss();
	}

	/*
	 * Doubles single quotes so the value stays inside the quoted SQL literal.
	 */
	private static String quoteLiteral(String value) {
		// For example, it's becomes it''s; a null value passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.camera);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		cargarMenu(1);
		// The layout goes into the drawer's content area, and the view lookups below depend on it
		// already being in place.
		mMenuDrawer.setContentView(R.layout.digi);
		final RelativeLayout relativeTalbemex = (RelativeLayout) findViewById(R.id.relativeTalbemex);
		ImageButton imageButton = (ImageButton) findViewById(R.id.imageLogo);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mostrarWeb = new Intent(FormenteraReader.this,
						WebViewActivity.class);
				mostrarWeb.putExtra("url", "http://app.example/mobile/aboutus");
				startActivity(mostrarWeb);
			}
		});
		/*
		 * Without a camera the reader can't work, so the user is told and the
		 * reader background is greyed out.
		 */
		if (!deviceHasCamera()) {
			// The alert does not stop setup; the rest of onCreate still runs, including the
			// service binding.
			AlertDialog alert = new AlertDialog.Builder(this)
					.setTitle("Camera Detection")
					.setMessage("No Camera detected, aborting...")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									relativeTalbemex
											.setBackgroundColor(Color.parseColor("#b6b6b6"));
								}
							}).create();
			alert.show();
		}

		// The listeners below use this reference to build their dialogs and start activities.
		mContext = this;

		mRichPayoffView = (RichPayoffView) findViewById(R.id.richPayoff);
		// Actions tapped inside a rendered rich payoff are routed to mActionListener.
		mRichPayoffView.setRichPayoffActionListener(mActionListener);

		mSurfaceView = (FormenteraSurfaceView) findViewById(R.id.cameraView);

		Intent intent = new Intent(this, ResolverService.class);

		// BIND_AUTO_CREATE starts the service if needed; onServiceConnected is called later, and
		// only then are the listeners wired up.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		/*
		 * Dialog shown while the resolver works on a payload.
		 */
		mResolveDialog = new ResolverDialog(mContext);

		/*
		 * Progress dialog shown while a template is being downloaded.
		 */
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("Please wait. . .");
		// Horizontal style with the default maximum of 100, and not cancelable, so only
		// dismissProgressDialog closes it.
		mProgressDialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		// mResolver is null if the service never connected or has disconnected, and then the
		// removal is skipped.
		if (mResolver != null) {
			mResolver.removeOnResolvedListener(mResolveListener);
		}

		// Undoes the bind made in onCreate, whether or not the connection was ever established.
		unbindService(mConnection);

		// The pool exists only if at least one read played a sound.
		if (sndPool != null) {
			sndPool.release();
		}

		super.onDestroy();
	}

	// CHECK TO SEE IF DEVICE HAS A CAMERA
	private boolean deviceHasCamera() {
		Camera camera;
		try {
			// Opening the camera and releasing it at once is the test; a RuntimeException, such as
			// when the camera is held elsewhere, is treated as having no camera.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "failed to connect Camera", e);
			return false;
		}

		// ALWAYS CLOSE THE CAMERA WHEN YOU'RE FINISHED!!!
		camera.release();

		return true;
	}

	/*
	 * Listener that gets called when a watermark/fingerprint is read.
	 */
	private FormenteraSurfaceView.OnWatermarkReadListener mWatermarkReadListener = new FormenteraSurfaceView
			.OnWatermarkReadListener() {
		// Called on every read the surface view reports. It opens the database, gives feedback,
		// and then picks a dialog depending on whether the activity was started with extras.
		@Override
		public void onWatermarkRead(final WatermarkReadResult wm) {

			// Only the text before the first colon is used as the key; a payload text A:B:C gives
			// A.
			final String payload = wm.getPayload().toString().split(":")[0];

			DataBaseHelper myDbHelper = new DataBaseHelper(mContext);
			try {
				// The database is created and opened on every read; a creation failure ends in an
				// Error, and a SQLException from opening is rethrown to the surface view.
				myDbHelper.createDataBase();
			} catch (IOException ioe) {

				throw new Error("Unable to create database");

			}

			try {

				myDbHelper.openDataBase();

			} catch (SQLException sqle) {

				throw sqle;
			}
			// Feedback comes before any lookup, so it fires whether or not the payload matches.
			soundAndVibration();
			// Any extras at all put the handler in check mode, with "position" naming the place
			// that is expected.
			Bundle b = getIntent().getExtras();
			// Started for a given place: the read payload must match it
			if (b != null) {
				position = b.getString("position");
				// The query prefix and the escaped value are passed separately; the result is then
				// compared with equals, so it must not be null.
				payloadDb = myDbHelper.getValueString(
						"SELECT payload FROM places WHERE number = '", quoteLiteral(position));
				if(payloadDb.equals(payload)) {
					String name = myDbHelper.getValueStringResources(
							"SELECT name FROM places WHERE payload = '", quoteLiteral(payload));
					// The builder's own Ok listener does nothing; the real handler is attached to
					// the button after show.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							mContext);
					alertDialogBuilder
							.setMessage(getString(R.string.estas_en) + " "
									+ name + getString(R.string.hacer_foto))
									.setCancelable(false)
									.setPositiveButton("Ok",
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int id) {
										}
									});
					final AlertDialog alertDialog = alertDialogBuilder
							.create();
					// show alert
					alertDialog.show();

					// getButton returns the button only after show, so this call must follow it. A
					// listener set this way replaces the dialog's automatic dismissal, so the
					// handler closes the dialog itself.
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
					.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Finishes the reader and tears down the camera surface before
									// opening the details screen with the place number and
									// payload. CLEAR_TOP drops any activities above an existing
									// details screen in the task.
									finish();
									mSurfaceView.surfaceDestroyedNoArguments();
									Intent details = new Intent(mContext, DetailsItem.class);
									details.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									details.putExtra("position", position);
									details.putExtra("payload", payload);
									startActivity(details);
									alertDialog.dismiss();
								}
							});
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							mContext);
					alertDialogBuilder
							.setMessage(R.string.error_pos)
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {
								}
							});
					final AlertDialog alertDialog = alertDialogBuilder
							.create();
					// show alert
					alertDialog.show();
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// On a mismatch only scanning resumes and the dialog closes;
									// the reader stays open for another try.
									mSurfaceView
											.setReadingState();
									alertDialog.dismiss();
								}
							});
				}
				// In check mode the database is closed after both outcomes.
				myDbHelper.close();
			} else {
				// Free-scan mode: the place number and name are both found by payload, and the
				// database is closed before any dialog is shown.
				position = myDbHelper.getValueString(
						"SELECT number FROM places WHERE payload = '", quoteLiteral(payload));
				String name = myDbHelper.getValueStringResources(
						"SELECT name FROM places WHERE payload = '", quoteLiteral(payload));
				myDbHelper.close();
				// An empty number means no place has this payload.
				if(position.isEmpty()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							mContext);
					alertDialogBuilder
							.setMessage(R.string.no_wm)
							.setCancelable(false)
							.setPositiveButton(R.string.descargar, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									try {
										// Opens the store listing by its store scheme. If no app
										// handles that scheme, ActivityNotFoundException triggers
										// the same listing as a web address.
										startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("market://details?id=com.aquamobile.apps")));
									} catch (android.content.ActivityNotFoundException anfe) {
										startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("http://play.google.com/store/apps/details?id=com.aquamobile.apps")));
									}
								}
							})
									.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Cancel resumes scanning; choosing download leaves
											// scanning paused.
											mSurfaceView
													.setReadingState();
										}
									});
					final AlertDialog alertDialog = alertDialogBuilder
							.create();
					alertDialog.show();
				} else {
					// Same flow as the check-mode match, but the details intent carries no
					// CLEAR_TOP flag.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							mContext);
					alertDialogBuilder
							.setMessage(getString(R.string.estas_en) + " "
									+ name + getString(R.string.hacer_foto))
									.setCancelable(false)
									.setPositiveButton("Ok",
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int id) {
										}
									});
					final AlertDialog alertDialog = alertDialogBuilder
							.create();
					// show alert
					alertDialog.show();
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
											mSurfaceView.surfaceDestroyedNoArguments();
											Intent details = new Intent(
													mContext, DetailsItem.class);
											details.putExtra("position",position);
											details.putExtra("payload", payload);
											startActivity(details);
											alertDialog.dismiss();

										}
									});
				}
			}
		}
	};

	/*
	 * The resolve listener provides information about the state of the resolver
	 * and is used to initially open payload's website or it can be used to show
	 * an error to the user if the resolve failed.
	 */
	private ResolverService.OnResolvedListener mResolveListener = new ResolverService.OnResolvedListener() {
		/*
		 * Called when a template is being downloaded to the Resolver so the
		 * user can track the downloads progress to see how long the template
		 * download may take.
		 */
		@Override
		public void onUpdateResolveProgress(final float progress) {
			Log.i(TAG, "Template download: " + progress);

			// Every progress update hides the resolve dialog and keeps the progress dialog up. The
			// cast truncates, so 42.7 shows as 42.
			mResolveDialog.dismiss();
			mProgressDialog.show();
			mProgressDialog.setProgress((int) progress);
		}

		/*
		 * Provides an error if we failed to resolve the payload for some reason
		 * (could be network, authorization, etc.)
		 */
		@Override
		public void onError(final Payload payload) {
			// Only the dialogs close here; scanning is not restarted.
			dismissProgressDialog();
		}

		@Override
		public void onResolvedUnknown(final ResolveResult result) {
			// mProgressDialog is assigned in onCreate, so this check passes once onCreate has run.
			if (mProgressDialog != null) {
				dismissProgressDialog();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				// Shows the raw payload data; Ok cancels the dialog and resumes scanning.
				builder.setTitle("Resolved Unknown")
						.setMessage(
								"Payload: "
										+ result.getPayload()
										.getPayloadData())
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
										mSurfaceView
												.setReadingState();
									}
								});

				// create alert dialog
				AlertDialog alert = builder.create();

				// show it
				alert.show();
			}
		}

		/*
		 * Called when a standard payoff is resolved so we can allow the user to
		 * open the standard payoff.
		 */
		@Override
		public void onResolvedWithPayoff(final ResolveResult result) {
			dismissProgressDialog();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					mContext);
			// Both buttons resume scanning. Open also reports the payoff's action token and opens
			// its content as a URI.
			builder.setTitle("Resolved Standard Payoff")
					.setMessage(
							"Payload: "
									+ result.getPayload()
									.getPayloadData()
									+ "\nDescription: "
									+ result.getStandardPayoff()
									.getDescription() + "\nURL: "
									+ result.getStandardPayoff()
									.getContent())
									.setPositiveButton(
											"Open",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
													mSurfaceView
															.setReadingState();

													/*
													 * Report an action
													 * when the user
													 * goes to a
													 * standard payoff.
													 */
													mResolver
															.reportAction(result
																	.getStandardPayoff()
																	.getActionToken());

													// Open standard
													// payoff
													Intent i = new Intent(
															Intent.ACTION_VIEW);
													// The payoff content is used as the URI for
													// ACTION_VIEW.
													i.setData(Uri
															.parse(result
																	.getStandardPayoff()
																	.getContent()));
													mContext.startActivity(i);
												}
											})
											.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
															mSurfaceView
															.setReadingState();
														}
													});

			// create alert dialog
			AlertDialog alert = builder.create();

			// show it
			alert.show();
		}

		/*
		 * Called when a rich payoff is resolved so we can allow the user to
		 * view the Rich Payoff.
		 */
		@Override
		public void onResolvedWithRichPayoff(final ResolveResult result) {
			dismissProgressDialog();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					mContext);
			// Render resumes scanning and draws the payoff in mRichPayoffView, whose actions then
			// come back through mActionListener.
			builder.setTitle("Resolved Rich Payoff")
					.setMessage(
							"Payload: "
									+ result.getPayload()
									.getPayloadData()
									+ "\nDescription: "
									+ result.getRichPayoff()
									.getDescription())
									.setPositiveButton(
											"Render",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();

													mSurfaceView
													.setReadingState();
													mRichPayoffView
													.renderRichPayoff(result);
													mRichPayoffRendered = true;
												}
											})
											.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
															mSurfaceView
															.setReadingState();
														}
													});

			// create alert dialog
			AlertDialog alert = builder.create();

			// show it
			alert.show();
		}

		@Override
		public void onTemplateError(ResolveResult result) {
			// Unlike onError, this also sets the surface view back to reading.
			dismissProgressDialog();
			mSurfaceView.setReadingState();

			Log.i(TAG, "Got template error");
		}
	};

	/**
	 * The outcome of each reportAction call is only logged, with the HTTP status on failure.
	 */
	private ResolverService.OnReportActionListener mReportActionListener = new ResolverService.OnReportActionListener() {
		@Override
		public void onSuccess(String actionToken) {
			Log.i(TAG, "reportAction successful for: " + actionToken);
		}

		@Override
		public void onFailed(String actionToken, int httpStatusCode) {
			Log.i(TAG, "reportAction failed for: " + actionToken
					+ " status code: " + httpStatusCode);
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast holds only for a binder of the ResolverBinder type, meaning a service bound
			// in the same process.
			mResolver = ((ResolverService.ResolverBinder) service).getService();

			mResolver.setOnResolvedListener(mResolveListener);
			mResolver.setOnReportActionListener(mReportActionListener);

			// The read listener is attached only here, so no read reaches mWatermarkReadListener
			// before the service connects.
			mSurfaceView.setResolver(mResolver);
			mSurfaceView.setWatermarkReadListener(mWatermarkReadListener);

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the reference is cleared; the listeners set on the service are left as they
			// are.
			mResolver = null;
		}
	};

	@SuppressWarnings("deprecation")
	private RichPayoffActionListener mActionListener = new RichPayoffActionListener() {
		@Override
		public void onCalendarAction(ResolveResult result, long startTime,
				long endTime, String title, String location,
				String description, String actionToken) {
			mResolver.reportAction(actionToken);

			Intent intent = new Intent(Intent.ACTION_EDIT);
			// This event item type with these extras opens an event editor prefilled with the
			// given times, title, place and description.
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", startTime);
			intent.putExtra("allDay", false);
			intent.putExtra("endTime", endTime);
			intent.putExtra("title", title);
			intent.putExtra("eventLocation", location);
			intent.putExtra("description", description);

			mContext.startActivity(intent);
		}

		@Override
		public void onCallAction(ResolveResult result, String phoneNo,
				String actionToken) {
			mResolver.reportAction(actionToken);

			// ACTION_VIEW on a tel: URI opens the dialer with the number filled in.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("tel:" + phoneNo)));
		}

		@Override
		public void onEmailAction(ResolveResult result, String toAddress,
				String subject, String body, String actionToken) {
			mResolver.reportAction(actionToken);

			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// EXTRA_EMAIL takes an array, so the single address is wrapped in one.
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { toAddress });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			// A missing mail app is caught and printed; the other actions have no such catch.
			try {
				mContext.startActivity(emailIntent);
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onFAQAction() {
			// Ignoring FAQ action. . .
		}

		@Override
		public void onMapAction(ResolveResult result, String mapQuery,
				String actionToken) {
			mResolver.reportAction(actionToken);

			// Open map query
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(mapQuery)));
		}

		@Override
		public void onNearestAction(ResolveResult result, String mapQuery,
				String actionToken) {
			mResolver.reportAction(actionToken);

			/*
			 * Append the last known network location to the map query and
			 * open it; nothing happens if no location is known.
			 */
			LocationManager lm = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			// Only the network provider's last fix is consulted.
			Location location = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				// For example, a query ending q=cafe with a fix at 39.0, 1.4 becomes
				// q=cafe&near=39.0,1.4.
				StringBuilder url = new StringBuilder(mapQuery);
				url.append("&near=");
				url.append(location.getLatitude());
				url.append(",");
				url.append(location.getLongitude());

				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(url.toString())));
			}
		}

		@Override
		public void onRedirectAction(ResolveResult result, String url,
				String actionToken) {
			mResolver.reportAction(actionToken);

			// Open redirect in a browser
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			mContext.startActivity(i);
		}

		@Override
		public void onShareAction(ResolveResult result, String shareText,
				String actionToken) {
			mResolver.reportAction(actionToken);

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);

			// The chooser makes the user pick the sharing app each time.
			mContext.startActivity(Intent.createChooser(sharingIntent,
					"Share using"));
		}

		@Override
		public void onRichPayoffInjected(ResolveResult result) {

		}

		@Override
		public void onInvalidAction(ResolveResult result) {

		}

		@Override
		public void onVideoAction(ResolveResult result, String url,
				String actionToken) {
			mResolver.reportAction(actionToken);

			// Open video query in browser
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			mContext.startActivity(i);
		}
	};

	@Override
	public void onBackPressed() {
		// Back first closes an open or opening drawer, and leaves the activity only when the
		// drawer is closed.
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
		} else {
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume from a private preferences file, so changes made to settings
		// elsewhere are picked up.
		persistent = new Persistent(getApplicationContext()
				.getSharedPreferences("CLIC2C", Context.MODE_PRIVATE),
				getApplicationContext());
		/*
		 * When the activity comes back, tell the surface view to continue
		 * scanning.
		 */
		mSurfaceView.setReadingState();
	}

	// Vibrar y reproducir sonido
	private void soundAndVibration() {
		// Configurar vibrador
		if (persistent.getVibration()) {
			// Vibrates for 150 ms when the vibration setting is on.
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(150);
		}

		// Reproducir sonido
		if (persistent.getSound()) {
			// The SoundPool is created and the sample loaded on the first read, and released in
			// onDestroy. At most 4 streams play at once.
			if (sndPool == null) {
				sndPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
				soundPoolMap = new HashMap<>();
				// load is asynchronous, so the sample may not be ready the first time play is
				// called.
				soundPoolMap.put(soundID, sndPool.load(this, R.raw.clic2c, 1));
			}

			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			float curVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales to the music stream's volume: a current level of 5 out of a maximum of 15
			// plays at about 0.33 on both channels. Both values are floats, so the division keeps
			// the fraction.
			float leftVolume = curVolume / maxVolume;
			float rightVolume = curVolume / maxVolume;
			int priority = 1;
			int no_loop = 0;
			float normal_playback_rate = 1f;
			int streamid;
			// Retry until the sound has finished loading and starts playing
			do {
				streamid = sndPool.play(soundID, leftVolume, rightVolume,
						priority, no_loop, normal_playback_rate);
				// play returns 0 until the sample is loaded; the loop sleeps 50 ms between tries
				// on the calling thread, so the read handler waits until the sound starts.
				if (streamid == 0) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} while (streamid == 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button toggles the menu drawer rather than navigating up, even though
				// the action bar shows the up arrow.
				mMenuDrawer.toggleMenu();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
