/*
 * Caches one serializable Entry per tag in an app-private file and reads it back. saveCache writes
 * only when more than SAVE_LIMIT milliseconds have passed since the last save time kept through
 * PsPushUserData. That single time stamp is shared by all tags, so a save for one tab blocks a
 * save for any other tab within the same minute. loadCache first checks that the file opens, then
 * deserialises it, and turns every handled failure into a null result.
 */
package com.sylalin.app.model;

import android.content.Context;

import com.sylalin.app.data.Entry;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Tab01_UTan;
import com.sylalin.app.ui.mellemex.Tab02_Mamabang;
import com.sylalin.app.ui.mellemex.Tab03_TaskEveryDay;
import com.sylalin.app.ui.mellemex.Tab04_Experts;
import com.sylalin.app.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DataCacheUtils {
    /**
     * Each tag is the fully qualified name of one of the four Tab classes, so each gets its own
     * cache file.
     */
    public static final String TAG_TAB01 = Tab01_UTan.class.getName();
    public static final String TAG_TAB02 = Tab02_Mamabang.class.getName();
    public static final String TAG_TAB03 = Tab03_TaskEveryDay.class.getName();
    public static final String TAG_TAB04 = Tab04_Experts.class.getName();

    /**
     * In milliseconds, since it is compared with differences of System.currentTimeMillis: one
     * minute.
     */
    public static final Long SAVE_LIMIT = 60000l;

    /**
     * Write the entry to a private file named by the tag
     */
    public static void saveCache(Context context, String tag, Entry saveData) {
        // A null context, empty tag or null entry is ignored silently and nothing is written.
        if (context == null || StringUtils.isEmpty(tag) || saveData == null) {
            return;
        }
        if (canSaveCache(context, tag)) {
            FileOutputStream fos = null;
            ObjectOutputStream dos = null;
            try {
                fos = context.openFileOutput(tag, Context.MODE_PRIVATE);
                if (fos != null) {
                    dos = new ObjectOutputStream(fos);
                    dos.writeObject(saveData);
                    dos.flush();
                    // The save time is recorded only after a successful flush, so a failed write
                    // does not start the one-minute wait.
                    PsPushUserData.setCacheSaveTime(context, System.currentTimeMillis());
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                // A write failure deletes the file, so a later load does not find a half-written
                // stream.
                context.deleteFile(tag);
            } finally {
                try {
                    // The object stream is closed first so it can finish its output before the
                    // underlying file stream is closed.
                    if (dos != null) {
                        dos.close();
                    }

                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Load data from disk
     */
    public static Entry loadCache(Context context, String tag) {
        // A missing or unopenable file returns null at once without trying to deserialise.
        if (!canLoadCache(context, tag))
            return null;

        Entry cachedEntry = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(tag);
            if (fis != null) {
                ObjectInputStream dis = new ObjectInputStream(fis);
                // The file must hold an Entry; a missing class or unreadable stream leaves
                // cachedEntry null, so callers get null.
                cachedEntry = (Entry) dis.readObject();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return cachedEntry;
    }

    /**
     * True only if the file can be opened; the stream is opened just for this test and closed
     * straight away.
     */
    public static boolean canLoadCache(Context context, String tag) {
        boolean canLoadCache = false;
        try {
            FileInputStream fis = context.openFileInput(tag);
            if (fis != null) {
                canLoadCache = true;
                fis.close();
            }
        } catch (FileNotFoundException e) {
            canLoadCache = false;
        } catch (IOException e) {
        }
        return canLoadCache;
    }

    public static boolean canSaveCache(Context context, String tag) {
        Long nowTime = System.currentTimeMillis();
        Long saveTime = PsPushUserData.getCacheSaveTime(context);
        // Example: last save at 1,000,000 ms and now 1,060,000 gives a difference of 60,000, which
        // is not greater than SAVE_LIMIT, so saving is refused; at 1,060,001 it is allowed.
        if ((nowTime - saveTime) > SAVE_LIMIT) {
            return true;
        }
        return false;
    }
}
