/*
 * Lets code outside the main process read and write the app's SharedPreferences through a
 * ContentProvider. The static helpers pack the key, the value, a TYPE_ tag and the file name into
 * ContentValues and call the ContentResolver on CONTENT_URI. update writes by calling
 * SharedPrefs.put*, and insert reads by calling SharedPrefs.get* and returning the value as the
 * last segment of a Uri. The insert helpers cut that segment off with PREFIX_LENGTH and parse it
 * back, returning the caller's default when the call cannot complete. SharedPrefs calls these
 * helpers whenever ProcessUtils reports a non-main process.
 */
package com.renvodor.multispace.util.pref;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvodor.multispace.application.SuperBoostApplication;

public class SharedPrefProvider extends ContentProvider {
    public final static Uri CONTENT_URI = Uri.parse("content://com.renvodor.multispace.main.SharedPrefProvider");
    /**
     * Length of CONTENT_URI plus one for the "/" that insert puts before the value, so
     * substring(PREFIX_LENGTH) yields just the value; for example, a stored int 42 comes back as
     * CONTENT_URI + "/42" and parses to 42.
     */
    private final static int PREFIX_LENGTH = (CONTENT_URI.toString().length() + 1);
    /**
     * Column names of the ContentValues passed between the static helpers and insert/update; both
     * sides must use the same names.
     */
    private static String KEY_TYPE = "type";
    private static String KEY_NAME = "key";
    private static String KEY_VALUE = "value";
    private static String KEY_FILE_NAME = "file_name";

    /**
     * Type tags that choose which SharedPrefs getter or setter insert and update call; a tag
     * outside 1 to 5 matches no branch.
     */
    private static final int TYPE_BOOLEAN = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_FLOAT = 5;

    /**
     * Writes are fire-and-forget: the update count is ignored and any exception is only printed,
     * so the caller is not told when a write fails.
     */
    public static void updateString(String key, String value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_STRING);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        try {
            SuperBoostApplication.getAppContext().getContentResolver().update(CONTENT_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateBoolean(String key, boolean value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_BOOLEAN);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        try {
            SuperBoostApplication.getAppContext().getContentResolver().update(CONTENT_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateInt(String key, int value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_INT);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        try {
            SuperBoostApplication.getAppContext().getContentResolver().update(CONTENT_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateLong(String key, long value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_LONG);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        try {
            SuperBoostApplication.getAppContext().getContentResolver().update(CONTENT_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateFloat(String key, float value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_FLOAT);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        try {
            SuperBoostApplication.getAppContext().getContentResolver().update(CONTENT_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insert serves as the read call because its Uri result can carry the value; an empty stored
     * string comes back as CONTENT_URI + "/" and yields "". A null resolver, a null Uri, an
     * IllegalArgumentException or an IllegalStateException returns the default, while other
     * exceptions reach the caller.
     */
    public static String insertString(String key, String value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_STRING);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        try {
            if (null == SuperBoostApplication.getAppContext().getContentResolver()) {
                return value;
            }
            Uri uri = SuperBoostApplication.getAppContext().getContentResolver().insert(CONTENT_URI, values);
            if (uri == null)
                return value;
            return String.valueOf(uri.toString().substring(PREFIX_LENGTH));
        } catch (IllegalArgumentException | IllegalStateException e) {
            return value;
        }
    }

    public static boolean insertBoolean(String key, boolean value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_BOOLEAN);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        Uri uri;
        try {
            // Unlike insertString, this catches every Throwable and returns the default.
            uri = SuperBoostApplication.getAppContext().getContentResolver().insert(CONTENT_URI, values);
            if (uri == null) {
                return value;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            return value;
        } catch (Throwable throwable) {
            return value;
        }
        // Boolean.valueOf is true only for the text "true", ignoring case, so any other suffix
        // reads as false.
        return Boolean.valueOf(uri.toString().substring(PREFIX_LENGTH));
    }

    public static int insertInt(String key, int value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_INT);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        Uri uri;
        try {
            uri = SuperBoostApplication.getAppContext().getContentResolver().insert(CONTENT_URI, values);
            if (uri == null)
                return value;
        } catch (Exception e) {
            return value;
        }
        // Parsing runs after the try, so a suffix that is not a decimal int throws
        // NumberFormatException to the caller.
        return Integer.valueOf(uri.toString().substring(PREFIX_LENGTH));
    }

    public static long insertLong(String key, long value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_LONG);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        Uri uri;
        try {
            uri = SuperBoostApplication.getAppContext().getContentResolver().insert(CONTENT_URI, values);
            if (uri == null)
                return value;
        } catch (Exception e) {
            return value;
        }
        String uriStr = uri.toString();
        // An empty suffix, as in a Uri that ends at the "/", returns the default instead of
        // reaching Long.valueOf.
        if (!TextUtils.isEmpty(uriStr) && uriStr.length() > PREFIX_LENGTH) {
            return Long.valueOf(uri.toString().substring(PREFIX_LENGTH));
        }
        return value;
    }

    public static float insertFloat(String key, float value, String fileName) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_FLOAT);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        values.put(KEY_FILE_NAME, fileName);
        Uri uri;
        try {
            uri = SuperBoostApplication.getAppContext().getContentResolver().insert(CONTENT_URI, values);
            if (uri == null)
                return value;
        } catch (Exception e) {
            return value;
        }
        String uriStr = uri.toString();
        // Same empty-suffix guard as insertLong; Float.valueOf parses the text that insert
        // produced, such as "1.5".
        if (!TextUtils.isEmpty(uriStr) && uriStr.length() > PREFIX_LENGTH) {
            return Float.valueOf(uri.toString().substring(PREFIX_LENGTH));
        }
        return value;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The helpers shown reach only insert and update; query, getType and delete return empty
     * results.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String result = "";
        // getAsInteger returns a boxed Integer that is unboxed here, so values without a type tag
        // throw NullPointerException.
        int type = values.getAsInteger(KEY_TYPE);
        if (type == TYPE_BOOLEAN) {
            // Each branch passes the caller's value as the default, so a missing key yields that
            // default; string concatenation turns the result into text, for example false becomes
            // "false".
            result = result + SharedPrefs.getBoolean(values.getAsString(KEY_NAME), values.getAsBoolean(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        } else if (type == TYPE_STRING) {
            String value = SharedPrefs.getString(values.getAsString(KEY_NAME), values.getAsString(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
            // A missing key with a null default gives no Uri, so insertString hands back that null.
            if (value == null) {
                return null;
            }
            result = result + value;
        } else if (type == TYPE_INT) {
            result = result + SharedPrefs.getInt(values.getAsString(KEY_NAME), values.getAsInteger(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        } else if (type == TYPE_LONG) {
            result = result + SharedPrefs.getLong(values.getAsString(KEY_NAME), values.getAsLong(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        } else if (type == TYPE_FLOAT) {
            result = result + SharedPrefs.getFloat(values.getAsString(KEY_NAME), values.getAsFloat(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        }
        // An unmatched type tag leaves result empty, giving a Uri that ends with "/".
        return Uri.parse(CONTENT_URI.toString() + "/" + result);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Writes go through SharedPrefs.put*, which in the main process apply to the named file,
        // or to the default file when file_name is null or empty.
        int type = values.getAsInteger(KEY_TYPE);
        if (type == TYPE_BOOLEAN) {
            SharedPrefs.putBoolean(values.getAsString(KEY_NAME), values.getAsBoolean(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        } else if (type == TYPE_STRING) {
            SharedPrefs.putString(values.getAsString(KEY_NAME), values.getAsString(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        } else if (type == TYPE_INT) {
            SharedPrefs.putInt(values.getAsString(KEY_NAME), values.getAsInteger(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        } else if (type == TYPE_LONG) {
            SharedPrefs.putLong(values.getAsString(KEY_NAME), values.getAsLong(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        } else if (type == TYPE_FLOAT) {
            SharedPrefs.putFloat(values.getAsString(KEY_NAME), values.getAsFloat(KEY_VALUE), values.getAsString(KEY_FILE_NAME));
        }
        // Returns 1 for every call, including an unmatched type tag; the helpers ignore the count.
        return 1;
    }
}
