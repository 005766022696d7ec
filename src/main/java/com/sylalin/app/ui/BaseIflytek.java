/*
 * Wraps the iFlytek speech recognizer and its dialog to dictate text into an EditText. startSpeak
 * clears the field, applies parameters and shows the dialog. Each recognition result is parsed and
 * appended, so the field ends up holding the results joined together. stopSpeak and cancelSpeak
 * act on the recognizer object.
 */
package com.sylalin.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.utils.IflytekJsonParser;

import java.io.File;

/**
 * 基本的语音识别控件
 * 
 */
public class BaseIflytek {

	private EditText mResultText;
	// 语音识别对象
	private SpeechRecognizer mIat;
	/**
	 * The init callback ignores the result code.
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {

		}
	};
	// 语音识别UI
	private RecognizerDialog iatDialog;
	private Activity mActivity;

	public BaseIflytek(Activity activity, EditText mResultText) {

		this.mActivity = activity;
		this.mResultText = mResultText;
		// The recognizer and dialog are built once per instance and share the same init listener.
		mIat = SpeechRecognizer.createRecognizer(activity, mInitListener);
		// 初始化听写Dialog
		iatDialog = new RecognizerDialog(activity, mInitListener);
	}

	/**
	 * 点击语音
	 */

	public void startSpeak() {
		// Cleared first because results are appended, not set.
		mResultText.setText(null);

		// Parameters are applied on every start, before the dialog is shown.
		setParam();

		iatDialog.setListener(recognizerDialogListener);

		iatDialog.show();
	}

	public void stopSpeak() {
		mIat.stopListening();
	}

	public void cancelSpeak() {
		mIat.cancel();
	}

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// Called for each chunk of results; isLast is not checked, so every chunk is appended
			// as it arrives.
			String text = IflytekJsonParser.parseIatResult(results.getResultString());
			mResultText.append(text);
			// Moves the cursor to the end after each append.
			mResultText.setSelection(mResultText.length());
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			// Errors only show a toast; the field keeps whatever text was already appended.
			SylalinToast.toastShow(mActivity, error.getPlainDescription(true));
		}

	};

	/**
	 * 参数设置
	 */
	@SuppressLint("SdCardPath")
	public void setParam() {
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置语言区域
		mIat.setParameter("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "1000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "1");
		// 设置音频保存路径
		String path = getDiskFileName(mActivity, "iflytek", "wavaudio.pcm").getPath();
		// Audio is recorded to iflytek/wavaudio.pcm under the directory chosen by getDiskFileName.
		mIat.setParameter("asr_audio_path", path);
	}

	/**
	 * 获取缓存文件路径
	 * 
	 * @param context
	 * @param uniqueName
	 * @param fileName
	 * @return
	 */
	@SuppressLint("NewApi")
	private File getDiskFileName(Context context, String uniqueName, String fileName) {
		// External storage is used when it is mounted or not removable, otherwise the app's cache
		// directory; with mounted external storage the result is the external root followed by
		// "/iflytek/wavaudio.pcm".
		final String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment
				.isExternalStorageRemovable()) ? Environment.getExternalStorageDirectory().getPath() : context.getCacheDir()
				.getPath();

		// Only builds the File object; the iflytek directory is not created here.
		String f = cachePath + File.separator + uniqueName + "/" + fileName;
		return new File(f);
	}

}
