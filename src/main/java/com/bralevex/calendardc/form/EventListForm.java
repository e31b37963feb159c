/*
 * Shows the user's event list in a frame and wires four buttons (new, delete, sync, close) to that
 * list. The constructor builds the form, lets UIUtil.assignVariables fill the annotated fields,
 * and only then touches pnlEvent and the buttons. actionPerformed routes each click to one private
 * handler. Sync runs EventManager.syncAllEvent on its own thread and posts every Swing change back
 * to the event thread. After a successful delete, the on-screen event widget is refreshed if one
 * exists.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.JXFrame;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Dictionary;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.business.AccountInfor;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.control.TransProcessingIcon;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.panel.EventPanel;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EventListForm extends JXFrame implements ActionListener {

    private static final long serialVersionUID = -8343975862409240950L;

    /**
     * Read for the "success_sync" and "error_sync" messages shown when a sync ends.
     */
    @Dictionary
    private com.fss.dictionary.Dictionary dictionary;

    @Control
    private JButton btnNew;
    @Control
    private JButton btnDelete;
    @Control
    private JButton btnClose;
    @Control
    private JButton btnSync;

    @Control
    public EventPanel pnlEvent;

    @Control
    private TransProcessingIcon pnlProcessing = null;

    @Layout
    private JPanel pnlSync;

    /**
     * The order matters: buildForm creates the components, and assignVariables must run before any
     * annotated field is used, or pnlEvent and the buttons would still be null.
     */
    public EventListForm() {
        try {
            UIUtil.setScreenIcon(this);
            this.buildForm();
            UIUtil.assignVariables(this);
            this.pnlEvent.reload();
            // The panel gets this frame as its parent after the reload.
            this.pnlEvent.setParent(this);
            this.btnNew.addActionListener(this);
            this.btnDelete.addActionListener(this);
            this.btnSync.addActionListener(this);
            this.btnClose.addActionListener(this);
            // Fixes the sync area at 180x20 and the spinner at 24x24, with a 24-pixel icon that
            // does not paint its background.
            UIUtil.setFixedSize(pnlSync, new Dimension(180, 20));
            pnlProcessing.setIconSize(24);
            UIUtil.setFixedSize(pnlProcessing, new Dimension(24, 24));
            pnlProcessing.setOpaque(false);

            // Sync stays disabled for unregistered accounts, so the sync handler cannot be reached
            // for them.
            if (!AccountInfor.checkRegistered()) {
                btnSync.setEnabled(false);
            }

        } catch (Exception e) {
            // Any setup failure is only logged, so the frame can still open with only some of its
            // wiring done.
            Log.i("EventListForm", "Start: " + e.toString());
        }
    }

    /**
     * Compares the event source by identity against each button field; clicks from any other
     * source are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.btnNew) {
            this.btnNew_actionPerformed();
        } else if (e.getSource() == this.btnDelete) {
            this.btnDelete_actionPerformed();
        } else if (e.getSource() == this.btnSync) {
            this.btnSync_actionPerformed();
        } else if (e.getSource() == this.btnClose) {
            this.btnClose_actionPerformed();
        }
    }

    private void btnNew_actionPerformed() {
        this.pnlEvent.createNewEvent();
    }

    private void btnDelete_actionPerformed() {
        // performDeleting returning true means a deletion happened; only then is the screen
        // widget's list rebuilt, and only when the widget exists.
        if (this.pnlEvent.performDeleting()) {
            if (WidgetManager.screenEventWidget != null) {
                WidgetManager.screenEventWidget.initEventList();
            }
        }
    }

    private void btnSync_actionPerformed() {

        // A plain worker thread keeps the blocking sync off the Swing event thread.
        Thread syncThread = new Thread() {
            public void run() {
                try {
                    // Disables the button and starts the spinner on the event thread before the
                    // sync begins, so a second click cannot start another sync.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            btnSync.setEnabled(false);
                            pnlProcessing.start();
                        }
                    });

                    // Blocks this worker thread until the sync finishes; any exception skips the
                    // success dialog and goes to the catch block.
                    EventManager.syncAllEvent();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            AppUtil.showMessageDialog(EventListForm.this, dictionary.getString("success_sync"), "CalendarDC",
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    });

                } catch (Exception ex) {
                    // Failures are printed and reported to the user with the localized error
                    // message instead of being rethrown.
                    ex.printStackTrace();

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            AppUtil.showMessageDialog(EventListForm.this, dictionary.getString("error_sync"), "CalendarDC",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    });
                } finally {
                    // Runs whether the sync succeeded or failed, so the button is always enabled
                    // again and the spinner stopped.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            btnSync.setEnabled(true);
                            pnlProcessing.stop();
                        }
                    });
                }
            }
        };
        syncThread.start();
    }

    private void btnClose_actionPerformed() {
        this.dispose();
    }

}
