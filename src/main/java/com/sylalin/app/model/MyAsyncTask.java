package com.sylalin.app.model;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks; they run on THREAD_POOL_EXECUTOR.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
}
