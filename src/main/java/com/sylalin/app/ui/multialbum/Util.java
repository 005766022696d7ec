package com.sylalin.app.ui.multialbum;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from the media store, grouped by folder.
 */
public class Util {
    private static Util sInstance;
    private final Context mContext;

    private Util(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized Util getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Util(context);
        }
        return sInstance;
    }

    /**
     * One FileTraversal per folder holding images, newest images first; each list starts with the
     * camera tile "Camera".
     */
    public List<FileTraversal> LocalImgFileList() {
        LinkedHashMap<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                String dir = parent == null ? "" : parent.getAbsolutePath();
                FileTraversal ft = folders.get(dir);
                if (ft == null) {
                    ft = new FileTraversal();
                    ft.filename = parent == null ? "" : parent.getName();
                    ft.filecontent.add("Camera");
                    folders.put(dir, ft);
                }
                ft.filecontent.add(path);
            }
            cursor.close();
        }
        return new ArrayList<FileTraversal>(folders.values());
    }
}
