/*
 * Wraps the app's private preferences file. The int and string setters commit synchronously, and
 * readObject turns a stored entry back into its map.
 */
package com.pelvano.immanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

/** An object is kept as Base64 text of a serialized Map holding it under the same key. */
public class PreferenceUtil {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("immanager", Context.MODE_PRIVATE);
	}

	public static int readIntValue(Context context, String key) {
		return preferences(context).getInt(key, 0);
	}

	public static void saveIntValue(Context context, String key, int value) {
		// commit writes before it returns, so a read straight after sees the new value.
		preferences(context).edit().putInt(key, value).commit();
	}

	public static void saveStringValue(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> readObject(Context context, String key) {
		String text = preferences(context).getString(key, null);
		// A missing key yields an empty map, so callers get null from get rather than an
		// exception.
		if (text == null)
			return new HashMap<String, Object>();
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text, Base64.DEFAULT)));
			return (Map<String, Object>) in.readObject();
		} catch (Exception e) {
			// Text that is not valid Base64, or does not deserialize to a map, fails loudly here.
			throw new RuntimeException(e);
		}
	}
}
