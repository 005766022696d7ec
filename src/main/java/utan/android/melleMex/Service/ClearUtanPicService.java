/*
 * Keeps the picture cache folder at Constants.picCatchPath to 500 entries. On creation a
 * background task lists the folder and, if it holds more than 500 entries, sorts them newest first
 * by last-modified time and deletes the rest. The service then stops itself.
 */
package utan.android.melleMex.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import utan.android.melleMex.constants.Constants;

/**
 * 清理图片服务类
 */

public class ClearUtanPicService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        clearPic();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 清理文件
     */
    private void clearPic() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                File mFile = new File(Constants.picCatchPath);
                File[] fileArray = mFile.listFiles();
                // listFiles gives null when the path is not a readable directory, and then nothing
                // is deleted; at exactly 500 entries nothing is deleted either. With 620 entries,
                // indexes 500 to 619, the 120 oldest, are removed.
                if (fileArray != null && fileArray.length > 500) {
                    // newest first, so everything past the first 500 is the oldest
                    Arrays.sort(fileArray, new Comparator<File>() {

                        @Override
                        public int compare(File lhs, File rhs) {
                            // A larger timestamp on lhs means lhs is newer, so the comparator
                            // returns -1 to put lhs first.
                            long diff = lhs.lastModified() - rhs.lastModified();
                            if (diff > 0)
                                return -1;
                            else if (diff == 0)
                                return 0;
                            else
                                return 1;
                        }
                    });

                    for (int i = 500; i < fileArray.length; i++) {
                        fileArray[i].delete();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Stops once the old files are deleted.
                stopSelf();
            }

        }.execute();

    }

}
