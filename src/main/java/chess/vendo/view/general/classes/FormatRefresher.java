/*
 * Fills formatsList with label formats off the UI thread: it lists .zpl files in the device's
 * public Downloads folder, then the CPCL file names stored on the selected printer, turning each
 * into an attribute map. Each map goes through publishProgress, and onProgressUpdate adds it to
 * the list on the UI thread and refreshes the adapter, so device files come before printer files.
 * A single static task lets a new run start only after the last one has finished.
 */
package chess.vendo.view.general.classes;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;

import chess.vendo.R;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import printer.SelectedPrinterManager;

public class FormatRefresher {
	public static final String FORMAT_NAME = "format name";
	
	// Keys
	public static final String FORMAT_SOURCE_KEY = "formatSource";
	public static final String FORMAT_LOCATION_KEY = "formatLocation";
	
	// Values
	public static final String FORMAT_SOURCE_PRINTER = "printer";
	public static final String FORMAT_SOURCE_DATABASE = "database";
	public static final String FORMAT_SOURCE_FILESYSTEM = "filesystem";
	

	/**
	 * Replaced only when null or FINISHED, so a call made while a run is pending or running does
	 * nothing.
	 */
	private static AsyncTask<Void, Map<String, String>, Void> task;
	

	/**
	 * attributeKeys needs at least five entries, used in order for location, alias, extension,
	 * icon resource id and file path; formatsList is cleared and refilled and should be the list
	 * behind statusListAdapter.
	 */
	public static void execute(final Activity activity, final UIHelper uiHelper, final String[] attributeKeys, final List<Map<String, String>> formatsList, final BaseAdapter statusListAdapter) {
		if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
			task = new AsyncTask<Void, Map<String, String>, Void>() {
				@Override 
				protected void onPreExecute() {
					uiHelper.showLoadingDialog("Retrieving Formats...");
					formatsList.clear();
				}

				@Override
				protected Void doInBackground(Void... params) {
					Connection printerConnection = null;
					try {
						printerConnection = SelectedPrinterManager.getPrinterConnection();
						// The connection is opened before the device-folder scan, so if opening
						// fails the catch branch runs and no device files are listed either.
						printerConnection.open();
						ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, printerConnection);
						
						getSavedFormats();
						
						// Retrieve formats stored on the file system on the Android device.
						getFilesystemFormats();
						
						// Retrieve formats stored on the file system of the target printer.
						String[] formats = printer.retrieveFileNames(new String[]{"CPCL"});
						for (int i = 0; i < formats.length; i++) {
							// Worked example: for "E:LABEL.FMT" firstSeparator is 1 and
							// lastSeparator 7, giving location "E:", alias "LABEL" and type
							// ".FMT"; with no dot the type is empty and the alias runs to the end;
							// with no colon firstSeparator is -1, so the location is empty and the
							// alias starts at index 0.
							int firstSeparator = formats[i].indexOf(':');
							int lastSeparator = formats[i].lastIndexOf('.');
							if (lastSeparator < 0) {
								lastSeparator = formats[i].length();
							}
							String location = formats[i].substring(0, firstSeparator+1);
							String type = formats[i].substring(lastSeparator, formats[i].length());
							if (lastSeparator < 0) {
								lastSeparator = formats[i].length();
							}
							String alias = formats[i].substring(firstSeparator+1, lastSeparator);
							Map<String, String> attributes = new HashMap<String, String>();
							attributes.put(attributeKeys[0], location);
							attributes.put(attributeKeys[1], alias);
							attributes.put(attributeKeys[2], type);
							// Printer entries get the star-off drawable and an empty path, which
							// sets them apart from device files.
							attributes.put(attributeKeys[3], Integer.toString(R.drawable.btn_star_big_off));
							attributes.put(attributeKeys[4], "");
							attributes.put(FORMAT_SOURCE_KEY, FORMAT_SOURCE_PRINTER);
							publishProgress(attributes);
						}

						printerConnection.close();
					} catch (Exception e) {
						if (printerConnection != null) {
							try {
								printerConnection.close();
							} catch (Exception closeException) {
							}
						}
						uiHelper.showErrorDialogOnGuiThread("Could not retrieve format list from the specified printer");
					} finally {
						uiHelper.dismissLoadingDialog();
					}
					return null;
				}

				@Override
				protected void onProgressUpdate(Map<String, String>... progress) {
					formatsList.add(progress[0]);
					statusListAdapter.notifyDataSetChanged();
				}
				
				@Override
				protected void onPostExecute(Void result) {
					activity.findViewById(R.id.emptyFormat).setVisibility(View.VISIBLE);
					statusListAdapter.notifyDataSetChanged();
				}
				
				private void getSavedFormats() {
				}
				
				// Retrieve formats stored in external storage on the Android device.
				private void getFilesystemFormats() {
					String state = Environment.getExternalStorageState();
					File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					
					if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
						// Check that the specified directory exists.
						if (dir.exists()) {
							File[] files = dir.listFiles(new FilenameFilter() {
								@Override
								public boolean accept(File directory, String filename) {
									// Lowercasing first lets names ending in .ZPL or .Zpl match as
									// well.
									filename = filename.toLowerCase();
									return filename.endsWith(".zpl");
								}
							});
							
							for (File file : files) {
								String filename = file.getName();
								int lastSeparator = filename.lastIndexOf(".");
								String extension = "";
								// Because the filter requires a .zpl ending, a dot is found for
								// every listed file; the extension keeps its leading dot, so
								// "label.zpl" gives "label" and ".zpl".
								if (lastSeparator >= 0) {
									extension = filename.substring(lastSeparator, filename.length());
									filename = filename.substring(0, lastSeparator);
								}
								
								Map<String, String> attributes = new HashMap<String, String>();
								attributes.put(attributeKeys[0], "");
								attributes.put(attributeKeys[1], filename);
								attributes.put(attributeKeys[2], extension);
								attributes.put(attributeKeys[3], Integer.toString(R.drawable.btn_star_big_on));
								attributes.put(attributeKeys[4], file.getAbsolutePath());
								attributes.put(FORMAT_SOURCE_KEY, FORMAT_SOURCE_FILESYSTEM);
								// The absolute path is stored both under attributeKeys[4] and
								// under FORMAT_LOCATION_KEY; printer entries never set this key.
								attributes.put(FORMAT_LOCATION_KEY, file.getAbsolutePath());
								publishProgress(attributes);
							}
						}
					}
			    }
			};
			task.execute((Void)null);
		}
	}
}
