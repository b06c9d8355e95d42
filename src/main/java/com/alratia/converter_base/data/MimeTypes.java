/*
 * Picks a drawable for a MIME string through prefix and substring checks, falling back to the
 * unknown icon for null or unmatched types.
 */
package com.alratia.converter_base.data;

import androidx.annotation.DrawableRes;

import com.alratia.converter_base.R;

import java.util.Locale;

/**
 * Maps a MIME type to the icon shown for a file in the explorer.
 */
public class MimeTypes {

    @DrawableRes
    public static int getIconResByMimeType(String mime) {
        if (mime == null) {
            return R.drawable.ic_mimetype_unknown;
        }
        // Locale.US keeps the lowercasing independent of the device language.
        mime = mime.toLowerCase(Locale.US);
        if (mime.startsWith("image/")) {
            return R.drawable.ic_mimetype_image;
        }
        // PDF shares the text icon. A type such as application/vnd.ms-excel falls past this check
        // and matches ms-excel below.
        if (mime.startsWith("text/") || mime.equals("application/pdf")) {
            return R.drawable.ic_mimetype_text;
        }
        if (mime.contains("msword") || mime.contains("wordprocessingml")) {
            return R.drawable.ic_mimetype_word;
        }
        if (mime.contains("ms-excel") || mime.contains("spreadsheetml")) {
            return R.drawable.ic_mimetype_xls;
        }
        if (mime.contains("ms-powerpoint") || mime.contains("presentationml")) {
            return R.drawable.ic_mimetype_powerpoint;
        }
        return R.drawable.ic_mimetype_unknown;
    }
}
