/*
 * Runs before the rest of the app: it shows a looping seven-slide explanation of permission uses,
 * asks for runtime permissions through Dexter, and once all are granted opens one of three screens
 * chosen from stored preferences. A Runnable and a main-thread Handler drive the slideshow: the
 * Runnable advances the shared index ind every 4000 ms and sends a Bundle of title, text and index
 * to the Handler, which updates the two TextSwitchers and the ViewFlipper. The allow button starts
 * the permission check; the deny button closes the app's task. A permanent denial leads to a
 * dialog that can open this app's system settings page.
 */
package chess.validapermisos;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.activities.ActividadPaises;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.usuarios.activities.Usuarios;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class MainValidaPermisos extends AppCompatActivity {

	public static Typeface typeface_regular;
	public static Typeface typeface_roboto_regular;
	private Button btn_permitir;
	private Button btn_denegar;
	private final String TAG = "MainValidaPermisos";
	private Context context;
	private TextSwitcher viewflipperTitle;
	private TextSwitcher viewflippertext;
	private ViewFlipper viewFlipper;
	// Parallel to gallery_grid_Images: entry i of each array describes the same slide, so all
	// three must keep seven entries in the same order.
	private String arrTitle[] = new String[7];
	private String arrText[] = new String[7];
	// Starts at -1 so the first run of the Runnable, which increments before reading, shows slide
	// 0.
	private int ind = -1;
	private Handler handleFlipper;
	private Runnable runnableFlipper;
	private int sec = 0;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		Util.init(getApplicationContext());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_valida_permisos);
		try {
			arrTitle[0] = "Tu seguridad nos importa";
			arrTitle[1] = "Tu ubicación";
			arrTitle[2] = "Saber con que redes te conectas";
			arrTitle[3] = "Acceder a la memoria externa";
			arrTitle[4] = "Despertar el dispositivo";
			arrTitle[5] = "Realizar llamadas";
			arrTitle[6] = "Tomar fotos";
			arrText[0] = "Nuestra App no divulga ni sustrae información personal del usuario.";
			arrText[1] = "Necesitamos conocer tu ubicación para que funcione SIGO";
			arrText[2] = "Para optimizar el consumo de datos";
			arrText[3] = "Para guardar tus pedidos en la App";
			arrText[4] = "Este permiso es utilizado para permitir el envío de datos cuando no estas utilizando el equipo.";
			arrText[5] = "Utilizado en el caso de que quieras contactarte con un cliente";
			arrText[6] = "Solo para tomar fotos desde la App. No vamos a acceder a tus fotos personales.";
		}catch (Exception e){
			e.printStackTrace();
		}
		viewflipperTitle = findViewById(R.id.viewflipperTitle);
		viewflippertext = findViewById(R.id.viewflippertext);
		viewFlipper = findViewById(R.id.viewFlipper);
		// Stays hidden until the Handler shows the first slide and makes it visible.
		viewFlipper.setVisibility(View.INVISIBLE);
		btn_permitir =  findViewById(R.id.btn_permitir);
		btn_denegar =  findViewById(R.id.btn_denegar);
		//Permisos
		btn_permitir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				validaPermisos();
			}
		});
		//Salir de la App
		btn_denegar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Finishes this activity and every activity below it in the same task, so
				// declining leaves the app.
				finishAffinity();
			}
		});
		typeface_regular = Typeface.createFromAsset(context.getAssets(),"OpenSans-Regular.ttf");
		// Images are added in array order, so child i of the flipper matches arrTitle[i] and
		// arrText[i]; the Handler's setDisplayedChild relies on this.
		for (int image : gallery_grid_Images) {
			try {
				setFlipperImage(image);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		try {
			viewflipperTitle.setInAnimation(inFromRightAnimation());
			viewflipperTitle.setOutAnimation(outToLeftAnimation());
			viewflippertext.setInAnimation(inFromRightAnimation());
			viewflippertext.setOutAnimation(outToLeftAnimation());
			if (handleFlipper == null) {
				// The no-argument Handler binds to the looper of the thread running onCreate, the
				// main thread, so handleMessage may touch views. Each of the keys msg, title and
				// ind is optional and applied only when present.
				handleFlipper = new Handler() {
					@Override
					public void handleMessage( Message msg ) {
						super.handleMessage(msg);
						if (msg.getData() != null) {
							try {
								Log.i(TAG, "handleFlipper Called");
								String msgText = msg.getData().getString("msg");
								String titleText = msg.getData().getString("title");
								String ind = msg.getData().getString("ind");
								if (msgText != null) {
									viewflippertext.setText(msgText);
								}
								if (titleText != null) {
									viewflipperTitle.setText(titleText);
								}
								if (ind != null) {
									viewFlipper.setInAnimation(inFromRightAnimation());
									viewFlipper.setOutAnimation(outToLeftAnimation());
									// The index travels as a string and is parsed back; for
									// example "3" shows the fourth image.
									viewFlipper.setDisplayedChild(Integer.parseInt(ind));
									viewFlipper.setVisibility(View.VISIBLE);
								}
							}catch (Exception e){

							}
						}
					}
				};
				ind = -1;
				runnableFlipper = new Runnable() {
					@Override
					public void run() {
						// Wraps after the last slide, giving the sequence 0, 1, ..., 6, 0, 1 and
						// so on.
						ind = ind + 1;
						if (ind > 6)
							ind = 0;
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("title", arrTitle[ind]);
						bundle.putString("msg", arrText[ind]);
						bundle.putString("ind", String.valueOf(ind));
						message.setData(bundle);
						handleFlipper.sendMessage(message);
						// Reschedules itself every 4000 ms with no end. The loop stops
						// through removeCallbacks in iniciarApp or when onDestroy runs.
						handleFlipper.postDelayed(this, 4000);
					}
				};
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			// A zero delay still queues the first run until after onCreate returns, so both
			// setFactory calls below have run before any setText reaches the switchers.
			if (handleFlipper != null && runnableFlipper != null)
				handleFlipper.postDelayed(runnableFlipper, 0);
		}catch (Exception e){
			e.printStackTrace();
		}

		// The factory builds the views the title switcher alternates between: centred, 26 sp, at
		// most two lines.
		viewflipperTitle.setFactory(new ViewSwitcher.ViewFactory() {

			public View makeView() {
				TextView textView = new TextView(MainValidaPermisos.this);
				textView.setPadding(15, 0, 15, 0);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.gray_fafafa));
				textView.setTextSize(26);
				textView.setTypeface(typeface_roboto_regular, Typeface.NORMAL);
				textView.setMaxLines(2);
				return textView;
			}
		});

		// Same approach for the body text, at 16 sp and up to three lines.
		viewflippertext.setFactory(new ViewSwitcher.ViewFactory() {

			public View makeView() {
				// create new textView and set the properties like colour, size,
				// etc
				TextView textView = new TextView(MainValidaPermisos.this);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.gray_fafafa));
				textView.setPadding(15, 0, 15, 0);
				textView.setTextSize(16);
				textView.setTypeface(typeface_roboto_regular, Typeface.NORMAL);
				textView.setMaxLines(3);
				return textView;
			}
		});
	}

	// Wraps the drawable in an ImageView, as its background, and appends it as the flipper's next
	// child.
	private void setFlipperImage( int res ) {
		Log.i("Set Filpper Called", res + "");

		ImageView image = new ImageView(getApplicationContext());
		image.setBackgroundResource(res);
		try {
			viewFlipper.addView(image);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	// A field initializer, so it is filled before onCreate iterates over it; seven entries,
	// matching the wrap at index 6.
	int gallery_grid_Images[] = {
			R.drawable.permiso_nodivulga_256,
			R.drawable.permiso_ubica_256,
			R.drawable.permiso_redes_256,
			R.drawable.permiso_memoria_256,
			R.drawable.permiso_despertar_256,
			R.drawable.permiso_llamadas_256,
			R.drawable.permiso_camara_256
	};

	/**
	 * Funcion para tildar todos los permisos necesarios
	 * para el correcto funcionamiento de la App
	 */
	public void validaPermisos() {
		String[] PERMISSIONS = null;
		// From API 33 the storage permissions are left out, so the list has four entries instead
		// of six.
		if (Build.VERSION.SDK_INT >= 33) {
			//Android 13
			PERMISSIONS = new String[]{
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.CAMERA
			};
		} else {
			PERMISSIONS = new String[]{
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA
			};
		}
		// Only on API 29 is background location added; since 29 is below 33, the six-entry list
		// grows to seven.
		if (Build.VERSION.SDK_INT == 29) {
			//Solicitando BACKGROUND para localizacion
			PERMISSIONS = Arrays.copyOf(PERMISSIONS, PERMISSIONS.length + 1);
			PERMISSIONS[PERMISSIONS.length - 1] = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
		}
		// Dexter checks the listed permissions, prompts for the ones still missing, and reports
		// the outcome to the listener on the calling thread because of onSameThread.
		Dexter.withContext(this)
				.withPermissions(PERMISSIONS
				)
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked( MultiplePermissionsReport report ) {
						// The two checks are independent. If some permission is denied but none
						// permanently, neither branch runs and the user stays here until pressing
						// allow again.
						if (report.areAllPermissionsGranted()) {
							iniciarApp();
						}
						if (report.isAnyPermissionPermanentlyDenied()) {
							showSettingsDialog();
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown( List<PermissionRequest> permissions, PermissionToken token ) {
						// Goes straight to the system prompt without showing an explanation of its
						// own; the slideshow serves that role.
						token.continuePermissionRequest();
					}
				}).onSameThread()
				.check();
	}

	protected Animation inFromRightAnimation() {

		// Moves horizontally from one parent width to the right back to its place over 1000 ms,
		// speeding up; the vertical position stays fixed.
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(1000);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	protected Animation outToLeftAnimation() {
		// Mirror of the entry animation: from its place to one parent width to the left.
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(1000);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Dialog con aviso si no se aceptaron todos los permisos
	 */
	private void showSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Ups! parece que no confirmaste todos los permisos.");
		builder.setMessage("Esta aplicación requiere que aceptes todos los permisos. Desde el menú de información de la aplicación podes acceder a los permisos y confirmarlos.");
		builder.setPositiveButton("Ir a confirmación", new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				// The dialog is dismissed before leaving for settings.
				dialog.cancel();
				openSettings();
			}
		});
		builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				// Only dismisses the dialog, despite the label; the activity stays open.
				dialog.cancel();
			}
		});
		builder.show();
	}

	private void openSettings() {
		// Opens the system details page for this package, where the user can grant permissions by
		// hand. Nothing in this activity re-checks on return, so the user has to press allow
		// again.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivityForResult(intent, 101);
	}

	/**
	 * Funcion para iniciar la actividad
	 */
	private void iniciarApp() {
		// Chooses the next screen. An empty stored email leads to ActividadPaises; an email with
		// no stored seller object leads to Usuarios, flagged as started from social; having both
		// leads to Cliente.
		String email = Util.cargarPreferencia("KEY_EMAIL","",getApplicationContext());
		VendedorVO vendedorVO = (VendedorVO)Util.cargarPreferenciaObjetoSerializado("vendedor",getApplicationContext(),VendedorVO.class);
		Intent i;
		if(email.isEmpty()){
			i = new Intent(new Intent(MainValidaPermisos.this, ActividadPaises.class));
		} else if(vendedorVO == null){
			i = new Intent(MainValidaPermisos.this, Usuarios.class);
			i.putExtra("KEY_INICIA_DESDE_SOCIAL","SI");
		} else {
			i = new Intent(new Intent(MainValidaPermisos.this, Cliente.class));
			// CLEAR_TOP removes activities above an existing Cliente, and REORDER_TO_FRONT brings
			// an existing instance forward instead of stacking a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		try {
			// Stops the slideshow loop before leaving, so no further slide messages are posted for
			// this activity.
			handleFlipper.removeCallbacks(runnableFlipper);
		}catch (Exception e){
			e.printStackTrace();
		}
		startActivity(i);
		// Removes this screen from the back stack, so Back from the next screen does not return
		// here.
		finish();
	}

	@Override
	protected void onDestroy() {
		if (handleFlipper != null) {
			// A null token removes every pending callback and message, so neither the Runnable nor
			// a queued slide update reaches views after destruction.
			handleFlipper.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
