package com.ludashi.framework.utils;

import com.ludashi.framework.utils.log.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

    /** Whole text (UTF-8), or null when the file is missing or unreadable. */
    public static String readString(File file) {
        try {
            // Reads the whole file into memory at once.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whole text, or "" when the file is missing or unreadable. */
    public static String readFile(File file) {
        String text = readString(file);
        return text == null ? "" : text;
    }

    /** Trimmed text of the file at path ("" when missing). */
    public static String readFileByPath(String path) {
        return readFile(new File(path)).trim();
    }

    /** All lines containing key (empty when none or the file is missing). */
    public static List<String> findLines(String path, String key) {
        List<String> found = new ArrayList<String>();
        String text = readString(new File(path));
        if (text != null) {
            // Splits on LF or CRLF; trailing empty lines are dropped, and an empty key matches
            // every line.
            for (String line : text.split("\\r?\\n")) {
                if (line.contains(key)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /** First line containing key, or null. */
    public static String findLine(String path, String key) {
        List<String> found = findLines(path, key);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Writes the bytes over the file, creating its parent folders. */
    public static boolean writeBytes(byte[] data, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                // The mkdirs result is ignored; a missing parent then makes Files.write fail, and
                // the method returns false.
                parent.mkdirs();
            }
            // Replaces any existing content, or creates the file.
            Files.write(file.toPath(), data);
            return true;
        } catch (Exception e) {
            LogUtil.warn("FileUtils", "write failed: " + file, e);
            return false;
        }
    }

    public static boolean delete(File file) {
        // False for null, for a missing file and for a non-empty folder.
        return file != null && file.delete();
    }
}
