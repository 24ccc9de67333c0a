package com.uzmap.pkg.uzkit;

import android.graphics.Color;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the APICloud engine's utilities used by modules.
 */
public class UZUtility {

    /**
     * CSS colour (#rgb, #rrggbb, rgb(r,g,b), rgba(r,g,b,a) with a from 0 to 1) to an Android colour.
     */
    public static int parseCssColor(String color) {
        String c = color.trim().toLowerCase();
        if (c.startsWith("rgb")) {
            String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
            int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
        }
        if (c.length() == 4) {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        return Color.parseColor(c);
    }

    /**
     * Opens a file path or a URL.
     */
    public static InputStream guessInputStream(String path) throws IOException {
        if (path == null) {
            throw new IOException("no path");
        }
        return path.contains("://") ? new URL(path).openStream() : new FileInputStream(path);
    }
}
