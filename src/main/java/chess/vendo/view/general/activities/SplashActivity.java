/*
 * Shows a portrait, untitled splash screen that loops a bundled intro video while a one-second
 * timer runs, then opens LaunchActivity and finishes itself. onCreate prepares the app folder,
 * initializes Util, schedules the timer, and stores the Firebase token and the notification
 * channel flag in preferences. onResume sets up the video. onStop cancels the pending timer, so a
 * splash that leaves the foreground does not open the next screen. onRestart then schedules a
 * fresh task on a fresh Timer, because a cancelled Timer or an already scheduled TimerTask cannot
 * be scheduled again.
 */
package chess.vendo.view.general.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import chess.vendo.R;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.LaunchActivity;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.jalnelin.MyInstanceIDListenerService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

	/**
	 * Milliseconds before iniciarApp runs; 1000 ms gives a one-second splash whatever the length
	 * of the video.
	 */
	private static final long SPLASH_SCREEN_DELAY = 1000;

	private TimerTask task;
	private Timer timer;
	private VideoView myVideoView;

	DatabaseManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		// A failure to create the app folder only logs and shows a toast; startup carries on
		// either way.
		try {
			File folder1 = new File(Constantes.RUTA_COMPLETA);
			Log.d("MAKE DIR",""+folder1.mkdirs());
			folder1.mkdirs();
		} catch(Exception e){
			Log.d("MAKE DIR",e.getMessage().toString());
			Toast.makeText(getApplicationContext(), "Error Creating Directory, please check your SD card.", Toast.LENGTH_LONG).show();
		}
		Util.init(getApplicationContext());

		myVideoView = (VideoView)findViewById(R.id.myVideoView);

		task = new TimerTask() {
			public void run() {
				iniciarApp();
			}
		};

		timer = new Timer();

		try {
			myVideoView.setZOrderOnTop(false);

			try {
				if (timer != null) {
					timer.cancel();
					timer = new Timer();

					// The task fires once after SPLASH_SCREEN_DELAY, on the Timer's own background
					// thread, whether or not the video has finished.
					timer.schedule(task, SPLASH_SCREEN_DELAY);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d("IMEI",Util.obtenerImeiOriginal(getApplicationContext()));


		}catch(Exception e){

		}

		// FIREBASE PUSH NOTIFICATIONS
		try{
			startService(new Intent(this, MyInstanceIDListenerService.class));
		}catch(Exception e){
		}

		try{
			// getToken can return null before Firebase has issued a token, so only a non-empty
			// value overwrites the stored TOKEN_FIREBASE preference.
			String token = FirebaseInstanceId.getInstance().getToken();

			if(token!=null && !token.isEmpty()){
				Util.guardarPreferencia("TOKEN_FIREBASE",token,getApplicationContext());
			}
		}catch(Exception e){
		}
		try {
			createNotificationChannel();
		}catch(Exception e){
            e.printStackTrace();
		}
	}
	// FIREBASE NOTIFS
	private void createNotificationChannel() {
		String name = getString(R.string.channel_name);
		String description = getString(R.string.channel_description);
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel channel = new NotificationChannel("notificacionesV2", name, importance);
		channel.setDescription(description);
		// Register the channel with the system; you can't change the importance
		// or other notification behaviors after this
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(channel);
		// The isChannelCreado flag is written only after createNotificationChannel returns, so a
		// call that throws leaves it unset.
		Util.guardarPreferencia("isChannelCreado","true",getApplicationContext());
	}

	/**
	 * Runs on the Timer thread rather than the UI thread. finish removes the splash, so Back from
	 * LaunchActivity does not return here.
	 */
	private void iniciarApp() {
		Intent i = new Intent(new Intent(SplashActivity.this, LaunchActivity.class));

		i.setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP|
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		this.startActivity(i);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		task = new TimerTask() {
			public void run() {
				iniciarApp();
			}
		};
		timer = new Timer();
		timer.schedule(task, SPLASH_SCREEN_DELAY);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Setting translucent window
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		this.getResources().getIdentifier("itro.mp4", "raw", getPackageName());
		// Builds an android.resource URI that points at the raw itro video inside this package.
		String video = "android.resource://" + getPackageName() + "/" + R.raw.itro;

		try{
			Uri uri = Uri.parse(video);

			myVideoView.setMediaController(null);
			myVideoView.setVideoURI(uri);

		}catch(Exception e){
			Log.e("Error",e.getMessage());
			e.printStackTrace();
		}

		myVideoView.requestFocus();
		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				myVideoView.start();
			}
		});

		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion loops the video until the timer moves the user on.
				myVideoView.start();
			}
		});

	}
}
