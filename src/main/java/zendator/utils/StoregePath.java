/*
 * Finds storage roots on an Android device and describes each as a map of path, free bytes, type
 * flag and writable flag. getPath1 drives the work: it gathers candidates from sibling folders of
 * the internal root, fixed mount paths, environment variables, the vold.fstab file and the output
 * of the mount command. It then drops paths that do not exist, collapses entries with equal free
 * space and creates an app folder under each remaining root. getSDCard, getStorageDirectories and
 * getSD feed it, and getStorageDirectories writes into the shared String_Array, so getPath1 must
 * create that list first.
 */
package zendator.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class StoregePath {

	public static final String Key_Path = "Path";
	public static final String Key_Size = "Size";
	public static final String Key_Type = "Type";
	public static final String Key_CanWrite = "CanWrite";
	/**
	 * Rebuilt on every getPath1 call; it holds every existing candidate before entries with equal
	 * free space are merged.
	 */
	public static ArrayList<HashMap<String, String>> Path_Array;

	/**
	 * Candidate path strings for the current getPath1 call; entries may be null or empty and are
	 * filtered later.
	 */
	public static ArrayList<String> String_Array;

	/**
	 * Returns one map per distinct storage root, keyed by the Key_ constants, with every value
	 * stored as a String.
	 */
	public static ArrayList<HashMap<String, String>> getPath1(Context con) {
		Path_Array = new ArrayList<HashMap<String, String>>();
		String_Array = new ArrayList<String>();

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Lists the siblings of the internal root's folder; if that folder has no parent, the
			// root itself becomes the only entry.
			File file = new File(URLString.getRootPathInternal(con));
			String folder = file.getParent();
			if (folder == null) {
				long L = file.getFreeSpace();
				HashMap<String, String> h = new HashMap<String, String>();
				h.put(Key_Path, file.toString());
				h.put(Key_Size, "" + L);
				Path_Array.add(h);
			} else {
				File file_Temp = new File(folder);
				File[] list = file_Temp.listFiles();
				if (list == null) {
					list = new File[0];
				}
				try {
					for (File f : list) {
						if (f.isDirectory()) {
							File[] children = f.listFiles();
							// Only readable, non-empty folders count, so empty or locked system
							// folders are not reported as storage.
							if (f.canRead() && children != null && children.length > 0) {
								long L = f.getFreeSpace();
								HashMap<String, String> h = new HashMap<String, String>();
								h.put(Key_Path, f.getAbsolutePath());
								h.put(Key_Size, "" + L);
								Path_Array.add(h);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}

		try { 

			String_Array.add("/mnt/sdcard/ext_sd");
			String_Array.add("/mnt/external");
			String_Array.add("/mnt/extSdCard");
			String_Array.add("/mnt/extsdcard");
			String_Array.add("/mnt/sdcard");
			String_Array.add("/mnt/sdcard0");
			String_Array.add("/mnt/sdcard1");
			String_Array.add("/mnt/sdcard2");
			String_Array.add("/mnt/sdcard3");
			String_Array.add("/mnt/usbcard1");
			String_Array.add("/mnt/sdcard/external_sd");
			String_Array.add("/mnt/external_sd");
			String_Array.add("/mnt/media_rw/sdcard1");
			String_Array.add("/mnt/emmc");
			String_Array.add("/mnt/sdcard-ext");
			String_Array.add("/mnt/SDCARD0");
			String_Array.add("/removable/microsd");
			String_Array.add("/storage/external_SD");
			String_Array.add("/storage/ext_sd");
			String_Array.add("/storage/sdcard/ext_sd");
			String_Array.add("/storage/removable/sdcard1");
			String_Array.add("/storage/emulated/legacy");
			String_Array.add("/storage/external");
			String_Array.add("/storage/extSdCard");
			String_Array.add("/storage/extsdcard");
			String_Array.add("/storage/sdcard");
			String_Array.add("/storage/sdcard0");
			String_Array.add("/storage/sdcard1");
			String_Array.add("/storage/sdcard2");
			String_Array.add("/storage/sdcard3");
			String_Array.add("/storage/usbcard1");
			String_Array.add("/storage/sdcard/external_sd");
			String_Array.add("/storage/sdcard0/external_sdcard");
			String_Array.add("/data/sdext");
			String_Array.add("/data/sdext0");
			String_Array.add("/data/sdext1");
			String_Array.add("/data/sdext2");
			String_Array.add("/data/sdext3");
			String_Array.add("/data/sdext4");
			// The internal root is added again here so it still gets checked when the external
			// state check above failed.
			String_Array.add(URLString.getRootPathInternal(con));

			String external_storage = System.getenv("EXTERNAL_STORAGE");
			String secondary_storage = System.getenv("SECONDARY_STORAGE");

			// Either variable may be unset; the null added here later turns into the text "null"
			// and is skipped.
			String_Array.add(external_storage);
			String_Array.add(secondary_storage);

			String_Array.add(getSDCard());
			// Appends its findings straight into String_Array rather than returning them.
			getStorageDirectories();
			getExternalMounts();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		for (int i = 0; i < String_Array.size(); i++) {
			try {
				// Prefixing with "" turns a null entry into "null", which the next check then
				// skips.
				String s = ""+String_Array.get(i);
				if(!s.equals("") && !s.equals("null"))
				{
					File file = new File(s);
					if (file.exists()) {
						boolean isAvailable = false;
						for (int j = 0; j < Path_Array.size(); j++) {
							String s1 = ""+Path_Array.get(j).get(Key_Path);
							// Duplicates are matched on the raw candidate text against stored
							// absolute paths, so two spellings of one folder can both be added.
							if (s.toString().equals(s1.toString())) {
								isAvailable = true;
								break;
							}
						}
						if (!isAvailable) {
							long L = file.getFreeSpace();
							HashMap<String, String> h = new HashMap<String, String>();
							h.put(Key_Path, file.getAbsolutePath());
							h.put(Key_Size, "" + L);
							Path_Array.add(h);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}



		// Keep one entry per distinct free-space value; entries with equal size are treated as the same volume
		ArrayList<HashMap<String, String>> Path_Array1 = new ArrayList<HashMap<String, String>>();
		ArrayList<String> String_Array1 = new ArrayList<String>();
		for (int i = 0; i < Path_Array.size(); i++) {
			String path = ""+Path_Array.get(i).get(Key_Path);
			String size = ""+Path_Array.get(i).get(Key_Size);
			boolean isAvailable = false;
			for (int j = 0; j < String_Array1.size(); j++) {
				String s = ""+String_Array1.get(j);
				if (size.equals(s)) {
					isAvailable = true;
					break;
				}
			}
			if (!isAvailable) {
				// Creating the app folder doubles as a write test: a root is kept only if the
				// folder exists afterwards, so read-only roots drop out here.
				File m_App_folder = new File(path+"/Free Gurukul/");
				if (!m_App_folder.exists())
				{
					m_App_folder.mkdirs();	
					// The scan request makes the new folder visible to media indexing; the
					// callback does nothing.
					MediaScannerConnection.scanFile(con, new String[]{ m_App_folder.toString()+"/" }, null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});
				}
				if(m_App_folder.exists())
				{
					Path_Array1.add(Path_Array.get(i));
				}
				// The size is recorded even when the folder could not be made, so a later root
				// with the same free space is skipped too.
				String_Array1.add(size);
			}
		}

		// Paths the mount command shows as writable vold volumes are used both to add missing
		// volumes and to mark types below.
		ArrayList<String> list_All_SD_Path = getSD();
		for(int j=0;j<list_All_SD_Path.size();j++)
		{
			File m_File = new File(list_All_SD_Path.get(j));				
			long g = m_File.getFreeSpace();
			boolean s1 = false;
			for(int m=0;m<Path_Array1.size();m++)
			{
				String s = ""+Path_Array1.get(m).get("Size");
				if(s.equals(""+g))
				{
					s1 = true;
					break;
				}

			}
			// A listed volume is added only when it reports zero free space and no kept entry has
			// that size; for example, a card that reports 0 bytes gets Size "0".
			if(!s1 && g==0)
			{
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("Path", m_File.getAbsolutePath());
				h.put("Size", "0");
				Path_Array1.add(h);	
			}
		}


		for(int i=0;i<Path_Array1.size();i++)
		{
			HashMap<String, String> h = Path_Array1.get(i);
			String right_SD_Type = "";
			String path = ""+Path_Array1.get(i).get(Key_Path);
			String size = ""+Path_Array1.get(i).get(Key_Size);						
			// Entries with nonzero free space get Type "1" when some mount-listed volume reports
			// the same free space, else "0", and are marked writable.
			if(!size.equals("0"))
			{
				boolean s1 = false;
				for(int m=0;m<list_All_SD_Path.size();m++)
				{					
					String a = "" + new File(list_All_SD_Path.get(m)).getFreeSpace();
					if(a.equals(size))
					{
						right_SD_Type = "1";
						s1 = true;
						break;
					}
				}

				if(!s1)
				{
					right_SD_Type = "0";
				}
				h.put(Key_Type, right_SD_Type);
				h.put(Key_CanWrite, "1");
			}
			else
			{
				// Zero-size entries come only from the mount-listed step above, so they are typed
				// "1" but marked not writable.
				right_SD_Type = "1";
				String right_CanWrite = "0";
				h.put(Key_Type, right_SD_Type);
				h.put(Key_CanWrite, right_CanWrite);
			}									
			Path_Array1.set(i, h);	
		}

		return Path_Array1;
	}




	/**
	 * Reads vold.fstab and returns the mount path (third token) of the first dev_mount line that
	 * differs from the primary external storage directory, or else the last dev_mount path seen;
	 * returns "" if the file is missing.
	 */
	public static String getSDCard() {
		FileReader fr = null;

		BufferedReader br = null;

		String str="";
		try {
			str = "";

			File mFile = new File("/system/etc/vold.fstab");

			try
			{
				fr =new FileReader(mFile);
			}
			catch(FileNotFoundException ex)
			{
				ex.printStackTrace();
			}

			if (fr != null) {
				String line1;
				try {
					br = new BufferedReader(fr);

					line1 = br.readLine();
					while (line1 != null) {

						if (line1.startsWith("dev_mount")) {

							// Splitting on single whitespace characters means repeated spaces
							// shift the tokens; a short line throws, and the outer catch returns
							// whatever path was found so far.
							String tokens[] = line1.split("\\s");

							String sdCardPath = tokens[2];
							if (!Environment.getExternalStorageDirectory().getAbsolutePath().equals(sdCardPath)) {
								str = sdCardPath;
								break;
							}

							str = sdCardPath;

						}
						line1 = br.readLine();
					}

				} catch (IOException  ex) {
					ex.printStackTrace();
				} finally {
					try {
						if (fr != null) {
							fr.close();
						}
						if (br != null) {
							br.close();
						}
					} catch (IOException  ex) {
						ex.printStackTrace();
					}
				}
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
			// catch any other exception
		}
		return str;
	}




	/**
	 * Runs the mount command and returns every column starting with "/" from lines that mention
	 * vold, a listed file system type and rw, while skipping any line containing "asec" and any
	 * column containing "vold".
	 */
	public static ArrayList<String> getSD() {
		Process process = null;
		InputStream is = null;
		ArrayList<String> list = new ArrayList<String>();
		String outLine="";
		try {
			process = new ProcessBuilder().command("mount")
					.redirectErrorStream(true).start();
			is = process.getInputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				// Output is read in chunks of up to 1024 bytes and joined; the loop ends when the
				// stream reports end of input.
				outLine = outLine + new String(buffer, 0, n);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			MyFunction.closeQuietly(is);
			if (process != null) {
				process.destroy();
			}
		}
		// Parse output
		final String[] lines = outLine.split("\n");
		for (String line : lines) {
			if (!line.toLowerCase(Locale.US).contains("asec"))
			{
				if (line.matches("(?i).*?vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*"))
				{
					// For a line such as "/dev/block/vold/179:1 /mnt/sdcard1 vfat rw", the device
					// column contains "vold" and is skipped, leaving "/mnt/sdcard1".
					String columns[] = line.split(" ");
					for (String col : columns) {
						if (col.startsWith("/"))
							if (!col.toLowerCase(Locale.US).contains("vold")) {
								list.add(col);
							}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Uses the same parsing as getSD but keeps only the last matching column of the whole output,
	 * returning "" when nothing matches.
	 */
	public static String getExternalMounts() {
		String outLine="";
		String L="";
		try {
			Process process = null;
			InputStream is = null;
			try {
				process = new ProcessBuilder().command("mount")
						.redirectErrorStream(true).start();
				is = process.getInputStream();
				byte[] buffer = new byte[1048576];
				int n;
				while ((n = is.read(buffer)) != -1) {
					outLine = outLine + new String(buffer, 0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				MyFunction.closeQuietly(is);
				if (process != null) {
					process.destroy();
				}
			}
			final String[] lines = outLine.split("\n");
			for (String line : lines) {
				if (!line.toLowerCase(Locale.US).contains("asec")){
					if (line.matches("(?i).*?vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*"))
					{
						String columns[] = line.split(" ");
						for (String col : columns) {
							if (col.startsWith("/"))
								if (!col.toLowerCase(Locale.US).contains("vold")) 
								{
									L = col;
								}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L="";
		}
		if(L==null){
			L="";
		}
		if(L.equals("null")){
			L="";
		}
		// When nothing matched, a device whose build description contains either of two model
		// strings gets "SD-Card" instead of "".
		if(L.equals("")){
			String mDevice = "Device: "+Build.DEVICE+"   Model: "+ Build.MODEL +" "+Build.MANUFACTURER;
			if(mDevice.toLowerCase().contains("j7xelte") || mDevice.toLowerCase().contains("sm-j710f"))
			{
				L = "SD-Card";
			}
		}
		return L;
	}



	/**
	 * Derives storage folders from environment variables and appends them to String_Array, which
	 * getPath1 must already have created, or the catch swallows the resulting exception.
	 */
	public static void getStorageDirectories() {
		try {
			final ArrayList<String> rv = new ArrayList<String>();

			final Pattern patMount = Pattern.compile("/");  

			final String rawEmulatedStorageTarget = System.getenv("EXTERNAL_STORAGE");
			final String rawExternalStorage = System.getenv("SECONDARY_STORAGE");
			final String rawEmulatedStorageTarget1 = System.getenv("EMULATED_STORAGE_TARGET");

			// Without EMULATED_STORAGE_TARGET, EXTERNAL_STORAGE is used, falling back to
			// "/storage/sdcard0" when that is unset too.
			if (TextUtils.isEmpty(rawEmulatedStorageTarget1)) {
				if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
					rv.add( "/storage/sdcard0");

				} else {
					rv.add(rawEmulatedStorageTarget);
				}
			} else {
				final String rawUserId;
				final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				final String[] folders = patMount.split(path);
				// A numeric last folder marks a per-user folder; for "/storage/emulated/0" this
				// gives "0", so the target becomes EMULATED_STORAGE_TARGET + "/0".
				final String lastFolder = folders[folders.length - 1];
				boolean isDigit = false;
				try {
					Integer.valueOf(lastFolder);
					isDigit = true;
				} catch (NumberFormatException ignored) {
				}
				rawUserId = isDigit ? lastFolder : "";
				if (TextUtils.isEmpty(rawUserId)) {
					rv.add(rawEmulatedStorageTarget1);
				} else {
					rv.add(rawEmulatedStorageTarget1 + File.separator
							+ rawUserId);
				}
			}
			if (!TextUtils.isEmpty(rawExternalStorage)) {

				// SECONDARY_STORAGE can hold several roots joined by the path separator, and each
				// becomes its own candidate.
				Collections.addAll(rv, rawExternalStorage
						.split(File.pathSeparator));
			}

			for(int i=0;i<rv.size();i++)
			{
				String_Array.add(rv.get(i));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
