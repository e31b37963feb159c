/*
 * Keeps a bottom-right, always-on-top frame of the five most recent date events, newest first.
 * addEvent puts each event at the top of the shared events vector, drops the oldest row once five
 * are held, and hands the vector to the table. It then resizes and moves the frame to the screen
 * corner. The cell renderer reads each row's event from the same vector by row index, so the table
 * and the vector must stay in the same order.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.JXFrame;
import com.fss.swing.VectorTable;
import com.fss.swing.VectorTableCellRenderer;
import com.fss.swing.VectorTableColumn;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class NotifyEventForm extends JXFrame {

    private boolean mblnShow = false;
    @Control public VectorTable tblEventList = null;
    private JPanel mainPanel = new JPanel();
    /**
     * Each element is a row ["", DateEvent], and the same vector is given to the table as its
     * data.
     */
    private Vector<Vector> events = new Vector<Vector>();

    public NotifyEventForm() {
        try {
            UIUtil.setScreenIcon(this);
            this.setUndecorated(true);
            this.buildForm();
            UIUtil.assignVariables(this);
            jbInit();

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        getContentPane().setBackground(Color.decode("#37474f"));

        tblEventList.setOpaque(false);
        tblEventList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblEventList.setAutoscrolls(false);
        tblEventList.removeMouseListener(tblEventList.getPopupListener());
        tblEventList.getColumnModel().getColumn(0).setCellRenderer(new EventItemRenderer(tblEventList.getColumn(0)));

        tblEventList.setRowHeight(50);
        UIUtil.setTableTransparent(tblEventList);

        // Set once the table has been set up; nothing in this class reads it afterwards.
        mblnShow = true;
    }

    public void addEvent(DateEvent event) {
        Vector vt = new Vector();
        vt.addElement("");
        vt.addElement(event);

        // Caps the list at five: with five rows, the last (oldest) row is removed before the new
        // one goes in at index 0.
        if (events.size() == 5) {
            events.removeElementAt(4);
        }
        events.insertElementAt(vt, 0);

        tblEventList.setData(events);

        // Height is 50 pixels per row (matching the row height) plus 10, so three events give a
        // 300x160 frame.
        Dimension size = new Dimension(300, events.size() * 50 + 10);
        this.setSize(size);
        this.setPreferredSize(size);

        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Puts the frame's bottom-right corner at the screen's bottom-right corner.
        setLocation((int)(dimension.getWidth() - size.getWidth()),
            (int)(dimension.getHeight() - size.getHeight()));
        this.setAlwaysOnTop(true);
    }

    class EventItemRenderer extends VectorTableCellRenderer {
        public EventItemRenderer(VectorTableColumn col) {
            super(col);
        }

        //Implements cell renderer
        public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
            // The event in the row is looked up but not drawn; the cell only becomes a transparent
            // label with a GridBagLayout.
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            Vector vt = events.get(row);
            DateEvent event = (DateEvent)vt.get(1);

            ((JLabel)cell).setOpaque(false);

            GridBagLayout layout = new GridBagLayout();
            ((JLabel)cell).setLayout(layout);
            return cell;
        }

    }

}
