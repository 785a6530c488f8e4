/*
 * Receives a broadcast that carries seller settings as a string array under the extra
 * BROADCAST_VENDEDOR, copies it by fixed position into a DatosVendedorVO, and serializes that
 * object to the app-private file ser_usuario.ser. Each accepted broadcast replaces the file, so it
 * holds only the latest settings. A null intent, a missing extra or an array of fewer than nine
 * entries leaves the file untouched.
 */
package reportes.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import reportes.DatosVendedorVO;

public class DatosVendedorReceiver extends BroadcastReceiver {

    private String TAG= "GpsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null) {
            try {
                String[] get_strings = intent.getStringArrayExtra("BROADCAST_VENDEDOR");
                if (get_strings != null) {

                    // Indices 0 to 8 are required, and each later index is read only if present,
                    // so shorter arrays still load with the trailing fields left null.
                    if (get_strings.length > 8) {
                        Log.d(TAG, get_strings.toString());
                        DatosVendedorVO datosVendedorVO = new DatosVendedorVO();
                        datosVendedorVO.setEmp(get_strings[0]);
                        datosVendedorVO.setCem(get_strings[1]);
                        datosVendedorVO.setVen(get_strings[2]);
                        datosVendedorVO.setSuc(get_strings[3]);
                        datosVendedorVO.setSup(get_strings[4]);
                        datosVendedorVO.setUser(get_strings[5]);
                        datosVendedorVO.setPass(get_strings[6]);
                        datosVendedorVO.setDbver(get_strings[7]);
                        datosVendedorVO.setParamgps(get_strings[8]);
                        if (get_strings.length > 9) datosVendedorVO.setLogueado(get_strings[9]);
                        if (get_strings.length > 10) datosVendedorVO.setServidor(get_strings[10]);
                        if (get_strings.length > 11) datosVendedorVO.setServicio(get_strings[11]);
                        if (get_strings.length > 12) datosVendedorVO.setPuerto(get_strings[12]);
                        if (get_strings.length > 13) datosVendedorVO.setToken(get_strings[13]);
                        if (get_strings.length > 14) datosVendedorVO.setCiudad(get_strings[14]);
                        if (get_strings.length > 15) datosVendedorVO.setProvincia(get_strings[15]);
                        if (get_strings.length > 16) datosVendedorVO.setPais(get_strings[16]);
                        if (get_strings.length > 17) datosVendedorVO.setPantalla(get_strings[17]);
                        if (get_strings.length > 18) datosVendedorVO.setTipovta(get_strings[18]);

                        // MODE_PRIVATE truncates any existing file before the whole object is
                        // written in one writeObject call.
                        FileOutputStream fileOutputStream = context.openFileOutput("ser_usuario.ser", Context.MODE_PRIVATE);
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        objectOutputStream.writeObject(datosVendedorVO);
                        // Closing the object stream flushes its buffer before the file stream is
                        // closed.
                        objectOutputStream.close();
                        fileOutputStream.close();
                    }
                }
            } catch (Exception e) {
                // Any failure, I/O included, is only printed, and the broadcast is not processed
                // again.
                e.printStackTrace();
            }


        }
    }
}
