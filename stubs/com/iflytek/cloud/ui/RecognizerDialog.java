// Stand-in for the iFlytek speech SDK dictation dialog: there is no recognition; show() reports an error.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

/**
 * Unlike iFlytek's dialog, show() opens no window, only posting onError on the main thread.
 */
public class RecognizerDialog {

    private static final int NO_ENGINE = -1;

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                l.onError(new SpeechError(NO_ENGINE, "语音识别不可用"));
            }
        });
    }
}
