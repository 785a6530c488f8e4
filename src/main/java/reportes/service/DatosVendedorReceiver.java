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
                        datosVendedorVO.setLogueado(get_strings[9]);
                        datosVendedorVO.setServidor(get_strings[10]);
                        datosVendedorVO.setServicio(get_strings[11]);
                        datosVendedorVO.setPuerto(get_strings[12]);
                        datosVendedorVO.setToken(get_strings[13]);
                        datosVendedorVO.setCiudad(get_strings[14]);
                        datosVendedorVO.setProvincia(get_strings[15]);
                        datosVendedorVO.setPais(get_strings[16]);
                        datosVendedorVO.setPantalla(get_strings[17]);
                        datosVendedorVO.setTipovta(get_strings[18]);

                        FileOutputStream fileOutputStream = context.openFileOutput("ser_usuario.ser", Context.MODE_PRIVATE);
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        objectOutputStream.writeObject(datosVendedorVO);
                        objectOutputStream.close();
                        fileOutputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
