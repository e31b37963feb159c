/*
 * Shows a window that lists historical and festival events for one year, chosen in a year combo
 * box. initData fills the combo with 200 years and sets up a single-column table. It then calls
 * onYearChanged, which also runs on every item change. onYearChanged loads the events for the
 * selected year in the app language, sorts them, fills year placeholders in some titles, and puts
 * each event in column 1 of a row vector. The inner renderer reads that event back from the row
 * and draws it with a HisEventRowPanel.
 */
package com.bralevex.calendardc.form;

import com.fss.dictionary.Dictionary;
import com.fss.swing.JXFrame;
import com.fss.swing.Skin;
import com.fss.swing.VectorTable;
import com.fss.swing.VectorTableCellRenderer;
import com.fss.swing.VectorTableColumn;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.annotation.Properties;
import com.bralevex.calendardc.bean.EventHis;
import com.bralevex.calendardc.business.HisDateEvent;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.panel.HisEventRowPanel;
import com.bralevex.calendardc.panel.VerticalGradientColorPanel;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;
import com.bralevex.calendardc.vietnam.CalConverterVN;
import com.bralevex.calendardc.vietnam.LunarDate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class FestivalForm extends JXFrame {

    @Control private JComboBox cboYear;
    @Control private JButton btnClose;

    @Control private VectorTable tblEventList;
    @Layout private JPanel pnlParams;

    /**
     * Configuration dictionary read by decorateUI for the window's "Width" and "Height".
     */
    @Properties private Dictionary config;

    @Layout private JLabel lblBackground;

    @Control private VerticalGradientColorPanel pnlBackground;

    @com.bralevex.calendardc.annotation.Dictionary
    private Dictionary dictionary;

    public FestivalForm() {
        try {
            UIUtil.setScreenIcon(this);
            buildForm();
            UIUtil.assignVariables(this);

            UIUtil.setTableTransparent(tblEventList);
            // Three decoded colours drawn by the gradient panel behind the table; the background
            // label is hidden.
            this.pnlBackground.setColors(new Color[] {
                Color.decode("#9fa8da")
                , Color.decode("#5c6bc0")
                , Color.decode("#a5d6a7")
            });
            this.lblBackground.setVisible(false);
            this.addActions();
            this.initData();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("FestivalForm", e);
        }
    }

    private void initData() throws Exception {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);

        Vector vtYear = new Vector();

        // Fills the combo with the strings "1900" to "2099"; vtYear collects the same values but
        // is not read afterwards.
        for (int i = 0; i < 200; i ++) {
            Vector y = new Vector();
            y.addElement(String.valueOf((i + 1900)));

            vtYear.addElement(y);

            this.cboYear.addItem(String.valueOf((i + 1900)));
        }
        // Index equals year minus 1900, so a current year of 1900+N selects item N; a current year
        // outside 1900 to 2099 gives an index outside the list.
        this.cboYear.setSelectedIndex(curYear - 1900);
        // The listener is added after the initial selection, so setting the index does not reload
        // the table; the explicit call at the end of initData does the first load.
        this.cboYear.addItemListener(e -> {
            try {
             this.onYearChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        tblEventList.setOpaque(false);
        tblEventList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblEventList.setShowGrid(false);
        tblEventList.setAutoscrolls(false);
        // Removes the table's popup mouse listener so right-clicks show no menu.
        tblEventList.removeMouseListener(tblEventList.getPopupListener());
        // Column 0 holds a blank placeholder, and its renderer draws the event stored at index 1
        // of the same row.
        tblEventList.getColumnModel().getColumn(0).setCellRenderer(new EventRowRenderer(tblEventList.getColumn(0)));

        this.onYearChanged();
    }

    private void onYearChanged() throws Exception {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        try {
            // The selected combo string is parsed as the year; if there is no selection or it
            // cannot be parsed, the current calendar year is kept.
            year = Integer.parseInt(cboYear.getSelectedItem().toString());
        } catch (Exception ex) {
            // keep the current year
        }

        String lang = AppUtil.getAppLanguage();
        // The app language code "VN" is passed on as "vi"; every other code is passed unchanged.
        ArrayList<EventHis> list = HisDateEvent.getEventHisList(year, lang.equals("VN") ? "vi" : lang) ;
        // Sorted with EventHis's natural ordering before the rows are built.
        Collections.sort(list);

        Vector data = new Vector();

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            EventHis event = (EventHis)iter.next();

            Vector vtDate = new Vector();
            vtDate.addElement("");

            // Only events whose date string starts with "1/1" or "2/1" get placeholder
            // substitution. Type "1" has $YEAR$ replaced by the numeric year. Any other type has
            // $LUNAR_YEAR_NAME$ replaced by the upper-cased third element of getCanChi() for a
            // lunar date computed from (12, 9, year).
            if (event.getDateString().startsWith("1/1")
                || event.getDateString().startsWith("2/1")) {
                if (event.getType().equals("1")) {
                    event.setEvent(StringUtil.replaceAll(event.getEvent(), "$YEAR$",
                            String.valueOf(year)));
                } else {
                    CalConverterVN calLunar = new CalConverterVN();
                    LunarDate dtLunarDate = calLunar.computeLunarDate(12,
                        9, year);
                    String canchi[] = dtLunarDate.getCanChi();
                    event.setEvent(StringUtil.replaceAll(event.getEvent(),
                        "$LUNAR_YEAR_NAME$",
                        canchi[2].toUpperCase()));
                }
            }
            // Each row is ["", event], matching the renderer's vtRow.get(1) lookup.
            vtDate.addElement(event);
            data.addElement(vtDate);
        }

        tblEventList.setData(data);
    }

    /**
     * Gives the year combo a fixed 150x30 size with the app skin and sizes the window from the
     * config; a missing or non-numeric Width or Height makes parseInt throw.
     */
    public void decorateUI() {
        this.cboYear.setSize(new Dimension(150, 30));
        this.cboYear.setPreferredSize(new Dimension(150, 30));
        Skin.applySkin(this.cboYear);

        Dimension dimension = new Dimension(Integer.parseInt(config.getString("Width")),
                                                                       Integer.parseInt(config.getString("Height")));
        this.setSize(dimension);
        this.setPreferredSize(dimension);
    }

    private void addActions() {
        this.btnClose.addActionListener(e -> {
            this.dispose();
        });
    }

    /**
     * Rescales the background image to the label's current size each time this is called.
     */
    public void componentResized() {
        ImageIcon icon = new ImageIcon(new ImageIcon("images/bg_event_list.jpg").getImage().getScaledInstance(
                lblBackground.getWidth(), lblBackground.getHeight(), Image.SCALE_SMOOTH));
        lblBackground.setIcon(icon);
    }

    /**
     * Reuses the renderer's JLabel as a container: it clears its children and puts one
     * HisEventRowPanel into it, sized to fill the cell. It does this on every paint, for each row.
     */
    class EventRowRenderer extends VectorTableCellRenderer {
        public EventRowRenderer(VectorTableColumn col) {
            super(col);
        }

        //Implements cell renderer
        public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // The event is read from the table's row vector, not from value, because value is the
            // blank column-0 string.
            Vector vtRow = tblEventList.getRow(row);
            EventHis event = (EventHis)vtRow.get(1);

            ((JLabel)cell).setOpaque(false);
            ((JLabel)cell).removeAll();

            GridBagLayout layout = new GridBagLayout();
            ((JLabel)cell).setLayout(layout);

            HisEventRowPanel eventRow = new HisEventRowPanel((JLabel)cell);
            eventRow.setData(event);
            // Passes the selection state on so the row panel can draw the highlight itself.
            eventRow.isSelected(isSelected);

            GridBagConstraints constraintsEvent = new GridBagConstraints();
            constraintsEvent.fill = GridBagConstraints.BOTH;
            constraintsEvent.anchor = GridBagConstraints.CENTER;
            constraintsEvent.weightx = 1;
            constraintsEvent.weighty = 1;
            constraintsEvent.gridx = 1;
            constraintsEvent.gridy = 0;
            ((JLabel)cell).add(eventRow, constraintsEvent);

            return cell;
        }

    }

    public String getKey() {
        return UIUtil.getControlPath(this, AppUtil.decrypt(""));
    }
}
