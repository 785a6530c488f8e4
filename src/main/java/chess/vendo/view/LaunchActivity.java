package chess.vendo.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import chess.validapermisos.MainValidaPermisos;
import chess.vendo.clases.VendedorVO;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.activities.ActividadPaises;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.usuarios.activities.Usuarios;

/**
 * Screen the splash opens. It shows nothing: if a permission MainValidaPermisos asks for
 * is missing it opens that screen (which goes on by itself once granted); with all granted it goes
 * straight to the screen that fits the saved user (see siguientePantalla).
 */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.init(getApplicationContext());
		Intent i;
		if (tienePermisos(this)) {
			i = siguientePantalla(this);
		} else {
			i = new Intent(this, MainValidaPermisos.class);
		}
		startActivity(i);
		finish();
	}

	/**
	 * The same permissions MainValidaPermisos.validaPermisos asks for on this Android level.
	 */
	static boolean tienePermisos(Context ctx) {
		String[] permisos;
		if (Build.VERSION.SDK_INT >= 33) {
			permisos = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA};
		} else {
			permisos = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
		}
		for (String permiso : permisos) {
			if (ctx.checkSelfPermission(permiso) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return Build.VERSION.SDK_INT != 29
				|| ctx.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Same order as MainValidaPermisos.iniciarApp: with no saved email the country is chosen
	 * (ActividadPaises), with an email and no saved seller the company and seller (Usuarios), and
	 * with both the client route opens.
	 */
	public static Intent siguientePantalla(Context ctx) {
		String email = Util.cargarPreferencia("KEY_EMAIL", "", ctx);
		VendedorVO vendedorVO = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", ctx, VendedorVO.class);
		Intent i;
		if (email.isEmpty()) {
			i = new Intent(ctx, ActividadPaises.class);
		} else if (vendedorVO == null) {
			i = new Intent(ctx, Usuarios.class);
			i.putExtra("KEY_INICIA_DESDE_SOCIAL", "SI");
		} else {
			i = new Intent(ctx, Cliente.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		return i;
	}
}
