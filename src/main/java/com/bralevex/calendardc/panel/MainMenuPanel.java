/*
 * Provides a side menu of four labels that act as tabs: event calendar, event list, note list and
 * notifications. The constructor takes the labels from formData after buildForm and registers this
 * panel as the mouse listener of each label. mousePressed tells the labels apart by identity and
 * calls one of four show methods. Each show method resets all four icons and colors so that only
 * the chosen label is drawn in SELECTED_COLOR. The calendar, event list and note list methods also
 * store the chosen screen through ApParamDao.updateParam. setMenuStyle gives the labels their
 * starting icons, centering and colors. getIcon turns image paths into 32x32 icons painted with
 * bicubic interpolation.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.db.ApParamDao;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.AppUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.beryx.awt.color.ColorFactory;

public class MainMenuPanel extends JXPanel implements MouseListener {
	/**
	 * These are the target size that getIcon scales every menu image to.
	 */
	private static final int ICON_WIDTH = 32;
	private static final int ICON_HEIGHT = 32;
	private static final long serialVersionUID = -2527425592501324511L;
	/**
	 * SELECTED_COLOR is the foreground of the active menu label, and UNSELECTED_COLOR is the
	 * foreground of the other three.
	 */
	private static final Color SELECTED_COLOR = ColorFactory.valueOf("");
	private static final Color UNSELECTED_COLOR = ColorFactory.valueOf("");
	private JLabel lblEvent;
	private JLabel lblList;
	private JLabel lblNote;
	private JLabel lblNotification;

	public MainMenuPanel() {
		try {
			buildForm();
			lblEvent = (JLabel) formData.getLayout(AppUtil.decrypt(""));
			lblList = (JLabel) formData.getLayout(AppUtil.decrypt(""));
			lblNote = (JLabel) formData.getLayout(AppUtil.decrypt(""));
			lblNotification = (JLabel) formData.getLayout(AppUtil.decrypt(""));
			// One listener, the panel itself, serves all four labels.
			lblEvent.addMouseListener(this);
			lblList.addMouseListener(this);
			lblNote.addMouseListener(this);
			lblNotification.addMouseListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only lblEvent and lblNote get a foreground color here; lblList and lblNotification keep the
	 * color the form gave them.
	 */
	public void setMenuStyle() {
		lblEvent.setIcon(getIcon(AppUtil.decrypt("")));
		lblList.setIcon(getIcon(AppUtil.decrypt("")));
		lblNote.setIcon(getIcon(AppUtil.decrypt("")));
		lblNotification.setIcon(getIcon(AppUtil.decrypt("")));
		lblEvent.setHorizontalAlignment(SwingConstants.CENTER);
		lblList.setHorizontalAlignment(SwingConstants.CENTER);
		lblNote.setHorizontalAlignment(SwingConstants.CENTER);
		lblNotification.setHorizontalAlignment(SwingConstants.CENTER);
		lblEvent.setForeground(SELECTED_COLOR);
		lblNote.setForeground(UNSELECTED_COLOR);
	}

	private ImageIcon getIcon(String path) {
		// getScaledInstance with SCALE_SMOOTH makes a 32x32 copy of the image. That copy is
		// wrapped in an ImageIcon whose paintIcon sets bicubic interpolation before drawing.
		return new ImageIcon(new ImageIcon(path).getImage().getScaledInstance(ICON_WIDTH, ICON_HEIGHT, Image.SCALE_SMOOTH)) {
			@Override
			public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
				Graphics2D graphics = (Graphics2D) g;
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				// When no observer is set, the component being painted acts as the observer, so it
				// is repainted as the image loads.
				if (getImageObserver() == null) {
					graphics.drawImage(getImage(), x, y, c);
				} else {
					graphics.drawImage(getImage(), x, y, getImageObserver());
				}
			}
		};
	}

	/**
	 * Nothing happens on click; menu actions fire on press.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The cast holds because this listener is only added to the four labels in the
		// constructor.
		JLabel lbl = (JLabel) e.getSource();
		try {
			if (lbl == lblEvent) {
				showEventCalendar();
			} else if (lbl == lblList) {
				showEventList();
			} else if (lbl == lblNote) {
				showNoteList();
			} else if (lbl == lblNotification) {
				showNotificationList();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Setting all four icons and colors means the result does not depend on which tab was active
	 * before.
	 */
	public void showEventCalendar() {
		try {
			ApParamDao apParam = new ApParamDao();
			lblEvent.setIcon(getIcon(AppUtil.decrypt("")));
			lblList.setIcon(getIcon(AppUtil.decrypt("")));
			lblNote.setIcon(getIcon(AppUtil.decrypt("")));
			lblNotification.setIcon(getIcon(AppUtil.decrypt("")));
			lblEvent.setForeground(SELECTED_COLOR);
			lblList.setForeground(UNSELECTED_COLOR);
			lblNote.setForeground(UNSELECTED_COLOR);
			lblNotification.setForeground(UNSELECTED_COLOR);
			// This stores the chosen screen value in the app params, as the list and note methods
			// do with their own ApParam values.
			apParam.updateParam(AppUtil.decrypt(""), AppUtil.decrypt(""), ApParam.EVENT_CALENDAR.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showEventList() {
		try {
			ApParamDao apParam = new ApParamDao();
			lblEvent.setIcon(getIcon(AppUtil.decrypt("")));
			lblList.setIcon(getIcon(AppUtil.decrypt("")));
			lblNote.setIcon(getIcon(AppUtil.decrypt("")));
			lblNotification.setIcon(getIcon(AppUtil.decrypt("")));
			lblEvent.setForeground(UNSELECTED_COLOR);
			lblList.setForeground(SELECTED_COLOR);
			lblNote.setForeground(UNSELECTED_COLOR);
			lblNotification.setForeground(UNSELECTED_COLOR);
			// Uses the "application"/"screen" pair, with EVENT_LIST as the value.
			apParam.updateParam("application", "screen", ApParam.EVENT_LIST.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showNoteList() {
		try {
			ApParamDao apParam = new ApParamDao();
			lblEvent.setIcon(getIcon(AppUtil.decrypt("")));
			lblList.setIcon(getIcon(AppUtil.decrypt("")));
			lblNote.setIcon(getIcon(AppUtil.decrypt("")));
			lblNotification.setIcon(getIcon(AppUtil.decrypt("")));
			lblEvent.setForeground(UNSELECTED_COLOR);
			lblList.setForeground(UNSELECTED_COLOR);
			lblNote.setForeground(SELECTED_COLOR);
			lblNotification.setForeground(UNSELECTED_COLOR);
			apParam.updateParam("application", "screen", ApParam.NOTE_LIST.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the colors like the other show methods but stores no screen setting.
	 */
	public void showNotificationList() {
		try {
			new ApParamDao();
			lblEvent.setIcon(getIcon(AppUtil.decrypt("")));
			lblList.setIcon(getIcon(AppUtil.decrypt("")));
			lblNote.setIcon(getIcon(AppUtil.decrypt("")));
			lblNotification.setIcon(getIcon(AppUtil.decrypt("")));
			lblEvent.setForeground(UNSELECTED_COLOR);
			lblList.setForeground(UNSELECTED_COLOR);
			lblNote.setForeground(UNSELECTED_COLOR);
			lblNotification.setForeground(SELECTED_COLOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
