package common;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;

public final class AppConstants {
    /**
     * Holds Context.MODE_PRIVATE.
     */
    public static int prefsKey = Context.MODE_PRIVATE;

    // The MIME type of a file from its extension; unknown types open as any type.
    public static String mimeTypeOf(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name becomes the extension; "a.PDF"
        // gives "pdf".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
