/*
 * Paints one calendar day cell as a transparent Swing panel that draws the day-of-month number of
 * the date held in its DateCellBean. setData must be called before the first paint, because
 * paintComponent reads data.dtDate with no null check. setCellIndex only records the row and
 * column.
 */
package com.bralevex.calendardc.adapter;

import com.bralevex.calendardc.bean.DateCellBean;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateCell extends JPanel{
        
        private static Font font = new Font("Tahoma", Font.PLAIN, 12);
        private Date dtCurDate;
        /**
         * Shared by every DateCell; the first constructor to run fills it from the static font,
         * and later instances reuse it.
         */
        private static FontMetrics fmt=null;
        private DateCellBean data = null;
        private JLabel parent;
        private int row;
        private int column;
        private Calendar calendar = null;
        
        public DateCell(JLabel parent){
                try {
                        this.parent = parent;
                        this.setOpaque(false);
                        if(fmt == null)
                                fmt = this.getFontMetrics(font);
                        // One Calendar per cell, reused on each paint to split the date into its
                        // fields.
                        calendar = Calendar.getInstance();
                } catch(Exception e) {
                        e.printStackTrace();
                }
        }
        
        public void setData(DateCellBean data){
                this.data = data;
        }

        protected void paintComponent(Graphics g) {
                Graphics2D graphics = (Graphics2D) g;  
                 graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                 
                 //Draw text
                 Date dt = data.dtDate;
                 calendar.setTime(dt);
                 int day = calendar.get(Calendar.DAY_OF_MONTH);
                 int month = calendar.get(Calendar.MONTH)+1;
                 int year = calendar.get(Calendar.YEAR);
                 // The text baseline sits 10 pixels down and 5 pixels in, so a date whose day of
                 // month is 7 draws "7" near the top-left corner.
                 graphics.drawString(String.valueOf(day), 5, 10);
        }

        public void setCellIndex(int row, int col) {
                this.row = row;
                this.column = col;
        }
        
}
