// Stand-in for com.fss.dictionary.Dictionary (outside form framework, not served by any registry): a tree of texts.
//
// Format (also used by the <dictionary> and <config> sections of a form, see com.fss.swing.FormReader):
//   an XML document (UTF-8) whose root element (any tag, e.g. <dictionary>) is the root node; its children are
//   <node name="key" value="text">...child nodes...</node>; inner nodes may carry a value too.
//   getString("a.b") walks names separated by "."; getNode("") finds the child named "". A missing key gives "".
//   {0}, {1}, ... in a value are replaced by the 1st, 2nd, ... parameter.
package com.fss.dictionary;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class Dictionary {
	public DictionaryNode mndRoot;
	private String language;
	private String iconPath;

	public Dictionary() {
		mndRoot = new DictionaryNode();
	}

	public Dictionary(DictionaryNode root) {
		mndRoot = root;
	}

	public Dictionary(InputStream in) throws Exception {
		mndRoot = new DictionaryNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
	}

	/** Reads the file at path (relative to the working directory); a missing file throws FileNotFoundException. The flag is not used. */
	public Dictionary(String path, boolean flag) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			mndRoot = new Dictionary(in).mndRoot;
		}
	}

	/** The node at a "."-separated path, or null. */
	public DictionaryNode getNode(String path) {
		DictionaryNode node = mndRoot;
		for (String name : path.split("\\.", -1)) {
			node = node.getChild(name);
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	/** The value under key with {0}, {1}, ... replaced by the parameters; "" for a missing key. */
	public String getString(String key, String... params) {
		DictionaryNode node = getNode(key);
		String value = node == null ? "" : node.mstrValue;
		for (int i = 0; i < params.length; i++) {
			value = value.replace("{" + i + "}", String.valueOf(params[i]));
		}
		return value;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
}
