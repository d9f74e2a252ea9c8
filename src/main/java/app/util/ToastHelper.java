package app.util;

import java.util.HashMap;

/** File naming for downloads: names given to URLs already started, and the file types looked for in a URL. */
public final class ToastHelper {
    // URL -> the file name its download was given (app.download.MessageBuilder.show()).
    public static final HashMap<String, String> cache = new HashMap<String, String>();

    public static final String[] archiveExtensions = {".ipa", ".exe", ".zip", ".rar", ".7z"};

    /**
     * Each entry keeps its leading dot; both arrays are static and shared by all callers.
     */
    public static final String[] fileExtensions = {".pdf", ".docx", ".doc", ".xlsx", ".xls", ".pptx", ".ppt",
            ".txt", ".mp3", ".mp4", ".avi", ".mkv", ".flv", ".jpeg", ".jpg", ".png", ".gif", ".gz"};
}
