/*
 * Reads the saved language choice (default 0) through SpfHelper, stores it in
 * Constant.LOCAL_LANGUAGE, and applies the matching locale to the given context's resources.
 */
package com.daldera.hotwallet.daldera.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.daldera.hotwallet.daldera.Constant;

import java.util.Locale;

public class LanguageUtil {
	public static void setLanguage(Context context){
		int choice = (Integer) SpfHelper.getParam(context, "lauguage_key", 0);
		Constant.LOCAL_LANGUAGE = choice;
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		// Choices 0 and 1 and any unknown value all select simplified Chinese; only 2 selects
		// English.
		switch (choice) {
		case 0: // Chinese
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 1: // Chinese
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2: // English
			config.locale = Locale.ENGLISH;
			break;
		default:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		}
		// Pushes the changed locale into this Resources object so later string lookups through it
		// use the chosen language.
		resources.updateConfiguration(config, dm);
	}
}
