/*
 * Builds a small header bar with a remove label and a close label, each with a 20-pixel icon and a
 * localized tooltip. Clicking close disposes the dialog passed to setParent. The remove label is
 * only exposed through getRemoveButton, so whoever holds the panel attaches its behaviour.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class NoteHeaderPanel extends JXPanel implements MouseListener{

	@Layout
	private JLabel lblRemove;
	@Layout
	private JLabel lblClose;
	
	private JDialog parentDialog;
	
	public NoteHeaderPanel() {
		super();
		try {
			// The icon and tooltip steps below dereference lblRemove and lblClose, so both must be
			// set by this point. Any exception here is printed and the rest of the setup is
			// skipped.
			this.buildForm();
			UIUtil.assignVariables(this);
			NoteHeaderPanel.applyIcon(lblRemove, "images/trash.png");
			NoteHeaderPanel.applyIcon(lblClose, "images/close_18.png");
			lblRemove.setToolTipText(App.getString("remove"));
			lblClose.setToolTipText(App.getString("close"));
			this.lblClose.addMouseListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static void applyIcon(JLabel button, String image) {
		button.setSize(new Dimension(20, 20));
		try {
			button.setIcon(ImageUtils.getIcon(image, 20));
		} catch (Exception e1) {
			// a missing icon leaves the label without one
		}
	}

	public JLabel getRemoveButton() {
		return this.lblRemove;
	}
	
	/**
	 * Must be called before the close label is clicked, because mouseClicked disposes this dialog
	 * without a null check.
	 */
	public void setParent(JDialog parent) {
		this.parentDialog = parent;
	}
	
	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getSource() == lblClose) {
			this.parentDialog.dispose();
		}
	}
	@Override
	public void mousePressed(MouseEvent e) {
		
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent event) {
		
	}
	@Override
	public void mouseExited(MouseEvent event) {
		
	}
	
}
