/*
 * Takes a position broadcast under BROADCAST_REFRESCA_POS and builds a LocationVO from array
 * entries 1 and 2, adding entry 8 as battery when present. It then serializes the object to the
 * private file ser_gps.ser, replacing the previous position.
 */
package reportes.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import location.clases.LocationVO;

public class GpsReceiver extends BroadcastReceiver {

    private String TAG= "GpsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null) {
            try {
                String[] get_strings = intent.getStringArrayExtra("BROADCAST_REFRESCA_POS");
                if (get_strings != null) {

                    // Indices 1 and 2 are read, so at least three entries are needed; index 0 is
                    // not used here.
                    if (get_strings.length > 2) {
                        Log.d(TAG, get_strings[1] + "|" + get_strings[2]);
                        LocationVO locationVO = new LocationVO(get_strings[1], get_strings[2]);
                        try {

                            // Battery is optional, and a failure while setting it is swallowed so
                            // the position is still saved.
                            if (get_strings.length > 8){
                                locationVO.setBateria(get_strings[8]);
                            }
                        }catch (Exception ee){

                        }



                        FileOutputStream fileOutputStream = context.openFileOutput("ser_gps.ser", Context.MODE_PRIVATE);
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        objectOutputStream.writeObject(locationVO);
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
