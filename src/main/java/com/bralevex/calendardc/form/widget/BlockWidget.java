/*
 * Draws a one-day calendar page with the solar date, weekday and month name, and the lunar day and
 * month. It also shows the getCanChi texts, a full-or-not month title, the getTotXau text and the
 * getTietKhi text, plus a festival and/or quotation text. The constructor binds named drawing
 * items from the base widget to fields and applies the language. It then fills the page for today
 * through a thread that posts initCalendar to the event queue. initCalendar sets displayDate and
 * refreshes the labels. Mouse releases move displayDate one day back or forward, or reset it to
 * today; updateLanguage redraws only the solar texts.
 */
package com.bralevex.calendardc.form.widget;

import com.bralevex.calendardc.bean.TypeEvent;
import com.bralevex.calendardc.business.HisDateEvent;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.DCRectangle;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.vietnam.CalConverterVN;
import com.bralevex.calendardc.vietnam.LunarDate;
import com.bralevex.calendardc.vietnam.VietCalendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * A Calendar Widget showing the solar and lunar information of a day
 */
public class BlockWidget extends BasicWidget {

    private static final long serialVersionUID = -3186491563529161275L;
    
    /** Date hiện tại*/
    private LocalDate currentDate = null;
    /** Date hiển thị trên lịch*/
    private LocalDate displayDate = null;
    
    /**
     * Guards initCalendar against re-entry; the finally block clears it, so a failed refresh does
     * not block the next one.
     */
    private boolean isInitiating = false;
    
    /** Lalbel hiển thị câu quote*/
    private GlowLabel quotationItem;

    /** Label chữ tháng */
    private GlowLabel monthItem;
    /** Label hiển thị thông tin mô tả cho thứ: Thứ hai, thứ ba, ...*/
    private GlowLabel dayDesc;
    
    /** Label hiển thị Đủ tháng/Thiếu tháng*/
    private GlowLabel monthTitle; 
    /** Label hiển thị ngày của Calendar*/
    private GlowLabel solarDate;

    /** Label hiển thị ngày của âm lịch*/
    private GlowLabel lunarDate;
    /** Label hiển thị tháng của âm lịch*/
    private GlowLabel lunarMonth;
    
    /** Label hiển thị thông tin Ngày âm lịch */
    private GlowLabel lunarDateDesc;
    /** Label hiển thị thông tin Tháng âm lịch*/
    private GlowLabel lunarMonthDesc;
    /** Label hiển thị thông tin Năm âm lịch*/
    private GlowLabel lunarYearDesc;

    /** Label hiển thị thông tin Tiết khí*/
    private GlowLabel tietDesc;

    /** Label hiển thị xấu/tốt trong ngày*/
    private GlowLabel totXau;
    
    /** Button quay lại ngày phía trước: Date trước */
    private DCRectangle previousDate;
    /** Button quay lại ngày phía sau: Date sau */
    private DCRectangle nextDate;
    
    public BlockWidget() {
        super("block_widget", "BlockWidget");
        
        //Assign items
        this.assignItems();

        //Update language
        this.updateLanguage();

        //Show current calendar
        Thread initThread = new Thread() {
            @Override
            public void run() {
                // currentDate is set on the helper thread, but initCalendar is posted to the event
                // queue because it changes the labels.
                currentDate = LocalDate.now();
                SwingUtilities.invokeLater(() -> initCalendar(currentDate));
            }
            
        };
        initThread.start();
    }

    /* (non-Javadoc)
     * @see com.bralevex.calendardc.form.widget.BasicWidget#updateLanguage()
     */
    @Override
    public void updateLanguage() {
        // The solar texts depend on displayDate, which stays null until the first initCalendar, so
        // nothing is redrawn before then.
        super.updateLanguage();
        
        if (this.displayDate != null) {
            this.displaySolarParts();
            repaint();
        }
    }
    
    /**
     * Show solar date of widget
     */
    private void displaySolarParts() {
        // Get dictionary
        String[] dayOfWeek = App.getStringArray(AppUtil.decrypt(""));
        String[] monthOfYeark = App.getStringArray(AppUtil.decrypt(""));
        
        //Display solar info from text dictionary
        dayDesc.setText(dayOfWeek[displayDate.getDayOfWeek().getValue()-1].toUpperCase());
        monthItem.setText(monthOfYeark[displayDate.getMonthValue() - 1].toUpperCase());
        solarDate.setText(String.valueOf(displayDate.getDayOfMonth()));
    }
    
    /**
     * Init a Calendar
     * @param date  : specific date to be initiated
     */
    private void initCalendar(LocalDate date) {
        // A call made while another refresh is running is dropped, not queued.
        if (isInitiating)
            return;
        
        // Assigned before the try, so previous/next navigation steps from this date even if the
        // refresh below throws.
        displayDate = date;

        try {
            isInitiating = true;
            
            int mDay = displayDate.getDayOfMonth();
            int mMonth = displayDate.getMonthValue();
            int mYear = displayDate.getYear();
            
            //Display SolarParts
            this.displaySolarParts();
            
            // Lunar date
            int[] lunar = VietCalendar.convertSolar2Lunar(mDay, mMonth, mYear,ApParam.timeZoneValue);
            this.lunarDate.setText(String.valueOf(lunar[0]));
            this.lunarMonth.setText(String.valueOf(lunar[1]));
            
            CalConverterVN calLunar = new CalConverterVN();
            LunarDate dtLunarDate = calLunar.computeLunarDate(mDay, mMonth, mYear);
            // Indexes 0, 1 and 2 fill the day, month and year description labels; the day text is
            // also passed to getTotXau.
            String[] canchi = dtLunarDate.getCanChi();
            //Lunar date description 
            this.lunarDateDesc.setText(canchi[0]);
            this.lunarMonthDesc.setText(canchi[1]);
            this.lunarYearDesc.setText(canchi[2]);
            
            //Lunar full
            if(calLunar.isFullLunarMonth(DateUtil.toDate(displayDate))) {
                this.monthTitle.setText(AppUtil.decrypt(""));
            }else {
                this.monthTitle.setText(AppUtil.decrypt(""));
            }
            
            //Xấu tốt
            String[] goodBad = dtLunarDate.getTotXau(canchi[0], lunar[1]);
            // Joins a prefix, a space and goodBad[0] with goodBad[1] after its first letter is
            // upper-cased.
            String goodBadString = AppUtil.decrypt("") + " " 
                                    + goodBad[0] + ""
                                    + StringUtil.upperFirstLetter(goodBad[1]);
            this.totXau.setText(goodBadString);
            
            //Tiet khi
            this.tietDesc.setText("Tiết " + VietCalendar.getTietKhi(mDay, mMonth, mYear));
            
            // The quotation depends on displayDate, so it is rebuilt on each refresh after the
            // date labels.
            this.initQuotation();
            repaint();
        
        } catch (Exception e) {
            // A failure is only printed; labels set before the exception keep their new text and
            // the rest keep the old one.
            e.printStackTrace();
        }finally {
            isInitiating = false;
        }
    }

    /* (non-Javadoc)
     * @see com.bralevex.calendardc.form.widget.BasicWidget#initSize()
     */
    @Override
    public void initSize() {
        try {
            // Size is read from the parameter section named after the widget code with .Size
            // appended, defaulting to 268 by 382.
            int width = ParamsUtil.getIntValue(this.getWidgetCode() + ".Size", "width", 268);
            int height = ParamsUtil.getIntValue(this.getWidgetCode()  + ".Size", "height", 382);

            //Điều chỉnh scale
            if (scaleByWidth) {
                // The zoom rate is the configured width over OrgWidth; for example, width 536 with
                // OrgWidth 268 would give 2.0.
                zoomRate = width * 1.0f / OrgWidth;
            }

            this.setPreferredSize(new Dimension(width, height));
            this.setSize(new Dimension(width, height));
        } catch (Exception e) {
            // If reading the parameters fails, the widget is placed at 300,200 and scaled as if
            // 300 pixels wide.
            this.setLocation(new Point(300, 200));
            zoomRate = 300f / OrgWidth;
        }
    }

    /* (non-Javadoc)
     * @see com.bralevex.calendardc.form.widget.BasicWidget#onMouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void onMouseEntered(MouseEvent e) {
        // The previous/next arrows are shown only while the pointer is over the widget.
        this.previousDate.setVisible(true);
        this.nextDate.setVisible(true);
    }
    
    /* (non-Javadoc)
     * @see com.bralevex.calendardc.form.widget.BasicWidget#onMouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void onMouseExited(MouseEvent e) {
        this.previousDate.setVisible(false);
        this.nextDate.setVisible(false);
    }

    /* (non-Javadoc)
     * @see com.bralevex.calendardc.form.widget.BasicWidget#onMouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void onMouseReleased(MouseEvent e) {
        //before day
        Point mousePoint = getMousePoint(e);
        // A left click inside the previous arrow's bounds moves one day back; otherwise a click
        // inside the next arrow's bounds moves one day forward; clicks elsewhere change nothing.
        if(e.getButton() == MouseEvent.BUTTON1) {
            if(previousDate.getBound().contains(mousePoint)) {
                // plusDays crosses month and year ends, so the 1st of a month steps to the last
                // day of the previous month.
                displayDate = displayDate.plusDays(-1);
                this.initCalendar(displayDate);
            }else {
                if(nextDate.getBound().contains(mousePoint)) {
                    displayDate = displayDate.plusDays(1);
                    this.initCalendar(displayDate);
                }
            }
        }

        //return to today
        if(e.getButton() == MouseEvent.BUTTON2) {
            // A middle click returns to today and also refreshes currentDate.
            currentDate = LocalDate.now();
            this.initCalendar(currentDate);
        }
    }

    /**
     * Show quote information
     */
    public void initQuotation() {
            // Starts empty and adds the festival description, then the idiom; with both present
            // they are joined by a newline, and with neither enabled the label is cleared.
            String quotation = "";
            
            TypeEvent typeEvent = null;
            //Show festival
            if(ApParam.isDisplayFestival) {
                String lang = AppUtil.getAppLanguage();
                // The date is rebuilt from its parts and parsed with d/M/yyyy, which accepts the
                // unpadded day and month produced here; day 5 and month 3 give 5/3/ followed by
                // the year.
                Date date = DateUtil.toDate(displayDate.getDayOfMonth() + "/"
                                            + displayDate.getMonthValue() + "/"
                                            + displayDate.getYear(), "d/M/yyyy");
                HisDateEvent hisEvent = new HisDateEvent(date, lang);
                typeEvent = hisEvent.getEvent();
            }
            
            // An event whose description is empty is treated as no event.
            if(typeEvent != null && !typeEvent.EventDesc.isEmpty()) {
                quotation = typeEvent.EventDesc;
            }
        
            //Show Quote
            if(ApParam.isDisplayQuotation){
                if(quotation.isEmpty()) {
                    quotation = AppUtil.getIdiom();
                }else {
                    quotation += "\n" + AppUtil.getIdiom();
                }
            }
            quotationItem.setText(quotation);
    }
    
    /**
     * Assign items for fields
     */
    public void assignItems() {
        // Each item is matched by name to one field and its text cleared. Every item that is not a
        // GlowLabel is cast to DCRectangle. Names that match no branch are left alone.
        ArrayList<DrawItem> arlItem = getItems();
        for (int i = 0; i < arlItem.size(); i++) {
            /*** Label ****/
            if (arlItem.get(i) instanceof GlowLabel) {
                GlowLabel item = (GlowLabel) arlItem. get(i);
                // This first test uses startsWith while the later ones use equals, so the
                // solar-date field takes any label whose name has that prefix; branch order
                // decides which field wins.
                if (item.getName().startsWith(AppUtil.decrypt(""))) {
                    this.solarDate = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.quotationItem = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.dayDesc = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.monthTitle = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.monthItem = item;
                    // The month label alone is forced to white text when bound.
                    monthItem.setForeColor(Color.WHITE);
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.lunarDate = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.lunarMonth = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.lunarDateDesc = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.lunarMonthDesc = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.lunarYearDesc = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.tietDesc = item;
                    item.setText("");
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.totXau = item;
                    item.setText("");
                }
            }
            /*** DC Rectangle ****/
            else {
                DCRectangle item = (DCRectangle) arlItem.get(i);
                if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.previousDate = item;
                    // Both arrows start hidden until the mouse enters the widget.
                    previousDate.setVisible(false);
                } else if (item.getName().equals(AppUtil.decrypt(""))) {
                    this.nextDate = item;
                    nextDate.setVisible(false);
                }
            }
        }

        // Queued on the event thread so the repaint picks up the cleared texts and hidden arrows.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                repaint();
            }
        });
        
    }

    /* (non-Javadoc)
     * @see com.bralevex.calendardc.form.widget.BasicWidget#updateColorTheme(java.awt.Color)
     */
    @Override
    public void updateColorTheme(Color color) {
        // Three item keys are mapped to the theme color and handed to updateColor in one call.
        HashMap<String, Color> colorList = new HashMap<String, Color>();
        colorList.put("solar_date", color);
        colorList.put("lunar_date*", color);
        colorList.put("day_desc", color);
        
        this.updateColor(colorList);
    }
}
