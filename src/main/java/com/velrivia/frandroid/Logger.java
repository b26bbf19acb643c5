/*
 * Writes to android.util.Log under the "VelriVia" tag, filtered by a static level that can be
 * changed at any time. e prints above LEVEL_NONE and d only above LEVEL_ERROR;
 * Constants.isDebugModeOn chooses the starting level.
 */
package com.velrivia.frandroid;

import android.util.Log;

public class Logger {
	public static int logLevel;

	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_DEBUG = 2;

	static {
		if (Constants.isDebugModeOn) {
			logLevel = LEVEL_DEBUG;
		} else {
			logLevel = LEVEL_ERROR;
		}
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void e(String message) {
		if (logLevel > LEVEL_NONE)
			Log.e("VelriVia", message);
	}

	public static void d(String message) {
		if (logLevel > LEVEL_ERROR)
			Log.d("VelriVia", message);
	}
}
