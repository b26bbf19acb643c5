package com.velrivia.frandroid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

/**
 * On-disk object cache: each object is Java-serialized into a private file named after its key.
 * Callers run on the UI thread and on workers, so every access is synchronized, and no method
 * throws: a failed write is dropped and a failed read returns null.
 */
public class CacheData {

    /**
     * Keys may hold search tokens with "/" in them, so the file name is the URL-encoded key.
     */
    private static File getCacheFile(String key) throws Exception {
        // For example, the key "a/b c" becomes the file name "a%2Fb+c".
        return new File(VelriViaApp.get().getFilesDir(), URLEncoder.encode(key, "UTF-8"));
    }

    public static synchronized void writeToInternalStorage(Object obj, String key) {
        try {
            // Opening truncates any earlier file, so a write that fails halfway leaves a file
            // whose later read fails and returns null. obj and everything it holds must be
            // Serializable.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getCacheFile(key)));
            try {
                out.writeObject(obj);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.e("Cache write failed for " + key + ": " + e);
        }
    }

    public static synchronized Object readFromInternalStorage(String key) {
        try {
            File file = getCacheFile(key);
            if (!file.exists()) {
                return null;
            }
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // An object whose class changed its serialVersionUID since the write fails here
                // and yields null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e("Cache read failed for " + key + ": " + e);
            return null;
        }
    }

    public static synchronized void removeFromInternalStorage(String key) {
        try {
            // Deleting a missing file returns false and does not throw.
            getCacheFile(key).delete();
        } catch (Exception e) {
            Logger.e("Cache remove failed for " + key + ": " + e);
        }
    }
}
