/*
 * Static Swing helpers for the application's windows and panels, with no fields of their own. They
 * set a window icon from an images folder beside the running code, bind platform undo and redo
 * keys to a text area, strip borders and opacity up a table's container chain, and center frames
 * and dialogs. They also fill annotated fields of JXFrame, JXPanel or JXDialog subclasses from
 * their form data by reflection, derive slash-separated resource paths, and flash a tooltip
 * programmatically.
 */
package com.bralevex.calendardc.util;

import com.fss.swing.JXDialog;
import com.fss.swing.JXFrame;
import com.fss.swing.JXPanel;
import com.fss.swing.VectorTable;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Dictionary;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.annotation.Properties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UIUtil {
	/**
	 * Looks in the parent of the jar or classes directory this class was loaded from; for a jar at
	 * /app/calendar.jar the icon comes from /app/images/ic_launcher.png. An unreadable file makes
	 * ImageIO.read throw to the caller.
	 */
	public static void setScreenIcon(Window screen) throws Exception {		
		URL location = UIUtil.class.getProtectionDomain().getCodeSource().getLocation();
		File file = new File(location.toURI());
		String pathUserDir = file.getParent();
		
		screen.setIconImage(ImageIO.read(new File(pathUserDir +"/images/ic_launcher.png")));
	}
	
	public static void setLabelTextPosition(JLabel label, int vert, int horiz) {
		label.setVerticalTextPosition(vert);
		label.setHorizontalTextPosition(horiz);
	}
	
	/**
	 * One UndoManager per call: the document listener records edits into it and both actions
	 * replay from it, so they share one history.
	 */
	public static void setEnableUndoRedo(JTextArea txtContent) {
		final UndoManager undo = new UndoManager();
		Document doc = txtContent.getDocument();
		doc.addUndoableEditListener(new UndoableEditListener() {
		    public void undoableEditHappened(UndoableEditEvent evt) {
		        undo.addEdit(evt.getEdit());
		    }
		});

		txtContent.getActionMap().put("Undo", new AbstractAction("Undo") {
		    public void actionPerformed(ActionEvent evt) {
		        try {
		            if (undo.canUndo()) {
		                undo.undo();
		            }
		        } catch (CannotUndoException e) {
		        }
		    }
		});
		
		// The menu shortcut mask is Ctrl on Windows and Linux and Command on macOS; this input map
		// applies while the text area has focus.
		txtContent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Undo");

		txtContent.getActionMap().put("Redo", new AbstractAction("Redo") {
		    public void actionPerformed(ActionEvent evt) {
		        try {
		            if (undo.canRedo()) {
		                undo.redo();
		            }
		        } catch (CannotRedoException e) {
		        }
		    }
		});
		txtContent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Redo");
	}
	
	/**
	 * Expects the nesting table, JViewport, JScrollPane, JPanel, and any other nesting throws
	 * ClassCastException at the matching cast.
	 */
	public static void setTableTransparent(VectorTable table) {		
		table.setBorder(null);
		JViewport parent = (JViewport) table.getParent();
		parent.setBorder(null);
		JScrollPane scroll = (JScrollPane) parent.getParent();		
		scroll.setBorder(null);
		scroll.setViewportBorder(null);
		JPanel parentOfScroll = (JPanel) scroll.getParent();
		parentOfScroll.setBorder(null);		
		parent.setOpaque(false);
		scroll.setOpaque(false);
		parentOfScroll.setOpaque(false);
		// Only one level above the panel is cleared, and only when it is a JPanel or JSplitPane.
		if (parentOfScroll.getParent() instanceof JPanel) {
			JPanel rootParent = (JPanel) parentOfScroll.getParent();
			rootParent.setOpaque(false);
		} else if(parentOfScroll.getParent() instanceof JSplitPane) {
			JSplitPane rootParent = (JSplitPane) parentOfScroll.getParent();
			rootParent.setOpaque(false);
		}
	}
	
	/**
	 * The size is fixed at 500x500 whatever the frame's own size; on a 1920x1080 screen the frame
	 * lands at (710, 290).
	 */
	public static void centerForm(JFrame frm) {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int cx = 500;
		int cy = 500;
		frm.setBounds((dim.width - cx) / 2, (dim.height - cy) / 2, cx, cy);
		frm.setVisible(true);
	}
	
	/**
	 * Keeps the dialog's current size, so it should be sized before the call; an unsized 0x0
	 * dialog ends up as a point at the screen center.
	 */
	public static void centerForm(JXDialog frm) {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int cx = frm.getWidth();
		int cy = frm.getHeight();
		frm.setBounds((dim.width - cx) / 2, (dim.height - cy) / 2, cx, cy);
		frm.setVisible(true);
	}
	
	public static ImageIcon getSwitchOnIcon(int iconSize) throws Exception {		
		return (ImageUtils.getIcon("images/switch_on_52.png", iconSize));
	}
	
	public static ImageIcon getSwitchOffIcon(int iconSize) throws Exception {		
		return (ImageUtils.getIcon("images/switch_off_48.png", iconSize));
	}
	
	public static void assignVariables(java.awt.Component object) {
		try {			
			Class<?> clazz = object.getClass();			
			
			for(Field field : clazz.getDeclaredFields()) {
				field.setAccessible(true);
				// An object that is not a JXFrame, JXPanel or JXDialog leaves annotated fields
				// unchanged.
				if(field.isAnnotationPresent(Control.class)) {
					if(object instanceof JXFrame) {
						field.set(object, ((JXFrame)object).formData.getControl(field.getName()));
					}else if(object instanceof JXPanel) {
						field.set(object, ((JXPanel)object).formData.getControl(field.getName()));
					} else if(object instanceof JXDialog) {
						field.set(object, ((JXDialog)object).formData.getControl(field.getName()));
					}
				} else if(field.isAnnotationPresent(Layout.class)) {
					if(object instanceof JXFrame) {
						field.set(object, ((JXFrame)object).formData.getLayout(field.getName()));
					}else if(object instanceof JXPanel) {
						field.set(object, ((JXPanel)object).formData.getLayout(field.getName()));
					} else if(object instanceof JXDialog) {
						field.set(object, ((JXDialog)object).formData.getLayout(field.getName()));
					}
				}  else if(field.isAnnotationPresent(Dictionary.class)) {
					if(object instanceof JXFrame) {
						field.set(object, ((JXFrame)object).getDictionary());
					}else if(object instanceof JXPanel) {
						field.set(object, ((JXPanel)object).getDictionary());
					} else if(object instanceof JXDialog) {
						field.set(object, ((JXDialog)object).getDictionary());
					}
				} else if(field.isAnnotationPresent(Properties.class)) {
					if(object instanceof JXFrame) {
						field.set(object, ((JXFrame)object).getConfig());
					}else if(object instanceof JXPanel) {
						field.set(object, ((JXPanel)object).getConfig());
					} else if(object instanceof JXDialog) {
						field.set(object, ((JXDialog)object).getConfig());
					}
				}
			}
			
		}catch(Exception e) {
			// A failure such as a control whose type does not match the field is printed and ends
			// the loop, so later fields stay unassigned.
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the simple class name with name and turns every dot into a slash, including dots
	 * inside name. Example: window class com.bralevex.calendardc.MainFrame with name "Login" gives
	 * "com/bralevex/calendardc/Login".
	 */
	public static String getControlPath(Window window, String name) {
		String path = window.getClass().getName();
		path = path.substring(0, path.lastIndexOf(".")+1) + name;
		return com.fss.util.StringUtil.replaceAll(path, ".", "/");
	}
	
	/**
	 * For a class in the default package lastIndexOf returns -1, so the result is just name with
	 * its dots turned to slashes.
	 */
	public static String getControlPath(JXPanel panel, String name) {
		String path = panel.getClass().getName();
		path = path.substring(0, path.lastIndexOf(".")+1) + name;
		return com.fss.util.StringUtil.replaceAll(path, ".", "/");
	}
	
	/**
	 * Equal minimum, preferred and maximum sizes stop layout managers from stretching or shrinking
	 * the component.
	 */
	public static void setFixedSize(JComponent comp, Dimension size) {
	    comp.setMinimumSize(size);
	    comp.setPreferredSize(size);
	    comp.setMaximumSize(size);
	}
	
	/**
	 * Starts with comp itself, so a JDialog passed in is returned as is; returns null for null
	 * input or when no ancestor is a JDialog.
	 */
	public static JDialog getContainingJDialog(Component comp) {
	    while (comp != null) {
	        if (comp instanceof JDialog) {
	            return (JDialog) comp;
	        }
	        comp = comp.getParent();
	    }
	    return null;
	}
	
	public static void showTooltip(JComponent component, String text, Point location) {
        // The shared manager is changed, so the zero delay applies to every tooltip from now on.
        ToolTipManager.sharedInstance().setInitialDelay(0);

        // Create a mouse event to trigger tooltip display
        MouseEvent enterEvent = new MouseEvent(
            component, 
            MouseEvent.MOUSE_ENTERED, 
            System.currentTimeMillis(), 
            0, 
            location.x, 
            location.y, 
            1, 
            false
        );

        // Dispatch the event to show the tooltip, once the component is registered with the manager
        component.setToolTipText(text);
        component.dispatchEvent(enterEvent);

        // Shortly afterwards, simulate a mouse exit event to hide it again
        new Thread(() -> {
            try {
                Thread.sleep(100); // Give it a short time to display
            } catch (InterruptedException e) {
                // After an interrupt the exit event is still sent, only sooner.
                e.printStackTrace();
            }
            MouseEvent exitEvent = new MouseEvent(
                component, 
                MouseEvent.MOUSE_EXITED, 
                System.currentTimeMillis(), 
                0, 
                location.x, 
                location.y, 
                1, 
                false
            );
            // The exit event runs on the Swing event thread; the tooltip text stays set on the
            // component afterwards.
            SwingUtilities.invokeLater(() -> component.dispatchEvent(exitEvent));
        }).start();
    }
}
