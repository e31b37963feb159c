/*
 * Shows a calendar grid in week or month mode with solar and lunar day numbers, the event list and
 * description of the selected day, and a weather summary for that day. initCalendar fills a
 * 42-cell date array and turns it into table rows for the chosen mode, then calls viewDateEvents,
 * which loads that day's events and passes a date description to viewDateInfo for wrapping. Grid
 * clicks, the toggle label and next, previous and currentDate all change selectedDate and rebuild
 * through initCalendar. CellRenderer reads the selection index miLastPosition, EventRenderer reads
 * actionDateList, and the Calendar field is shared with initCalendar. A background thread
 * refreshes weatherForecast and hands the display back to the Swing thread.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.fss.swing.VectorTable;
import com.fss.swing.VectorTableCellRenderer;
import com.fss.swing.VectorTableColumn;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.Application;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.bean.ActionDateEvent;
import com.bralevex.calendardc.bean.DateCellBean;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.ForecastWeather;
import com.bralevex.calendardc.bean.TypeEvent;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.bean.WeatherForecast;
import com.bralevex.calendardc.bean.WeatherInfo;
import com.bralevex.calendardc.bean.WeatherLocation;
import com.bralevex.calendardc.business.ActionEventService;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.business.HisDateEvent;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.business.WeatherService;
import com.bralevex.calendardc.form.EditingEventForm;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import darrylbu.icon.AlphaImageIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.beryx.awt.color.ColorFactory;

/**
 * Form CalendarPanel
 */
public class CalendarPanel extends JXPanel implements ComponentListener {

    /**
     * Also used by processMouseEvent to turn a click's y coordinate into an offset inside its row,
     * so it must match the height set on tblEvent.
     */
    private static final int EVENT_ROW_HEIGHT = 110;
    private static Font fontExtra = new Font("Tahoma", Font.PLAIN, 14);
    private static Font fontWeather = new Font("Tahoma", Font.PLAIN, 10);
    private static Font fontTemperature = new Font("Tahoma", Font.PLAIN, 9);

    public static final int FULL_MONTH = 1;
    public static final int FULL_WEEK = 2;
    /**
     * One Calendar shared by initCalendar and CellRenderer; both call setTime on it, so its value
     * after a repaint says nothing about the shown date.
     */
    private Calendar calendar = Calendar.getInstance();

    private static Color SATURDAY_COLOR = ColorFactory.web("#ff6b6b", .8);
    private static Color HEADER_CAL_COLOR = ColorFactory.web("#000000", .2f);

    //<editor-fold defaultstate="collapsed" desc="Bien danh cho control">
    @Layout
    private
    /** JLabel: Background */
    JLabel lblBackground;
    /**
     * Each row is a Vector of seven cells, and each cell is a one-element Vector holding a
     * DateCellBean; cell (row, col) matches index col + row * 7 in the date array.
     */
    @Control
    /** Table: tblCalendar */
    public VectorTable tblCalendar;
    /**
     * Each row Vector holds an empty string at index 0 and the DateEvent at index 1, which both
     * EventRenderer and the click handlers read.
     */
    @Control
    /** Table: tblEvent */
    public VectorTable tblEvent;
    @Layout
    private
    /** JLabel: lblToggle */
    JLabel lblToggle;
    @Layout
    private
    /** JLabel: lblDateInfo */
    JLabel lblDateInfo;
    @Layout
    private
    /** JLabel: lblNew */
    JLabel lblNew;
    @Layout
    private
    /** JLabel: lblWeatherIcon */
    JLabel lblWeatherIcon;
    /** JLabel: lblWeather */
    @Layout
    private JLabel lblWeather;
    @Layout
    private
    /** JLabel: lblHighTemp */
    JLabel lblHighTemp;
    @Layout
    private
    /** JLabel: lblLowTemp */
    JLabel lblLowTemp;
    @Layout
    private
    /** JLabel: lblLocation */
    JLabel lblLocation;
    @Layout
    private
    /** JLabel: lblDateIcon */
    JLabel lblDateIcon;
    @Layout
    private
    /**JPanel: pnlToggle */
    JPanel pnlToggle;
    @Layout
    private JPanel pnlDateInfo;
    @Layout
    private JPanel pnlNew;
    @Layout
    private
    /**JPanel: pnlWeather */
    JPanel pnlWeather;
    @Layout
    private
    /**JPanel: pnlTemperature */
    JPanel pnlTemperature;
    //</editor-fold>

    private JLabel selectedCell = null;

    /** class tham chieu */
    private Application parent = null;

    /** Cấu trúc dữ liệu lịch */
    private DateCellBean[] adtList = new DateCellBean[42];

    // danh sach event su kien
    private HashMap<String, ActionDateEvent> actionDateList = new HashMap<String, ActionDateEvent>();

    /** Danh sách ngày cần check trùng ngày kỷ niệm */
    private HashMap<Date, Boolean> festivalCheckingList = new HashMap<Date, Boolean>();

    /** Vị trí của ngày hiện tại trong bảng cell */
    private int miCurDatePosition = -1;

    /** Vị trí được chọn cuối cùng trong bảng cell */
    private int miLastPosition = -1;

    /** iconUp */
    private ImageIcon iconUp = null;

    /** iconUpLostFocus */
    private AlphaImageIcon iconUpLostFocus = null;

    /** iconDown */
    private ImageIcon iconDown = null;

    /** iconDownLostFocus */
    private AlphaImageIcon iconDownLostFocus = null;

    private int miRealDate = 1;
    private int miRealMonth = 1;
    private int miRealYear = 1;

    /** Ngày âm lịch cuối cùng được hiển thị */
    private int iLastLunarDate = 100;

    /** Tháng âm lịch cuối cùng được hiển thị */
    private int iLastLunarMonth = 100;

    /** Ngay hien tai */
    private Date currentDate = null;

    /** Ngày được chọn */
    private Date selectedDate = null;

    /** Icon đánh dấu ngày được chọn */
    private static ImageIcon selectedDateIcon = null;

    /** message dateinfo displey */
    private String dateInfo = "";

    /** type calendar */
    private int typeShow = FULL_WEEK;

    /* Dự báo thời tiết */
    private WeatherForecast weatherForecast = null;
    
    /**
     * Creates new form <code>CalendarPanel</code>.
     */
    public CalendarPanel(){
        // buildForm and assignVariables must run before init, which dereferences the @Layout and
        // @Control fields; any exception is only printed, leaving a partly set up panel.
        try {
            buildForm();
            UIUtil.assignVariables(this);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {

        // table calendar
        tblCalendar.setOpaque(false);
        tblCalendar.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblCalendar.setShowGrid(false);
        tblCalendar.setRowHeight(60);
        tblCalendar.getTableHeader().setPreferredSize(new java.awt.Dimension(tblCalendar.getTableHeader().getPreferredSize().width, 30));
        // The table's own popup listener is dropped so a press on the grid only reaches
        // onMouseClicked.
        tblCalendar.removeMouseListener(tblCalendar.getPopupListener());

        // Every header mouse listener is removed, so clicks or drags on the weekday header do
        // nothing.
        MouseListener[] mlstn = tblCalendar.getTableHeader().getMouseListeners();
        for (int i = 0; i < mlstn.length; i++) {
            tblCalendar.getTableHeader().removeMouseListener(mlstn[i]);
        }

        tblCalendar.setAutoscrolls(false);
        tblCalendar.getTableHeader().setResizingAllowed(false);
        // mousePressed rather than mouseClicked is used, so selection reacts on press even if the
        // mouse moves before release.
        tblCalendar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                onMouseClicked(mouseEvent);
            }
        });

        // table event
        tblEvent.setRowHeight(EVENT_ROW_HEIGHT);
        tblEvent.setOpaque(false);
        tblEvent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblEvent.setShowGrid(false);
        // Clearing the header's UI delegate keeps the event table's header from being painted, so
        // rows start at the top.
        tblEvent.getTableHeader().setUI(null);
        tblEvent.setAutoscrolls(false);
        tblEvent.removeMouseListener(tblEvent.getPopupListener());
        // Double-click detection happens inside onDoubleClicked by checking the click count on
        // each press.
        tblEvent.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                onDoubleClicked(mouseEvent);
            }
        });

        UIUtil.setTableTransparent(tblCalendar);
        UIUtil.setTableTransparent(tblEvent);

        // lblToggle
        pnlToggle.setOpaque(false);

        // pnlDateInfo
        pnlDateInfo.setBackground(Color.WHITE);

        iconDown = ImageUtils.getIcon("images/arrow_down.png", 20);
        // The toggle shows the arrow at half opacity when not hovered; mouseMoved swaps in the
        // full icon and mouseExited restores the faded one.
        iconDownLostFocus = new AlphaImageIcon(iconDown, 0.5f);
        lblToggle.setIcon(iconDownLostFocus);

        pnlNew.setOpaque(false);
        lblNew.setIcon(ImageUtils.getIcon("images/button_new_event.png", 48));

        iconUp = ImageUtils.getIcon("images/arrow_up.png", 20);
        iconUpLostFocus = new AlphaImageIcon(iconUp, 0.5f);

        lblBackground.setIcon(new ImageIcon("images/bg.jpg"));
        lblBackground.addComponentListener(this);

        // pnlWeather
        pnlWeather.setOpaque(false);

        // The selection circle is static and loaded once, so every CalendarPanel shares the same
        // icon.
        if (selectedDateIcon == null) {
            selectedDateIcon = ImageUtils.getIcon("images/circle_blue_96.png", 60, .2f);
        }

        lblDateIcon.setIcon(selectedDateIcon);
        lblToggle.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {

                try {
                    // Toggling flips between week and month mode and rebuilds the grid around the
                    // current selectedDate; validate relays out the panel because initCalendar
                    // changes the scroll pane's preferred size.
                    if (typeShow == FULL_WEEK) {
                        CalendarPanel.this.typeShow = FULL_MONTH;
                        lblToggle.setIcon(iconUpLostFocus);
                    } else {
                        CalendarPanel.this.typeShow = FULL_WEEK;
                        lblToggle.setIcon(iconDownLostFocus);
                    }

                    initCalendar(selectedDate, typeShow);
                    CalendarPanel.this.validate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (typeShow == FULL_WEEK) {
                    lblToggle.setIcon(iconDownLostFocus);
                } else {
                    lblToggle.setIcon(iconUpLostFocus);
                }
            }

        });

        lblToggle.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                if (typeShow == FULL_WEEK) {
                    lblToggle.setIcon(iconDown);
                } else {
                    lblToggle.setIcon(iconUp);
                }
            }
        });

        // Renderer cho cac cot cua lich
        for (int i = 0; i < tblCalendar.getColumnCount(); i++) {
            // One renderer per column, so every grid cell is drawn by CellRenderer and every event
            // row by EventRenderer.
            tblCalendar.getColumnModel().getColumn(i).setCellRenderer(new CellRenderer(tblCalendar.getColumn(i)));
        }

        // table Event
        for (int i = 0; i < tblEvent.getColumnCount(); i++) {
            tblEvent.getColumnModel().getColumn(i).setCellRenderer(new EventRenderer(tblEvent.getColumn(i)));
        }

        // lbl New Event
        lblNew.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                lblNew_MouseClicked(e);
            }
        });

        miRealDate = calendar.get(Calendar.DATE);
        miRealMonth = calendar.get(Calendar.MONTH) + 1;
        miRealYear = calendar.get(Calendar.YEAR);

        // Deferred to the Swing thread, so right after construction selectedDate and currentDate
        // are still null; currentDate is only set here, and CellRenderer compares each cell with
        // it to tint today's number.
        Runnable initThread = new Runnable() {
            @Override
            public void run() {
                selectedDate = new Date();
                currentDate = DateUtil.trunc(selectedDate);
                initCalendar(selectedDate, typeShow);
            }
        };
        SwingUtilities.invokeLater(initThread);

        // Cap nhat thoi tiet moi 30 phut
        Thread weatherThread = new Thread() {
            @Override
            public void run() {
                for (;;) {
                    try {
                        try {
                            getWeatherInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        try {
                            Thread.sleep(1800000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The thread is started from the Swing queue, so it begins after the deferred initCalendar
        // above has been queued.
        SwingUtilities.invokeLater(weatherThread::start);
    }

    /**
     * Public styling step for the owner to call once the table sits in its scroll pane; the casts
     * require tblCalendar's parent to be a JViewport inside a JScrollPane.
     */
    public void setStyle() throws Exception {
        lblDateInfo.setFont(fontExtra);
        pnlDateInfo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        lblWeather.setFont(fontWeather);
        lblLocation.setFont(fontWeather);
        lblHighTemp.setFont(fontTemperature);
        lblLowTemp.setFont(fontTemperature);
        pnlTemperature.setOpaque(false);

        lblLocation.setIcon(ImageUtils.getIcon("images/location_48.png", 10));

        JViewport parent = (JViewport) tblCalendar.getParent();
        JScrollPane scrollPane = (JScrollPane) parent.getParent();
        // Installing the header as the scroll pane's column header keeps it fixed above the rows
        // and lets CalendarHeaderRenderer paint the rounded bar.
        scrollPane.setColumnHeaderView(tblCalendar.getTableHeader());

        scrollPane.getColumnHeader().setOpaque(false);
        JTableHeader header = tblCalendar.getTableHeader();
        header.setOpaque(false);
        header.setDefaultRenderer(new CalendarHeaderRenderer());
    }

    /**
     * Clears the three weather labels, then either hides the weather panel or fills it for the
     * given day; every path ends in viewDateInfo because the wrap width depends on whether the
     * panel is visible.
     */
    private void displayWeather(Date date) {

        try {
            date = DateUtil.trunc(date);

            lblWeather.setText("");
            lblHighTemp.setText("");
            lblLowTemp.setText("");

            if (weatherForecast == null) {
                pnlWeather.setVisible(false);
                viewDateInfo(dateInfo);
                return;
            }

            pnlWeather.setVisible(true);

            WeatherInfo dateWeather;
            // Today's current conditions are the default entry; for other days a forecast entry
            // from 10:00 to 14:00 replaces it below.
            dateWeather = weatherForecast.getToday();
            Calendar cal = Calendar.getInstance();
            Date today = DateUtil.trunc(cal.getTime());

            ForecastWeather forecastWeather;
            forecastWeather = weatherForecast.getNextDays();

            // Forecast times are seconds since the Unix epoch, so each entry's time is the epoch
            // Date plus dt seconds; for example dt 86400 gives 1 January 1970 plus one day.
            Date posixTime = new Date(0);
            boolean hasWeather = false;
            // The starting values 2000 and -2000 are outside any real temperature, so the first
            // entry on the day sets both extremes.
            double minTemp = 2000;
            double maxTemp = -2000;
            if (forecastWeather.getList() != null) {
                for (int i = 0; i < forecastWeather.getList().length; i++) {
                    WeatherInfo weather = forecastWeather.getList()[i];

                    Date time = DateUtil.addSecond(posixTime, weather.getDt());
                    cal.setTime(time);

                    // Only entries whose truncated time equals the requested day count; for those
                    // the low and high are folded across all entries of the day.
                    if (DateUtil.trunc(time).equals(date)) {
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        if (minTemp > weather.getMain().getTempMin()) {
                            minTemp = weather.getMain().getTempMin();
                        }

                        if (weather.getMain().getTempMax() > maxTemp) {
                            maxTemp = weather.getMain().getTempMax();
                        }

                        // For today hasWeather is set but today's conditions are kept; for another
                        // day the last entry whose hour is 10 to 14 becomes the one shown, e.g.
                        // entries at 09, 12 and 15 pick the 12:00 one.
                        if (10 <= hour && hour <= 14 && !date.equals(today)) {
                            dateWeather = weather;
                            hasWeather = true;
                        } else {
                            hasWeather = true;
                        }
                    }
                }
            }

            if (!hasWeather) {
                pnlWeather.setVisible(false);
                viewDateInfo(dateInfo);
                return;
            }

            // The folded daily extremes are written into the chosen WeatherInfo itself, so that
            // object keeps them after this call.
            dateWeather.getMain().setTempMin(minTemp);
            dateWeather.getMain().setTempMax(maxTemp);

            // Any unit other than "C" is shown as Fahrenheit; values are rounded to whole degrees,
            // e.g. 27.6 shows as 28°C.
            if (weatherForecast.getUnit().equals("C")) {
                lblHighTemp.setText(String.valueOf(Math.round(dateWeather.getMain().getTempMax())) + "\u00b0C");
                lblLowTemp.setText(String.valueOf(Math.round(dateWeather.getMain().getTempMin())) + "\u00b0C");
            } else {
                lblHighTemp.setText(String.valueOf(Math.round(dateWeather.getMain().getTempMax())) + "\u00b0F");
                lblLowTemp.setText(String.valueOf(Math.round(dateWeather.getMain().getTempMin())) + "\u00b0F");
            }

            String location = ParamsUtil.getStringValue("weather", "location");
            lblLocation.setText(location);

            // Only the first weather condition is shown; its icon code feeds both the description
            // mapping and the icon lookup.
            if (dateWeather.getWeather().length > 0) {
                final WeatherInfo.Weather weather = dateWeather.getWeather()[0];
                String language = AppUtil.getAppLanguage();

                // Description
                lblWeather.setText(getWeather(weather.getIcon(), StringUtil.upperFirstLetter(weather.getDescription()), language));
                // The icon is loaded in a later Swing task, so the text may appear a moment before
                // the icon.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Icon weather
                            lblWeatherIcon.setIcon(ImageUtils.getIcon(WeatherService.getImageIcon(weather.getIcon() + "-" + weather.getId()), 22));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                lblWeather.setText("");
            }

            viewDateInfo(dateInfo);

        } catch (Exception e) {
            e.printStackTrace();
            pnlWeather.setVisible(false);
            viewDateInfo(dateInfo);
        }
    }

    /**
     * With language "VN", four icon code pairs (each with a day "d" and night "n" variant) map to
     * fixed Vietnamese text; every other code, and every other language, keeps the service's
     * description.
     */
    private static String getWeather(String code, String desc, String lang) {
        if (lang.equals("VN")) {
            if (code.equals("04d") || code.equals("04n")) {
                return "Nhiều mây";
            } else if (code.equals("02d") || code.equals("02n")) {
                return "Ít mây";
            } else if (code.equals("50d") || code.equals("50n")) {
                return "Sương mù";
            } else if (code.equals("11d") || code.equals("11n")) {
                return "Mưa bão";
            } else {
                return desc;
            }
        }
        return desc;
    }

    /**
     * Runs on the background weather thread; the stored parameter must hold latitude and longitude
     * separated by ";", and with fewer than two parts it returns without touching the previous
     * forecast.
     */
    public void getWeatherInfo() throws Exception {

        String[] province = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt("")).split(";");
        if (province.length < 2) {
            return;
        }

        WeatherLocation location = new WeatherLocation();
        location.setLat(province[0]);
        location.setLon(province[1]);

        // Get weather info
        weatherForecast = WeatherService.getWeatherInfo(location);

        // Display weather info
        SwingUtilities.invokeLater(() -> displayWeather(DateUtil.trunc(getCalendarDate())));
    }

    /** Lay kieu calendar */
    public int getType() {
        return typeShow;
    }

    /**
     * Week mode moves seven days and month mode one calendar month, then rebuilds the grid, the
     * event list and the weather for the new date.
     */
    public void next() {
        if (typeShow == FULL_WEEK) {
            selectedDate = DateUtil.addDay(selectedDate, +7);
        } else {
            selectedDate = DateUtil.addMonth(selectedDate, +1);
        }
        initCalendar(selectedDate, typeShow);
        displayWeather(selectedDate);

        validate();
    }

    /**
     * Jumps back to the current moment; the today highlight still uses the currentDate field set
     * at startup.
     */
    public void currentDate() {
        selectedDate = new Date();
        initCalendar(selectedDate, typeShow);
        displayWeather(selectedDate);

        validate();
    }

    /**
     * Mirror of next: minus seven days in week mode, minus one month in month mode.
     */
    public void previous() {
        if (typeShow == FULL_WEEK) {
            selectedDate = DateUtil.addDay(selectedDate, -7);
        } else {
            selectedDate = DateUtil.addMonth(selectedDate, -1);
        }

        initCalendar(selectedDate, typeShow);
        displayWeather(selectedDate);
        validate();
    }

    /** Lay ngay dang hien thi */
    public Date getCalendarDate() {
        return selectedDate;
    }

    private void lblNew_MouseClicked(MouseEvent me) {
        // Relies on setParent having been called; the parent application handles creating the
        // event.
        parent.createNewEvent();
    }

    /**
     * Renders one grid cell as an HTML label with the solar day on top and the lunar day below,
     * plus the selection circle as the cell's icon.
     */
    class CellRenderer extends VectorTableCellRenderer {

        public CellRenderer(VectorTableColumn col) {
            super(col);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {

            JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus,
                    row, column);

            // The cell's date is read from the table model rather than from value, taking element
            // 0 of the cell Vector.
            Vector vtRow = tblCalendar.getRow(row);
            Vector vtCell = (Vector) vtRow.get(column);
            DateCellBean dateCell = (DateCellBean) vtCell.get(0);

            calendar.setTime(dateCell.dtDate);

            cell.setOpaque(false);

            int iLunar[] = null;
            String strLunarDate = "";
            VietDate lunar = new VietDate(dateCell.dtDate);
            iLunar = new int[]{lunar.getLunarDate().iDate,
                lunar.getLunarDate().iMonth,
                lunar.getLunarDate().iYear};
            // Every painted cell overwrites these two fields, so after a repaint they hold the
            // lunar date of whichever cell was drawn last.
            CalendarPanel.this.iLastLunarDate = iLunar[0];
            CalendarPanel.this.iLastLunarMonth = iLunar[1];

            int iD = calendar.get(Calendar.DATE);

            int iDay = calendar.get(Calendar.DAY_OF_WEEK);

            JLabel lblDate = null;

            String dateText = "";
            String colorStyle = "";
            // The selected cell gets white digits for contrast with the circle; otherwise today's
            // date (compared as ddMMyyyy) gets a teal number.
            if (miLastPosition != (column + row * 7)) {
                if (StringUtil.format(currentDate, "ddMMyyyy").equals(StringUtil.format(dateCell.dtDate, "ddMMyyyy"))) {
                    colorStyle = "color = '#00bfa5'";
                }
            } else {
                colorStyle = "color = '#ffffff'";
            }

            // The lunar month is shown only on solar day 1 and on lunar days 1 and 15, e.g.
            // "15/8"; lunar 1 and 15 are also written in red.
            if (iD == 1 || iLunar[0] == 1 || iLunar[0] == 15) {
                strLunarDate = iLunar[0] + "/" + iLunar[1];
                // A day present in festivalCheckingList gets a red solar number regardless of
                // selection or today tint.
                if (festivalCheckingList.get(dateCell.dtDate) != null) {
                    if (iLunar[0] == 1 || iLunar[0] == 15) {
                        dateText = "<html><p align='center'><font size=5 color='red'>"
                                + iD + "</font></p><p align='center' color='red'>"
                                + strLunarDate + "</p></html>";
                    } else {
                        dateText = "<html><p align='center'><font size=5  color='red'>"
                                + iD + "</font></p><p align='center'>"
                                + strLunarDate + "</p></html>";
                    }
                } else {
                    if (iLunar[0] == 1 || iLunar[0] == 15) {
                        dateText = "<html><p align='center'><font size=5 " + colorStyle + ">"
                                + iD + "</font></p><p align='center' color='red'>"
                                + strLunarDate + "</p></html>";
                    } else {
                        dateText = "<html><p align='center'><font size=5 " + colorStyle + ">"
                                + iD + "</font></p><p align='center'>"
                                + strLunarDate + "</p></html>";
                    }
                }
            } else {
                strLunarDate = String.valueOf(iLunar[0]);
                if (festivalCheckingList.get(dateCell.dtDate) != null) {
                    dateText = "<html><p align='center'><font size=5 color='red'>"
                            + iD + "</font></p><p align='center'>"
                            + strLunarDate + "</p></html>";
                } else {
                    dateText = "<html><p align='center'><font size=5 " + colorStyle + ">"
                            + iD + "</font></p><p align='center'>"
                            + strLunarDate + "</p></html>";
                }
            }

            // The renderer component is reused for every cell, so its old text and child labels
            // are cleared before adding a fresh date label.
            cell.setText("");
            cell.removeAll();
            GridBagLayout layout = new GridBagLayout();
            cell.setLayout(layout);

            GridBagConstraints constraintsEvent = new GridBagConstraints();
            constraintsEvent.fill = GridBagConstraints.BOTH;
            constraintsEvent.anchor = GridBagConstraints.CENTER;
            constraintsEvent.weightx = 1.0d;
            constraintsEvent.weighty = 1.0d;
            constraintsEvent.gridx = 0;
            constraintsEvent.gridy = 0;

            lblDate = new JLabel(dateText);
            lblDate.setHorizontalAlignment(SwingConstants.CENTER);
            cell.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

            // Only days in the same month and year as selectedDate get weekday colours and may
            // show the selection circle; days spilling in from neighbouring months are grey.
            if (StringUtil.format(selectedDate, "MMyyyy").equals(StringUtil.format(dateCell.dtDate, "MMyyyy"))) {

                if (iDay == Calendar.SATURDAY) {
                    lblDate.setForeground(SATURDAY_COLOR);
                } else if (iDay == Calendar.SUNDAY) {
                    lblDate.setForeground(Color.RED);
                } else {
                    lblDate.setForeground(Color.BLACK);
                }

                cell.add(lblDate, constraintsEvent);
                // The same col + row * 7 index as the date array decides selection; the rendered
                // cell is remembered so the next click can clear its icon.
                if (miLastPosition == (column + row * 7)) {
                    cell.setIcon(selectedDateIcon);
                    selectedCell = cell;
                } else {
                    cell.setIcon(null);
                }

            } else {
                lblDate.setForeground(Color.GRAY);
                cell.add(lblDate, constraintsEvent);
                cell.setIcon(null);
            }

            return cell;
        }
    }

    /**
     * Paints the weekday header as one translucent rounded bar across all seven columns.
     */
    public class CalendarHeaderRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel comp = new JLabel() {

                private static final long serialVersionUID = 1L;

                @Override
                protected void paintComponent(Graphics g) {
                    Graphics2D graphics = (Graphics2D) g;
                    int width = getWidth();
                    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);

                    graphics.setColor(HEADER_CAL_COLOR);
                    // The first column overdraws 20 px past its right edge so only its left
                    // corners look round; the last column starts 20 px to the left so only its
                    // right corners do; the 28 px height fits the 30 px header set in init.
                    if (column == 0) {
                        graphics.fillRoundRect(2, 2, width + 20, 28, 20, 20);
                    } else if (column == 6) {
                        graphics.fillRoundRect(-20, 2, width + 20 - 2, 28, 20, 20);
                    } else {
                        graphics.fillRect(0, 2, width, 28);
                    }
                    super.paintComponent(g);
                }
            };

            comp.setText(value.toString());
            comp.setHorizontalAlignment(SwingConstants.CENTER);
            comp.setOpaque(false);
            return comp;
        }
    }

    /**
     * Renders each event row by placing a new DateEventRowPanel inside the cell label, filled with
     * the event and its action record for the selected day.
     */
    class EventRenderer extends VectorTableCellRenderer {

        public EventRenderer(VectorTableColumn col) {
            super(col);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {

            Component cell = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus,
                    row, column);

            Vector vtRow = tblEvent.getRow(row);
            DateEvent event = (DateEvent) vtRow.get(1);

            ((JLabel) cell).setOpaque(false);
            ((JLabel) cell).removeAll();

            GridBagLayout layout = new GridBagLayout();
            ((JLabel) cell).setLayout(layout);

            DateEventRowPanel eventRow = new DateEventRowPanel();
            
            ActionDateEvent action = null;
            if (actionDateList != null) {
                // Action records are keyed by event ID, a dash and the selected day as yyyyMMdd,
                // e.g. "12-20240105", matching the map loaded by ActionEventService.getListByDate.
                action = actionDateList.get(event.ID + "-" + StringUtil.format(selectedDate, "yyyyMMdd"));
            }
            eventRow.setData(event, action);
            eventRow.isSelected(isSelected);

            GridBagConstraints constraintsEvent = new GridBagConstraints();
            constraintsEvent.fill = GridBagConstraints.BOTH;
            constraintsEvent.anchor = GridBagConstraints.CENTER;
            constraintsEvent.weightx = 1.0d;
            constraintsEvent.weighty = 1.0d;
            constraintsEvent.gridx = 1;
            constraintsEvent.gridy = 0;
            ((JLabel) cell).add(eventRow, constraintsEvent);

            return cell;
        }
    }

    /**
     * Called on every press in the event table: a left double press on a selected row opens the
     * edit dialog; any other press goes to processMouseEvent for the row's check area.
     */
    private void onDoubleClicked(MouseEvent mouseEvent) {
        try {
            Point point = mouseEvent.getPoint();
            int row = tblEvent.rowAtPoint(point);

            if (mouseEvent.getClickCount() == 2 && mouseEvent.getButton() == MouseEvent.BUTTON1 && tblEvent.getSelectedRow() != -1) {

                Vector vtRow = tblEvent.getRow(row);
                DateEvent event = (DateEvent) vtRow.get(1);

                EditingEventForm frm = new EditingEventForm(this.parent, true);
                frm.setData(event);
                frm.fillData();
                WindowManager.centeredWindow(frm);
            } else {
                processMouseEvent(point, row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Besides printing, the failure message (or the exception text when there is no
                // message) is stored as a parameter so it can be read later.
                ParamsUtil.setValue("Error", "EditingEventForm", StringUtil.nvl(e.getMessage(), e.toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hit-tests a small box in the row's upper-left area: x strictly between 79 and 101 and the
     * in-row offset strictly between 4 and 26; e.g. a press at (90, 230) in row 2 gives 230 - 220
     * = 10, inside the box.
     */
    private void processMouseEvent(Point point, int row) {

        int y = point.y - (row * EVENT_ROW_HEIGHT);

        if (point.x > 79 && point.x < 101 && y > 4 && y < 26) {
            Vector vtRow = tblEvent.getRow(row);
            DateEvent event = (DateEvent) vtRow.get(1);

            try {
                // With no action record for this event and day one is inserted; an existing one is
                // flagged changed and set to NOT_DONE.
                ActionDateEvent actionDateEvent = ActionEventService.getAction(event, selectedDate);
                if (actionDateEvent == null) {
                    ActionEventService.insertAction(event, selectedDate);
                } else {
                    actionDateEvent.changed = 1;
                    actionDateEvent.action = ActionDateEvent.NOT_DONE;
                    ActionEventService.updateAction(actionDateEvent);
                }

                // The action map is reloaded and the table refreshed so EventRenderer draws the
                // new state.
                actionDateList = ActionEventService.getListByDate(selectedDate);
                tblEvent.updateUI();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a press on the grid: clears the old selection circle, records the new position, then
     * either switches month or shows the pressed day.
     */
    private void onMouseClicked(MouseEvent mouseEvent) {
        if (selectedCell != null) {
            selectedCell.setIcon(null);
        }

        int col = tblCalendar.columnAtPoint(mouseEvent.getPoint());
        int row = tblCalendar.rowAtPoint(mouseEvent.getPoint());

        miLastPosition = col + row * 7;

        Vector vtRow = tblCalendar.getRow(row);
        Vector vtCell = (Vector) vtRow.get(col);
        DateCellBean dateCell = (DateCellBean) vtCell.get(0);

        // Only the two-digit month is compared; a day from a neighbouring month rebuilds the grid
        // around that day and asks the parent to refresh its title.
        if (!(StringUtil.format(dateCell.dtDate, "MM").equals(StringUtil.format(selectedDate, "MM")))) {
            selectedDate = dateCell.dtDate;
            initCalendar(dateCell.dtDate, typeShow);
            parent.resetHeaderTitle();
        } else {
            // For a day in the shown month the grid is not rebuilt; events and weather are
            // refreshed and the table repainted so the circle moves.
            viewDateEvents(dateCell.dtDate);
            
            displayWeather(dateCell.dtDate);
            tblCalendar.updateUI();
        }
    }

    /**
     * Reloads the list for the stored selectedDate, e.g. after the event store changes.
     */
    public void reloadEvents(){
        viewDateEvents(selectedDate);
    }
    
    /**
     * Hiện danh sách sự kiện trong 1 ngày
     */
    public void viewDateEvents(Date date) {

        lblDateInfo.setHorizontalAlignment(SwingConstants.LEFT);
        selectedDate = date;
        DateEvent[] eventList = null;

        try {
            if (EventManager.getEventList() == null) {
                EventManager.loadAllDateEvent();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        eventList = EventManager.getDateEvent(date);

        EventManager.sortEvent(eventList);

        // Row layout must keep the event at index 1, where EventRenderer and the click handlers
        // read it.
        Vector data = new Vector();
        for (int i = 0; i < eventList.length; i++) {
            Vector item = new Vector();
            DateEvent event = eventList[i];

            item.addElement("");
            item.addElement(event);
            data.addElement(item);
        }

        tblEvent.setData(data);

        int style = DateFormat.FULL;
        String language = AppUtil.getAppLanguage();
        // Vietnamese full date format is the default; only the language "EN" switches the locale.
        DateFormat df = DateFormat.getDateInstance(style, new Locale("vi", "VN"));
        if (language.equals("EN")) {
            df = DateFormat.getDateInstance(style, new Locale(language.toLowerCase(), language));
        }
        String dateDesc = df.format(date);
        String lang = AppUtil.getAppLanguage();
        HisDateEvent hisEvent = new HisDateEvent(date, lang);
        TypeEvent typeEvent = hisEvent.getEvent();
        // A historical or festival description for the day is appended on a new line only when the
        // stored display setting is empty or its boolean value is true.
        if (!typeEvent.EventDesc.isEmpty()) {
            pnlDateInfo.setVisible(true);
            try {
                String displayFestival = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
                if (displayFestival.isEmpty()) {
                    dateDesc = dateDesc + "\n" + typeEvent.EventDesc;
                } else if (ParamsUtil.getBooleanValue(AppUtil.decrypt(""), AppUtil.decrypt(""))) {
                    dateDesc = dateDesc + "\n" + typeEvent.EventDesc;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lblDateInfo.setForeground(Color.BLACK);
        }

        try {
            // A failed action lookup is ignored, leaving the previous day's action map in place.
            actionDateList = ActionEventService.getListByDate(date);
        } catch (Exception e) {}

        viewDateInfo(dateDesc);
    }

    /**
     * Nội dung về 1 ngày
     * @param dateDesc
     */
    private void viewDateInfo(String dateDesc) {
        // Right padding is 30 px, or 100 px when the weather block is visible beside the text, so
        // lines wrap before the weather area.
        int rpad = 30;
        if (pnlWeather.isVisible()) {
            rpad = 100;
        }
        ArrayList<String> lines = StringUtil.getLines(dateDesc, pnlDateInfo.getWidth() - rpad, getFontMetrics(fontExtra), '\n', 30);
        if (lines != null) {
            StringBuffer sbfLines = new StringBuffer();
            // The first wrapped line is bold and each following line is its own paragraph with a 5
            // px top margin.
            lines.forEach(line -> {
                line = StringUtil.replaceAll(line, "\n", "<br>");
                if (sbfLines.length() == 0) {
                    sbfLines.append("<b>" + line + "</b>");
                } else {
                    sbfLines.append("<p style='margin-top:5px'>" + line + "</p>");
                }
            });
            lblDateInfo.setText("<html>" + sbfLines.toString() + "</html>");
        } else {
            lblDateInfo.setText("<html><b>" + dateDesc + "</b></html>");
        }

        // The raw text is kept so weather updates and resizes can rewrap it at the new width.
        dateInfo = dateDesc;
    }

    /**
     * Khoi tao calendar theo kieu hien thi va han dinh chieu rong, cao
     * @param dtDate the value of dtDate
     * @param type the value of type
     */
    @SuppressWarnings("UnusedAssignment")
    private void initCalendar(Date dtDate, int type) {
        // Week mode starts from the given date itself; month mode starts from the month's first
        // date, found below.
        Date dtFirstDate = dtDate;

        calendar.setTime(dtDate);
        final int date = calendar.get(Calendar.DATE);
        final int month = calendar.get(Calendar.MONTH);
        final int year = calendar.get(Calendar.YEAR);
        JViewport parent = (JViewport) tblCalendar.getParent();
        JScrollPane scroll = (JScrollPane) parent.getParent();

        if (type == FULL_MONTH) {
            dtFirstDate = DateUtil.getFirstDate(dtDate);
        } else {
            scroll.setPreferredSize(new java.awt.Dimension(0, 120));
        }
        /* Tim vi tri ngay bat dau trong ton bang */
        calendar.setTime(dtFirstDate);
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7; with Monday as first weekday it shifts down and
        // Sunday's 0 becomes 7, so day - 1 is the column of the first date, e.g. a Wednesday lands
        // at index 2 in a Monday-first grid.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        final int weekNum = calendar.get(Calendar.WEEK_OF_YEAR);
        if (ApParam.FIRST_DAY_OF_WEEK == Calendar.MONDAY) {
            day--;
        }

        if (day == 0) {
            day = 7;
        }

        Date dtTmp = dtFirstDate;

        miCurDatePosition = -1;

        miLastPosition = -1;
        int iPosition = -1;
        // Dates are filled forward from the first date's column to the end of the 42-cell array
        // (six weeks of seven), noting where the given date falls.
        for (int i = day - 1; i < adtList.length; i++) {
            adtList[i] = initDateCell(dtTmp);
            calendar.setTime(dtTmp);

            if (miCurDatePosition == -1) {
                int iDate = calendar.get(Calendar.DATE);
                int iMonth = calendar.get(Calendar.MONTH) + 1;
                int iYear = calendar.get(Calendar.YEAR);

                if (iDate == date && iMonth == month + 1 && iYear == year) {
                    miCurDatePosition = i;
                }
            }

            if (iPosition == -1 && dtTmp.compareTo(dtDate) == 0) {
                iPosition = i;
            }

            dtTmp = DateUtil.addDay(dtTmp, 1);
        }

        dtTmp = dtFirstDate;
        // Then filled backward from the same column to index 0 so the first row is complete with
        // days before the first date.
        for (int i = day - 1; i >= 0; i--) {
            adtList[i] = initDateCell(dtTmp);
            dtTmp = DateUtil.addDay(dtTmp, -1);
        }

        Vector data = new Vector();
        Vector vtRow = new Vector();
        for (int i = 0; i < adtList.length; i++) {
            if (i % 7 == 0) {
                vtRow = new Vector();
            }

            calendar.setTime(adtList[i].dtDate);

            // A new row is dropped when its first cell falls outside the month (month mode) or the
            // week (week mode), ending the table there.
            if (type == FULL_MONTH ? (i > 0 && i % 7 == 0 && calendar.get(Calendar.MONTH) != month)
                    : (i > 0 && i % 7 == 0 && calendar.get(Calendar.WEEK_OF_YEAR) != weekNum)) {
                break;
            }
            Vector vtItem = new Vector();
            vtItem.add(adtList[i]);
            vtRow.add(vtItem);

            // Each row Vector is added to the data once, at the first index in its block that is a
            // multiple of 6 (6, 12, 18, 24, 30, 36); cells after that go into the already added
            // Vector, and week mode stops before adding a second row.
            if (i % 6 == 0 && i > 0) {
                if (type == FULL_WEEK && data.size() == 1) {
                    break;
                }
                data.add(vtRow);
            }
        }
        // Scroll height follows the row count in month mode: 312 px for four rows, 370 px for
        // five, otherwise 438 px; week mode uses 120 px.
        if (type == FULL_MONTH) {
            if (data.size() == 4) {
                scroll.setPreferredSize(new java.awt.Dimension(0, 312));
                scroll.setMinimumSize(new java.awt.Dimension(0, 312));
            } else if (data.size() == 5) {
                scroll.setPreferredSize(new java.awt.Dimension(0, 370));
                scroll.setMinimumSize(new java.awt.Dimension(0, 370));
            } else {
                scroll.setPreferredSize(new java.awt.Dimension(0, 438));
                scroll.setMinimumSize(new java.awt.Dimension(0, 438));
            }
        }

        tblCalendar.setData(data);

        boolean blnFirst = false;
        // miLastPosition was reset to -1 above, so the selection goes to the index whose day,
        // month and year match the given date, falling back to an exact timestamp match.
        if (miLastPosition == -1 && miCurDatePosition != -1) {
            miLastPosition = miCurDatePosition;
        } else {
            miLastPosition = iPosition;
        }

        // Uses selectedDate, which every caller has set to the same date passed in.
        viewDateEvents(selectedDate);

        initFestivalList(year);
    }

    /**
     * Empties the festival lookup used by CellRenderer; the year is accepted but not used here.
     */
    private void initFestivalList(int year) {
        try {
            this.festivalCheckingList.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the cell bean for one date and sets its flags from the day's historical event:
     * special and holiday each set the event flag plus their own flag; other types clear all
     * three; no event leaves the bean's defaults.
     */
    private DateCellBean initDateCell(Date dtDate) {

        DateCellBean cell = new DateCellBean();
        cell.dtDate = dtDate;
        String lang = AppUtil.getAppLanguage();
        HisDateEvent event = new HisDateEvent(dtDate, lang);

        if (event.dayEvent == null) {
            return cell;
        }

        if (event.dayEvent.EventType == TypeEvent.SPECIAL) {
            cell.blnHisEvent = true;

            cell.blnSpecial = true;
        } else if (event.dayEvent.EventType == TypeEvent.HOLIDAY) {
            cell.blnHisEvent = true;
            cell.blnHoliday = true;
        } else {
            cell.blnHisEvent = false;
            cell.blnSpecial = false;
            cell.blnHoliday = false;
        }

        return cell;
    }

    /**
     * Must be called before grid clicks that change month, the new-event label or event
     * double-clicks, all of which use this reference.
     */
    public void setParent(Application parent) {
        this.parent = parent;
    }

    /**
     * Rescales the background image to the label's new size and rewraps the date text, whose wrap
     * width depends on the panel width.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        ImageIcon icon = new ImageIcon(new ImageIcon("images/bg.jpg").getImage().
                getScaledInstance(lblBackground.getWidth(), lblBackground.getHeight(), Image.SCALE_SMOOTH));
        lblBackground.setIcon(icon);
        this.viewDateInfo(dateInfo);
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

}
