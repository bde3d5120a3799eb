package br.com.kots.mob.complex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stand-in for the ComplexPreferences library, which no registry serves: only the members that
 * SharedPreferenceManager calls by reflection. Objects are stored as Gson JSON under their key in
 * the named SharedPreferences.
 */
public class ComplexPreferences {

	private static final Gson gson = new Gson();

	private final SharedPreferences preferences;
	private final SharedPreferences.Editor editor;

	private ComplexPreferences(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
		editor = preferences.edit();
	}

	public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
		return new ComplexPreferences(context, name, mode);
	}

	public void putObject(String key, Object object) {
		editor.putString(key, gson.toJson(object));
	}

	public void commit() {
		editor.commit();
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public <T> T getObject(String key, Class<T> classOfItem) {
		String json = preferences.getString(key, null);
		return json == null ? null : gson.fromJson(json, classOfItem);
	}

	public void remove(String key) {
		editor.remove(key).commit();
	}
}
