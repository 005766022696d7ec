/*
 * Keeps one process-wide store of simple settings in the private "preferences" file, with an
 * in-memory map in front of it. A read fills the map on first access for a key, and later reads
 * return the cached object. A write updates the map and commits to disk at once. Reads and writes
 * are synchronized on the single instance.
 */
package com.sylalin.app.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylalin.app.SylalinApplication;

import java.util.HashMap;
import java.util.Map;

public class PsPushUserDao
{
	private static PsPushUserDao mAppStoreSetting = null;

	private Map<String, Object> cache;

	private SharedPreferences.Editor mEdit;

	private SharedPreferences mSharedPreferences;

	private Context mContext;

	/**
	 * The passed context is ignored; the application context is used, so the singleton does not
	 * keep a reference to a shorter-lived context.
	 */
	private PsPushUserDao(Context context)
	{
		cache = new HashMap<String, Object>();
		mContext = SylalinApplication.getApplication();
		initSetting();
	}

	protected static synchronized PsPushUserDao getInstance(Context context)
	{
		if (mAppStoreSetting == null)
		{
			mAppStoreSetting = new PsPushUserDao(context);
			return mAppStoreSetting;
		} else
		{
			return mAppStoreSetting;
		}
	}

	private void initSetting()
	{
		mSharedPreferences = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		mEdit = mSharedPreferences.edit();
	}

	/**
	 * The runtime type of the default picks the typed getter, so it must match what was stored; a
	 * default of any other type, such as Double, is neither read nor cached, and the default
	 * itself is returned.
	 */
	protected synchronized Object getData(String key, Object defData)
	{
		if (defData == null || key == null)
		{
			return defData;
		}
		Object obj = cache.get(key);
		if (obj == null)
		{
			if (defData instanceof Integer)
			{
				obj = mSharedPreferences.getInt(key, (Integer) defData);
			} else if (defData instanceof String)
			{
				obj = mSharedPreferences.getString(key, (String) defData);
			} else if (defData instanceof Long)
			{
				obj = mSharedPreferences.getLong(key, (Long) defData);
			} else if (defData instanceof Float)
			{
				obj = mSharedPreferences.getFloat(key, (Float) defData);
			} else if (defData instanceof Boolean)
			{
				obj = mSharedPreferences.getBoolean(key, (Boolean) defData);
			}
			if (obj != null)
			{
				cache.put(key, obj);
			} else
			{
				obj = defData;
			}
		}
		return obj;
	}

	protected synchronized void setData(String key, Object value)
	{
		if (value == null || key == null)
		{
			return;
		}
		if (value instanceof Integer)
		{
			mEdit.putInt(key, (Integer) value);
		} else if (value instanceof String)
		{
			mEdit.putString(key, (String) value);
		} else if (value instanceof Long)
		{
			mEdit.putLong(key, (Long) value);
		} else if (value instanceof Float)
		{
			mEdit.putFloat(key, (Float) value);
		} else if (value instanceof Boolean)
		{
			mEdit.putBoolean(key, (Boolean) value);
		}
		// Values of other types reach only the cache, and commit writes to disk synchronously on
		// the calling thread.
		cache.put(key, value);
		mEdit.commit();
	}

}
