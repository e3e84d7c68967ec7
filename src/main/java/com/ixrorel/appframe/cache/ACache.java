/*
 * Stores strings as files, one file per key, in an ACache folder under the app's cache directory.
 * get creates the folder and returns a new instance over it. put writes the UTF-8 bytes of the
 * value and replaces any earlier content, and getAsString reads the whole file back. I/O failures
 * are only printed: put then loses the value and getAsString returns null.
 */
package com.ixrorel.appframe.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述：应用的文件缓存，每个key一个文件，位于应用缓存目录的 ACache 下，重启后仍在
 */
public class ACache {

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File keyFile(String key) {
        // The file name is the decimal hashCode of the key, so the key text itself is never stored
        // and a null key throws NullPointerException.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(keyFile(key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 缓存的字符串，没有时为null
     */
    public String getAsString(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized to the whole file, so readFully returns the stored value in one
            // read.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
