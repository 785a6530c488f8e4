/*
 * Reads an email from the user, checks its format, saves it under KEY_EMAIL and opens Usuarios
 * marked with KEY_INICIA_DESDE_SOCIAL. onCreate fills the field with any saved email, and the
 * button runs ingresar.
 */
package chess.vendo.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import chess.vendo.R;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.usuarios.activities.Usuarios;

/**
 * Sign-in with the user's email. The email is saved (KEY_EMAIL) and Usuarios checks it with the
 * server (vendo_login_v2) when fetching the companies and sellers enabled for it.
 */
public class Social extends AppCompatActivity {

	private EditText et_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.init(getApplicationContext());
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_social);
		et_email = findViewById(R.id.et_email);
		// Shows the last saved email so it can be reused; the field is empty when none is saved.
		et_email.setText(Util.cargarPreferencia("KEY_EMAIL", "", getApplicationContext()));
		Button btn_ingresar = findViewById(R.id.btn_ingresar);
		btn_ingresar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ingresar();
			}
		});
	}

	private void ingresar() {
		String email = et_email.getText().toString().trim().toLowerCase();
		// An invalid email leaves the screen open and saves nothing.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			et_email.setError(getString(R.string.inicio_correo_invalido));
			return;
		}
		Util.guardarPreferencia("KEY_EMAIL", email, getApplicationContext());
		Util.guardaLog("Social: ingreso con correo " + email, getApplicationContext());
		Intent intent = new Intent(this, Usuarios.class);
		intent.putExtra("KEY_INICIA_DESDE_SOCIAL", "SI");
		startActivity(intent);
		// Closing this screen keeps it off the back stack, so Back from Usuarios does not return
		// here.
		finish();
	}
}
