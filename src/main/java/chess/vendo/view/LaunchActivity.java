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
 * Pantalla que abre el splash. No muestra nada: si falta alguno de los permisos que pide
 * MainValidaPermisos abre esa pantalla (que sigue sola al concederlos); con todos concedidos sigue
 * directo a la pantalla que corresponde al usuario guardado (ver siguientePantalla).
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
	 * Los mismos permisos que MainValidaPermisos.validaPermisos pide para este nivel de Android.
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
	 * El mismo orden que MainValidaPermisos.iniciarApp: sin correo guardado se elige el pais
	 * (ActividadPaises), con correo y sin vendedor guardado se eligen empresa y vendedor (Usuarios) y
	 * con ambos se abre la ruta de clientes.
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
