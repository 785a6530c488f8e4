package chess.vendo.entites;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * outputFile is created or truncated before the connection is opened. A failed download
     * deletes it and returns false.
     */
    public static boolean DownloadFile(String fileURL, File outputFile) {
        FileOutputStream f = null;
        InputStream in = null;
        HttpURLConnection c = null;
        try {
            f = new FileOutputStream(outputFile);
            URL u = new URL(fileURL);
            c = (HttpURLConnection)u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            in = c.getInputStream();
            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            int bufferLength = 0; //used to store a temporary size of the buffer

            while ((bufferLength = in.read(buffer)) > 0 )
            {
                f.write(buffer, 0, bufferLength);    //Write buffer contents to file
            }
            f.close();
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            outputFile.delete();
            return false;
        } finally {
            try { if (in != null) in.close(); } catch (Exception e) { }
            try { if (f != null) f.close(); } catch (Exception e) { }
            if (c != null) c.disconnect();
        }
    }
}
