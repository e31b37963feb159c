// Stand-in for com.fss.dictionary.DefaultDictionary (outside form framework, not served by any registry):
// the process-wide current language ("VN" until set) and the framework's built-in texts, which this stand-in has none of.
package com.fss.dictionary;

public class DefaultDictionary {
	private static String currentLanguage = "VN";

	public static void setCurrentLanguage(String language) {
		currentLanguage = language;
	}

	public static String getCurrentLanguage() {
		return currentLanguage;
	}

	/** The built-in dictionary of a language: empty here, so merging it adds nothing. */
	public static Dictionary getDictionary(String language) {
		return new Dictionary();
	}
}
