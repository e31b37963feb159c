/*
 * Loads localized dictionaries from classpath resources into one shared Properties, picks one of
 * them as the current dictionary, and answers string lookups against it. At class load,
 * reloadDictionary calls loadDictionary, which reads an index whose entries map a key to
 * "language,iconPath,fileName". For each entry, addDictionary builds a Dictionary from the named
 * file, merges in the defaults, and stores it back under the same key. setCurrentLanguage then
 * sets mdic from AppUtil.getAppLanguage(), and every getString and getStringArray call reads mdic.
 */
package com.bralevex.calendardc.util;

import com.fss.dictionary.DefaultDictionary;
import com.fss.dictionary.Dictionary;
import com.fss.dictionary.DictionaryNode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class App {
	/**
	 * Values start as the raw index strings and are replaced, one by one, with Dictionary objects
	 * under the same language key.
	 */
	public static Properties mprtDictionary = new Properties();
	public static Dictionary mdic;
	private static String mstrKey = "vi";
	public static final String DICTIONARY_INFO = "/resource/com/bralevex/calendardc/AppDictionary.txt";
	static {
		reloadDictionary();
	}

	public static void reloadDictionary() {
		loadDictionary();
		setCurrentLanguage(AppUtil.getAppLanguage());
	}

	public static void loadDictionary() {
		InputStream is = null;
		try {
			is = App.class.getResourceAsStream(DICTIONARY_INFO);
			mprtDictionary.load(is);
			Enumeration<?> enm = mprtDictionary.keys();
			while (enm.hasMoreElements()) {
				String strKey = (String) enm.nextElement();
				// Each entry has the form: language,iconPath,fileName
				String strValue = mprtDictionary.getProperty(strKey);
				// Each value needs at least two commas: "vi,flag.png,/vi.txt" splits into language
				// "vi", icon "flag.png" and file "/vi.txt"; with fewer, substring throws and the
				// catch ends the loop, leaving later entries unloaded.
				int iFirstIndex = strValue.indexOf(",");
				int iNextIndex = strValue.indexOf(",", iFirstIndex + 1);
				String strLanguage = strValue.substring(0, iFirstIndex);
				String strIconPath = strValue
						.substring(iFirstIndex + 1, iNextIndex);
				String strFileName = strValue.substring(iNextIndex + 1);
				// The same resource is passed as both the main file and the extra file, so
				// addDictionary reads it twice and merges the second copy into the first.
				addDictionary(strFileName, strFileName, strKey, strLanguage,
						strIconPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If the index resource is missing, is stays null, load fails, and close throws a
			// NullPointerException that is swallowed here.
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public static void setCurrentLanguage(String strKey) {
		mstrKey = strKey;
		mdic = getDictionary(mstrKey);
	}

	public static Dictionary getDictionary(String strKey) {
		// Never returns null: an unknown key gets a fresh empty Dictionary, so setCurrentLanguage
		// always leaves mdic set.
		Dictionary dic = (Dictionary) mprtDictionary.get(strKey);
		if (dic == null) {
			dic = new Dictionary();
		}
		return dic;
	}

	public static Dictionary getChildDictionary(String strPath) {
		// Searches only the current dictionary and wraps the node so that lookups are relative to
		// it; a missing path gives an empty Dictionary.
		DictionaryNode nd = mdic.getNode(strPath);
		if (nd == null) {
			return new Dictionary();
		}
		return new Dictionary(nd);
	}

	public static void addDictionary(String strFileName, String strDicFileName,
			String strKey, String strLanguage, String strIconPath) {
		InputStream is = null;
		try {
			is = App.class.getResourceAsStream(strFileName);
			Dictionary dic = new Dictionary(is);
			is.close();
			// Adds the built-in default entries for this key into the tree loaded from the
			// resource.
			dic.mndRoot.merge(DefaultDictionary.getDictionary(strKey).mndRoot);

			is = App.class.getResourceAsStream(strDicFileName);
			if (is != null) {
				Dictionary dicMenu = new Dictionary(is);
				dic.mndRoot.merge(dicMenu.mndRoot);
				is.close();
			}
			dic.setLanguage(strLanguage);
			dic.setIconPath(strIconPath);
			// Replaces the index string under this key with the built Dictionary; if any step
			// above throws, the string stays.
			mprtDictionary.remove(strKey);
			mprtDictionary.put(strKey, dic);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public static String getString(String strKey) {
		// All getString overloads read mdic, which the static block sets; the int and long forms
		// turn their argument into a decimal string first, so 7 becomes "7".
		return mdic.getString(strKey);
	}

	public static String getString(String strKey, String strPar) {
		return mdic.getString(strKey, strPar);
	}

	public static String getString(String strKey, int par) {
		return mdic.getString(strKey, String.valueOf(par));
	}

	public static String getString(String strKey, long par) {
		return mdic.getString(strKey, String.valueOf(par));
	}

	public static String getString(String strKey, String strPar1, String strPar2) {
		return mdic.getString(strKey, strPar1, strPar2);
	}

	public static String getString(String strKey, String[] strPar) {
		return mdic.getString(strKey, strPar);
	}

	public static String[] getStringArray(String strKey) {
		// Returns child values in child-list order; unlike getChildDictionary there is no null
		// check, so a key with no node throws a NullPointerException.
		DictionaryNode nd = mdic.getNode(strKey);
		Vector<DictionaryNode> children = nd.getChildList();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < children.size(); ++i) {
			list.add(children.get(i).mstrValue);
		}
		return list.toArray(new String[list.size()]);
	}

	public static String[] getKeyStringArray(String strKey) {
		// Same walk as getStringArray, but it collects child names instead of values.
		DictionaryNode nd = mdic.getNode(strKey);
		Vector<DictionaryNode> children = nd.getChildList();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < children.size(); ++i) {
			list.add(children.get(i).mstrName);
		}
		return list.toArray(new String[list.size()]);
	}

	public static String[] getStringArray(Dictionary dictionary, String strKey) {
		// Same as the two methods above, but it reads the given dictionary instead of mdic.
		DictionaryNode nd = dictionary.getNode(strKey);
		Vector<DictionaryNode> children = nd.getChildList();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < children.size(); ++i) {
			list.add(children.get(i).mstrValue);
		}
		return list.toArray(new String[list.size()]);
	}

	public static String[] getStringKeyArray(Dictionary dictionary, String strKey) {
		DictionaryNode nd = dictionary.getNode(strKey);
		Vector<DictionaryNode> children = nd.getChildList();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < children.size(); ++i) {
			list.add(children.get(i).mstrName);
		}
		return list.toArray(new String[list.size()]);
	}
}
