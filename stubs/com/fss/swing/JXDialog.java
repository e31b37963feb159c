// Stand-in for com.fss.swing.JXDialog (outside form framework, not served by any registry): a JDialog built from its
// form resource (format: see FormReader). A modal dialog blocks in setVisible(true).
package com.fss.swing;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.fss.dictionary.Dictionary;

public class JXDialog extends JDialog {
	public FormData formData = new FormData();
	private Dictionary dictionary = new Dictionary();
	private Dictionary config = new Dictionary();

	public JXDialog(Component owner, boolean modal) {
		super(owner == null || owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner),
				modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
	}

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
}
