/*
 * Copies the body of an HTTP GET into a local file. Both methods open the file for writing before
 * connecting, copy in 1024-byte chunks and print exceptions instead of throwing them;
 * DownloadFileOkFalse also checks the status code and reports the outcome.
 */
package chess.vendo.view.general.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class Downloader {
    
	/**
	 * Returns nothing, so the caller can see the outcome only in the file's contents.
	 */
	public static void DownloadFile(String fileURL, File directory) {  
        try (FileOutputStream f = new FileOutputStream(directory)) {  
        URL u = new URL(fileURL);  
        HttpURLConnection c = (HttpURLConnection) u.openConnection();  
        try {  
        c.setRequestMethod("GET");  
        c.setDoOutput(false);  
        c.connect();  
          
        InputStream in = c.getInputStream();  
          
        byte[] buffer = new byte[1024];  
        int len1 = 0;  
        while ((len1 = in.read(buffer)) > 0) {  
        f.write(buffer,0, len1);  
        }  
        in.close();  
        } finally {  
        c.disconnect();  
        }  
        f.close();  
        } catch (Exception e) {  
        e.printStackTrace();  
        }
        }  
	
	public static boolean DownloadFileOkFalse(String fileURL, File directory) {
		try (FileOutputStream f = new FileOutputStream(directory)) {
			URL u = new URI(fileURL).toURL();
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			try {
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.connect();
			// Only a 200 response is copied; any other status closes and deletes the file and
			// returns false, while an exception returns false and leaves the file in place.
			if (c.getResponseCode() == 200) {
				InputStream in = c.getInputStream();
				byte[] buffer = new byte[1024];
				int len1 = 0;
				while ((len1 = in.read(buffer)) > 0) {
					f.write(buffer, 0, len1);
				}
				in.close();
				f.close();
				return true;
			}
			c.getErrorStream();
			f.close();
			directory.delete();
			return false;
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
