package com.cy.common;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small string, toast and log helpers.
 */
public class St {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Fills place n, written {n} in the text, with value: ("{1} s", 1, "30") gives "30 s".
	 */
	public static String replaceSourceString(String text, int n, String value) {
		// Every occurrence of {n} is replaced.
		return text.replace("{" + n + "}", value);
	}

	/**
	 * The service encodes addresses in Base64 twice.
	 */
	public static String doubleDecodeBase64(String text) {
		// Text that is not Base64 throws IllegalArgumentException.
		byte[] once = Base64.decode(text, Base64.DEFAULT);
		return new String(Base64.decode(once, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/**
	 * The first group of the first match, or "" when nothing matches.
	 */
	public static String GetFirstMatch(String input, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(input);
		// The regex needs a group. An optional group that took no part gives null.
		return matcher.find() ? matcher.group(1) : "";
	}

	public static Json[] concat(Json[] first, Json[] second) {
		// first's items come before second's; neither array may be null.
		Json[] result = new Json[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	public static void writeLog(String info) {
		// Tests read these messages back by the tag "St".
		Log.d("St", info);
	}
}
