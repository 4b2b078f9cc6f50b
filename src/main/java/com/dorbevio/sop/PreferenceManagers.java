/*
 * Wraps one private SharedPreferences file, named by the tof_data_name string resource, with typed
 * getters and setters. One editor is created in the constructor and reused. Each setter puts a
 * single value and commits it synchronously, so the call blocks until the write finishes and
 * reports nothing about success.
 */
package com.dorbevio.sop;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManagers {
	SharedPreferences pref_ = null;
	SharedPreferences.Editor edit_ = null;
	Context context_ = null;

	public PreferenceManagers(Context context) {
		context_ = context;
		pref_ = context_.getSharedPreferences(context_.getResources().getString(R.string.tof_data_name), Context.MODE_PRIVATE);
		edit_ = pref_.edit();
	}

	public int GetIntField(String key, int defaultValue) {
		// Getters return the given default when the key is absent; a key stored with another type
		// throws ClassCastException.
		return pref_.getInt(key, defaultValue);
	}

	public boolean GetBoolField(String key, boolean bDefault) {
		return pref_.getBoolean(key, bDefault);
	}

	public String GetStringField(String key, String sDefault) {
		return pref_.getString(key, sDefault);
	}

	public void SetIntField(String key, int data) {
		edit_.putInt(key, data);
		edit_.commit();
	}

	public void SetBoolField(String key, boolean bSet) {
		edit_.putBoolean(key, bSet);
		edit_.commit();
	}

	public void SetStringField(String key, String data) {
		edit_.putString(key, data);
		edit_.commit();
	}
}
