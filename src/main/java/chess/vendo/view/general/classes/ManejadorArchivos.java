package chess.vendo.view.general.classes;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Esta clase se utiliza para leer y escribir el archivo "actualizar_servidor.txt" 
 * en la tarjeta SD externa
 */
public class ManejadorArchivos {
    private static String TAG=" |ManejadorArchivos| ";

    /** Reads a file on the SD card using only a filename.
     *
     * @param ruta_archivo The path to the text file to read.
     * @return The string which is read.
     */
    public static  String LeerArchivo( String ruta_archivo) {

        String result = "";

        // These are just temporary variables to store the data as you read through the text
        FileInputStream f = null;
        DataInputStream in = null;
        BufferedInputStream buf;
        String line = null;

        // Lines are joined with no separator, so a file holding "a" and "b" on two lines reads
        // back as "ab".
        try{
            // The prefix and the name are joined as plain strings, so one of them must supply the
            // path separator.
            f = new FileInputStream(Constantes.RUTA_COMPLETA+ruta_archivo);

            // DataInputStream and BufferedInputStream help us read until there are no more lines.
            buf = new BufferedInputStream(f);
            in = new DataInputStream(buf);

            // Continue to read in lines while there are still lines left to read.
            while ((line = in.readLine()) != null)  result += line;

        }catch (IOException ioEx){
            // This will occur if we cannot open the file
            Log.i(TAG, "Uh oh, got an IOException error!" + ioEx.getMessage() );
        } finally {
            // We have to remember to close our file inputStreams. A resulting IOException is ignored.
            try {
                if(f != null) {
                    // When you close the DataInputStream, the file handle is released.
                    in.close();
                    f.close();
                }
            } catch (IOException ioEx) {
                //  f.close() caused an error apparently.
            }
        }
        // A missing or unreadable file is only logged and gives "". Callers cannot tell it apart
        // from an empty file.
        return result;
    }

   
    /** Write a line of text to a file on the SD card. For this to work you need this in your manifest...
     * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
     * 
     * @param  data
     *          The text to actually write into the file.                  
     * @return int
     *         1 on success; -1, -2, -3 or -4 on failure.
     */
    public static int escribirArchivo(String data) {

        // tenemos nada por guardar
        if( data == null )
            return -1;

        // checks to see if we have access to the SD card
        if( checkExternalMedia() ) {

        }else
            return -1;

        // lets create our directory if we need too
        try{
            File dir = new File(Constantes.RUTA_COMPLETA);
            // mkdirs also returns false when the directory already exists, so a logged false does
            // not mean failure.
            boolean succ = dir.mkdirs();
            Log.d("MAKE DIR",""+succ);
            dir.mkdirs();
        }catch(Exception ex){
            Log.d("MAKE DIR",ex.getMessage().toString());
            return -2;
        }

        try {

            // Se abre el archivo. 
            File gpxfile = new File(Constantes.RUTA_COMPLETA, "/actualizar_servidor.txt");

            // si el archivo no existe, lo creamos
            if( !gpxfile.exists() )
                gpxfile.createNewFile();

            // Passing false truncates the file, so each call replaces the whole content with data.
            FileWriter gpxwriter = new FileWriter(gpxfile, false);
            BufferedWriter out = new BufferedWriter(gpxwriter);

            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }

            return 1;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "******* File not found. Did you" + " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
            return -3;
        } catch (IOException e) {
            e.printStackTrace();
            return -4;
        }
    }

    /* External storage is always treated as available */
    public static boolean checkExternalMedia(){
        return true;
    }

}
