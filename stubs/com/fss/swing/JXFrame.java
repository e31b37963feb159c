// Stand-in for com.fss.swing.JXFrame (outside form framework, not served by any registry): a JFrame built from its
// form resource (format: see FormReader).
package com.fss.swing;

import javax.swing.JFrame;

import com.fss.dictionary.Dictionary;

public class JXFrame extends JFrame {
	public FormData formData = new FormData();
	private Dictionary dictionary = new Dictionary();
	private Dictionary config = new Dictionary();

	/** Builds the content pane from this class's resource, fills formData, dictionary and config, and sizes the window. */
	public void buildForm() {
		FormReader form = new FormReader(getClass(), getContentPane());
		formData = form.data;
		dictionary = form.dictionary;
		config = form.config;
		if (form.title != null) {
			setTitle(form.title);
		}
		if (form.width > 0 && form.height > 0) {
			setSize(form.width, form.height);
		} else {
			pack();
		}
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public Dictionary getConfig() {
		return config;
	}

	/** Passes the language change on to the JXPanels in the window. */
	public void updateLanguage() throws Exception {
		JXPanel.updateLanguageIn(getContentPane());
	}
}
