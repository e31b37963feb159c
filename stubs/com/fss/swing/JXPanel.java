// Stand-in for com.fss.swing.JXPanel (outside form framework, not served by any registry): a JPanel built from its
// form resource (format: see FormReader); nested in a form it is made by its no-arg constructor and builds itself.
package com.fss.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;

import com.fss.dictionary.Dictionary;

public class JXPanel extends JPanel {
	public FormData formData = new FormData();
	private Dictionary dictionary = new Dictionary();
	private Dictionary config = new Dictionary();

	/** Builds this panel's content from its class's resource and fills formData, dictionary and config. */
	public void buildForm() {
		FormReader form = new FormReader(getClass(), this);
		formData = form.data;
		dictionary = form.dictionary;
		config = form.config;
		if (form.width > 0 && form.height > 0) {
			setPreferredSize(new Dimension(form.width, form.height));
		}
	}

	/**
	 * JPanel's constructor installs the UI, which calls setBackground before a subclass has set its fields; a subclass
	 * override of setBackground that uses such a field (RoundedIconTextField) must not stop the panel from being made.
	 */
	@Override
	public void updateUI() {
		try {
			super.updateUI();
		} catch (NullPointerException e) {
		}
	}

	public Container getContentPane() {
		return this;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public Dictionary getConfig() {
		return config;
	}

	/** Passes the language change on to the JXPanels nested in this one. */
	public void updateLanguage() throws Exception {
		updateLanguageIn(this);
	}

	/** Calls updateLanguage() on the outermost JXPanels inside container (each passes it on to its own). */
	static void updateLanguageIn(Container container) throws Exception {
		for (Component c : container.getComponents()) {
			if (c instanceof JXPanel) {
				((JXPanel) c).updateLanguage();
			} else if (c instanceof Container) {
				updateLanguageIn((Container) c);
			}
		}
	}
}
