/*
 * Runs a worker thread for as long as the service lives. Every two hours the thread reads the
 * notice-visible flag from MelleMexPreference and, only while that flag is false, broadcasts an
 * intent with action BANGBANG_NOTICE and int extra "notice" set to 0. onCreate starts the thread
 * and onDestroy interrupts it; the interrupt breaks the sleep with an exception that ends the
 * loop.
 */
package utan.android.melleMex.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import utan.android.melleMex.cache.MelleMexPreference;

/**
 * 帮帮小红点提示Service
 * 
 */
public class BangBangNoticeService extends Service {
    public static String TAG = "BangBangNoticeService";
    public static final String BANGBANG_NOTICE = "utan.utanbay.android.bangbang.notice";
    private BangbangNoticeThread mBangbangNoticeThread;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only when started.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        openNotice();
    }

    @Override
    public void onDestroy() {
        // Interrupting makes sleep throw InterruptedException, which the catch in run takes, so
        // the thread ends; nulling the field drops the reference.
        if (mBangbangNoticeThread != null) {
            mBangbangNoticeThread.interrupt();
            mBangbangNoticeThread = null;
        }
        super.onDestroy();
    }

    private void openNotice() {
        mBangbangNoticeThread = new BangbangNoticeThread();
        mBangbangNoticeThread.start();
    }

    class BangbangNoticeThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    // Every round waits two hours, shown or not.
                    sleep(7200000);
                    boolean isVisible = MelleMexPreference.getInstance(BangBangNoticeService.this)
                            .getNoticeVisible();
                    Log.i(TAG, "isVisible is:" + isVisible);
                    if (!isVisible) {
                        Log.i(TAG, "进入到永动机...");
                        Intent intent = new Intent();
                        intent.setAction(BANGBANG_NOTICE);
                        intent.putExtra("notice", 0);
                        sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                super.run();
            }
        }

    }
}
