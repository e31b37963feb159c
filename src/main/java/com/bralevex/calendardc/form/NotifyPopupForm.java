/*
 * Stacks notification rows in a borderless frame at the bottom right of the screen, newest at the
 * top and at most five. addEvent builds a NotifyEventRow, trims the oldest row when five are
 * already shown, records the event through NotificationService and lays the rows out again.
 * removeEvent takes a row out by its stored index and disposes the frame when none remain. A
 * daemon thread wakes every minute and, on the event thread, asks each row to update its displayed
 * time.
 */
package com.bralevex.calendardc.form;

import com.bralevex.calendardc.bean.NotifyEvent;
import com.bralevex.calendardc.business.NotificationService;
import com.bralevex.calendardc.panel.NotifyEventRow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class NotifyPopupForm extends JFrame {

    /**
     * Static, so every instance of this form shares one list. The list order is the on-screen
     * order, and each row's index is kept equal to its position by rearrangeControls.
     */
    private static Vector<NotifyEventRow> panelList = new Vector<NotifyEventRow>();
    public NotifyPopupForm() {
        try {
            this.setUndecorated(true);
            this.setBackground(Color.WHITE);

            this.getContentPane().setLayout(null);
            this.getContentPane().setBackground(Color.LIGHT_GRAY);

            this.createUpdatingTimeThread();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createUpdatingTimeThread() {
        Thread timeThread = new Thread(() -> {
            while (true) {
                try {
                    // Sleeps 60 seconds per cycle; an interrupt ends the loop and the thread.
                    Thread.sleep(1000 * 60);
                    Date now = new Date();
                    // Row updates run on the event thread, and all rows receive the same
                    // timestamp.
                    SwingUtilities.invokeLater(() -> {
                        synchronized (panelList) {
                            for (int i = 0; i < panelList.size(); i ++) {
                                NotifyEventRow panel = panelList.get(i);
                                panel.updateTime(now);
                            }
                        }
                    });
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
        });
        // A daemon thread, so this loop does not keep the JVM running.
        timeThread.setDaemon(true);
        timeThread.start();
    }

    public synchronized void addEvent(NotifyEvent event) {
        try {
            // The row gets this frame as its owner.
            NotifyEventRow panel = new NotifyEventRow(this);

            panel.setData(event);

            getContentPane().add(panel);

            // When five rows are shown, the oldest (index 4) leaves the content pane and the list
            // before the new row goes in at index 0, so at most five rows remain.
            if (panelList.size() == 5) {
                this.getContentPane().remove(panelList.get(4));
                panelList.removeElementAt(4);
            }
            panelList.insertElementAt(panel, 0);
            NotificationService.insert(event);
            rearrangeControls();

            this.setVisible(true);
            this.setAlwaysOnTop(true);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void rearrangeControls() {
        for (int i = 0; i < panelList.size(); i ++) {
            panelList.get(i).setIndex(i);
            // Each row is 60 pixels high on a 61-pixel pitch, so row i starts at y = i*61.
            panelList.get(i).setBounds(0, i * 61, 300, 60);
        }

        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = new Dimension(300, panelList.size() * 61 + 10);

        this.setSize(size);
        this.setPreferredSize(size);

        // With three rows the frame is 300x193, and its top edge is 183 pixels above the bottom of
        // the screen.
        setLocation((int)(dimension.getWidth() - size.getWidth()),
            (int)(dimension.getHeight() - (61 * panelList.size())));
    }

    public void removeEvent(NotifyEventRow pnl) {
        this.getContentPane().remove(pnl);
        // Relies on getIndex matching the row's list position, which the last rearrangeControls
        // call set.
        panelList.removeElementAt(pnl.getIndex());
        if (panelList.size() == 0) {
            this.dispose();
        } else {
            this.rearrangeControls();
        }
    }
}
