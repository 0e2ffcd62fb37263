/*
 * Looks for a downloaded file under each storage root in internalList, where every map's "Path"
 * entry is one root. For each root, in list order, it tries root/Free Gurukul/url and then the PDF
 * subfolder of that folder. isAvailable reports whether any candidate exists, and GetPath returns
 * the first one found.
 */
package zendator.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PDFAvailable {
    public static boolean isAvailable(ArrayList<HashMap<String, String>> internalList, String url1) {
        String url = URLString.getReplaceURL(url1);
        boolean is_valid = false;
        // An empty or "null" url matches nothing, so no disk lookup is made.
        if (url.equals("") || url.equals("null")) {
            return is_valid;
        }
        for (int i = 0; i < internalList.size(); i++) {
            HashMap<String, String> map = internalList.get(i);
            String path = map.get("Path");
            // E.g. Path "/storage/emulated/0" and url "a.pdf" give "/storage/emulated/0/Free
            // Gurukul/a.pdf", then "/storage/emulated/0/Free Gurukul//PDF/a.pdf", which File
            // resolves as the PDF subfolder.
            path = path + "/" + "Free Gurukul" + "/" + url;
            File path_f = new File(path);
            if (path_f.exists()) {
                is_valid = true;
            }
            path = map.get("Path");
            path = path + "/" + "Free Gurukul" + "/" + "/PDF" + "/" + url;
            path_f = new File(path);
            if (path_f.exists()) {
                is_valid = true;
            }
            // Stops at the first root with a hit; an empty list leaves the result false.
            if (is_valid) {
                break;
            }
        }
        return is_valid;
    }

    public static String GetPath(ArrayList<HashMap<String, String>> internalList, String url1) {
        String url = URLString.getReplaceURL(url1);
        String path = "";
        if (url.equals("") || url.equals("null")) {
            return path;
        }
        for (int i = 0; i < internalList.size(); i++) {
            HashMap<String, String> map = internalList.get(i);
            path = map.get("Path");
            path = path + "/" + "Free Gurukul" + "/" + url;
            File path_f = new File(path);
            if (path_f.exists()) {
                return path;
            }
            path = map.get("Path");
            // The path is returned exactly as built, so in this case the string keeps the doubled
            // slash before PDF.
            path = path + "/" + "Free Gurukul" + "/" + "/PDF" + "/" + url;
            path_f = new File(path);
            if (path_f.exists()) {
                return path;
            }
        }
        // No root holds the file, so the result is the same "" as for an empty url.
        return "";
    }
}
