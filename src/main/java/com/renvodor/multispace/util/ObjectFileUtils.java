package com.renvodor.multispace.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 *
 * @Description: reads serialized objects from the app's private files
 */

public final class ObjectFileUtils {

    /**
     * gets the object from the file
     * @param context context used to open the private file
     * @param fileName name of the private file
     * @return the read object, or null on failure
     */
    public static Object readObjectFromFile(Context context, String fileName) {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        // Stays null when the file is missing or unreadable, or holds a class that cannot be
        // resolved. Every exception is swallowed.
        Object result = null;
        try {
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            result = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing one stream does not skip closing
            // the other.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
