package com.calnelor.mrskin.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small persistent cache: each key is one serialized object in the cache dir's ACache folder.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Each get builds a new instance over the same folder, so the folder is made here every
        // time.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        // The system may clear the cache dir, so entries can vanish at any time.
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /** The object stored under key, or null if absent or unreadable. */
    public Object getAsObject(String key) {
        // key is used as the file name directly.
        return readObject(new File(dir, key));
    }

    public void put(String key, Serializable value) {
        // This replaces any earlier value under the same key.
        writeObject(new File(dir, key), value);
    }

    static Object readObject(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A missing file, bad data or a changed class all give null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    static void writeObject(File file, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            file.delete(); // never leave a half-written entry
        }
    }
}
