/*
 * An AsyncTask base that shows a "please wait" progress dialog from pre-execute until
 * post-execute. Subclasses that override these hooks must call super to keep the dialog.
 */
package utan.android.melleMex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class UtanAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
	private ProgressDialog mProgressDialog;
	private Context mContext;
	public UtanAsyncTask(Context mContext) {
		this.mContext = mContext;
	}
	@Override
	protected void onPreExecute() {
		if (mProgressDialog == null){
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("请稍候...");
		}
		mProgressDialog.show();
	}
	@Override
	protected void onPostExecute(Result result) {
		// The dialog is dismissed only while it is showing, so one that is already closed is left
		// alone.
		if (mProgressDialog != null && mProgressDialog.isShowing())
		mProgressDialog.dismiss();
	}
}
