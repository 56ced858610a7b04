package com.alritra.libs.sdk;

import java.util.Map;

/** A command from the game, run with the parsed JSON map (numbers arrive as Double). */
interface SDKCmd {
	String TAG = "SDKCmd";

	void run(Map<String, Object> map);

	/** map[key] as text (see text); a missing key throws. */
	static String str(Map<String, Object> map, String key) {
		return text(map.get(key));
	}

	/** A whole number parsed as Double gives "5", not "5.0". */
	static String text(Object v) {
		if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite())
			return String.valueOf(((Double) v).longValue());
		return v.toString();
	}
}
