// Stand-in for com.fss.dictionary.ErrorDictionary (outside form framework, not served by any registry):
// the language of the framework's error texts.
package com.fss.dictionary;

public class ErrorDictionary {
	private static String currentLanguage = "VN";

	public static void setCurrentLanguage(String language) {
		currentLanguage = language;
	}
}
