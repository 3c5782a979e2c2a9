/*
 * Keeps one file per key in an "ACache" folder under the app's cache dir, named by the key's
 * hashCode. put stores strings as UTF-8 bytes and other Serializable values through Java
 * serialization. getAsString and getAsObject read the file back and return null when it is absent
 * or unreadable, so a value should be read with the getter that matches how it was put.
 */
package com.lanberen.itooth.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A small key/value store: one file per key under the app's cache dir. Strings are kept as text,
 * other values as serialized objects.
 */
public class ACache {

    private static final Charset UTF8=Charset.forName("UTF-8");

    private final File dir;

    private ACache(File dir) {
        this.dir=dir;
    }

    /**
     * Each call returns a new instance over the same folder, and mkdirs does nothing when the
     * folder already exists.
     */
    public static ACache get(Context context) {
        File dir=new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        write(key, value.getBytes(UTF8));
    }

    public void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes=new ByteArrayOutputStream();
            // If serialization throws, the trace is printed and the earlier value under the key
            // stays as it was.
            ObjectOutputStream out=new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * null when nothing is stored under key.
     */
    public String getAsString(String key) {
        byte[] data=read(key);
        return data==null ? null : new String(data, UTF8);
    }

    /**
     * null when nothing is stored under key or it can't be read back.
     */
    public Object getAsObject(String key) {
        File file=file(key);
        if (!file.exists()) {
            return null;
        }
        // A key stored as a string is not a serialization stream, so reading it here fails with an
        // IOException and returns null.
        try (ObjectInputStream in=new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * Written to a temporary file first, so a reader never sees half a value.
     */
    private void write(String key, byte[] data) {
        // Locking on the class rather than the instance also keeps separate ACache instances from
        // writing the same key's temp file at the same time.
        synchronized (ACache.class) {
            File temp=new File(dir, key.hashCode()+".tmp");
            try (OutputStream out=new FileOutputStream(temp)) {
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                temp.delete();
                return;
            }
            temp.renameTo(file(key));
        }
    }

    private byte[] read(String key) {
        File file=file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in=new FileInputStream(file)) {
            byte[] data=new byte[(int) file.length()];
            int n=0;
            // A single read may return fewer bytes than asked for, so this loops until the buffer
            // is full or the stream ends.
            while (n<data.length) {
                int r=in.read(data, n, data.length-n);
                if (r<0) {
                    break;
                }
                n+=r;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
