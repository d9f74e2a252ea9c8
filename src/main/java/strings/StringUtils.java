package strings;

import java.io.File;

public final class StringUtils {
    // The file path of a name inside a folder.
    public static String joinPath(String folder, String name) {
        // Nothing is trimmed, so a folder that already ends in a separator gives a doubled one.
        return folder + File.separator + name;
    }
}
