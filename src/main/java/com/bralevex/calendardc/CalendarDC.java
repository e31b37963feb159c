/*
 * Starts the desktop calendar application: it registers a macOS About handler, reads display and
 * language settings into ApParam, loads events and notes, then shows either a first-run starting
 * form or the five calendar widgets. Two background threads each loop once a minute. One pops up
 * due event notifications. The other checks for a new version and synchronizes events and notes
 * when the app is registered. Static fields carry state between these paths: firstStart links the
 * starting form to widget arrangement, and isSynchronizing keeps sync passes from overlapping,
 * while a lock-file helper with a shutdown hook can hold and later release a single-instance file
 * lock.
 */
package com.bralevex.calendardc;

import com.fss.dictionary.DefaultDictionary;
import com.fss.dictionary.ErrorDictionary;
import com.fss.swing.VectorTable;
import com.fss.swing.WindowManager;
import com.google.gson.Gson;
import com.bralevex.calendardc.bean.NotifyEvent;
import com.bralevex.calendardc.business.ActionEventService;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.business.NoteManager;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.form.NotifyPopupForm;
import com.bralevex.calendardc.form.SettingForm;
import com.bralevex.calendardc.form.StartingForm;
import com.bralevex.calendardc.form.widget.BlockWidget;
import com.bralevex.calendardc.form.widget.MonthCalendarWidget;
import com.bralevex.calendardc.form.widget.ScreenEventWidget;
import com.bralevex.calendardc.form.widget.ScreenNoteWidget;
import com.bralevex.calendardc.form.widget.WeatherWidget;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class CalendarDC {

    /**
     * Lock file, its channel and the lock held on it; set by initLockAppInstance and released
     * together in unlockFile.
     */
    private static File file;
    private static FileChannel channel;
    private static FileLock lock;

    /**
     * Single notification popup, created lazily by the notify thread on the first due event and
     * reused for every later one.
     */
    private static NotifyPopupForm notifyEventForm = null;
    /**
     * True while a sync pass runs; only the pass that set it clears it, in its finally block.
     */
    private static boolean isSynchronizing = false;

    /**
     * Language code from settings, defaulting to "VN"; an empty value, like an empty weather
     * value, makes main show the first-run form.
     */
    private static String language = "VN";
    private  static String weather = "";

    /**
     * Set before the first version request, so the check runs at most once per process even if
     * that request fails.
     */
    private static boolean checkNewVersion = false;
    /**
     * Set only on the starting-form path; openAllWindows then fills the event and note lists and
     * auto-arranges the widgets.
     */
    private static boolean firstStart = false;

    public static void main(String[] args) {
        try {
            // The About menu of the macOS application opens the settings form, centered on screen.
            com.apple.eawt.Application application = com.apple.eawt.Application.getApplication();
            application.setAboutHandler(new AboutHandler() {
                @Override
                public void handleAbout(AboutEvent aboutEvent) {
                    SettingForm frm = new SettingForm();
                    frm.decorateUI();
                    WindowManager.centeredWindow(frm);
                }
            });

            // Settings must be read before data loading and before the empty-value test below. If
            // initAppParams throws, the catch skips everything after it, including both background
            // threads, and shows an error dialog instead.
            initAppParams();
            initData();

            // Either value empty sends the user to the starting form instead of the widgets.
            if(language.isEmpty() || weather.isEmpty()){
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        firstStart = true;
                        StartingForm frame = new StartingForm();
                        WindowManager.centeredWindow(frame);
                    }
                });
            }else {
                openAllWindows();
            }

            // Both threads start on either branch, so notifications and sync run even while the
            // starting form is open.
            createNotifyEventThread();
            syncNoteAndEventThread();
        }catch (Exception e){
            Log.d("Error", e);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    AppUtil.showMessageDialog("Error: " + e.toString());
                }
            });
        }
    }

    public static void openAllWindows() {
        // Widgets are built on the event dispatch thread in this order. For each, only the stored
        // string "false" hides it; any other value, such as "true", shows it. If the lookup or
        // comparison throws, the widget keeps whatever visibility its constructor left, the error
        // is logged, and the next widget is still created.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Log.d("Start", "monthCalendarWidget");
                WidgetManager.monthCalendarWidget = new MonthCalendarWidget();
                try{
                    String visible = ParamsUtil.getStringValue("display", "MonthCalendar");
                    if (visible.equals("false")) {
                        WidgetManager.monthCalendarWidget.setVisible(false);
                    } else {
                        WidgetManager.monthCalendarWidget.setVisible(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Error", "monthCalendarWidget: " + e.toString());
                }

                Log.d("Start", "blockWidget");
                WidgetManager.blockWidget = new BlockWidget();
                try{
                    String visible = ParamsUtil.getStringValue("display", "BlockCalendar");
                    if (visible.equals("false")) {
                        WidgetManager.blockWidget.setVisible(false);
                    } else {
                        WidgetManager.blockWidget.setVisible(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Error", "blockWidget: " + e.toString());
                }

                Log.d("Start", "weatherWidget");
                WidgetManager.weatherWidget = new WeatherWidget();
                try{
                    String visible = ParamsUtil.getStringValue("display", "WeatherWidget");
                    if (visible.equals("false")) {
                        WidgetManager.weatherWidget.setVisible(false);
                    } else {
                        WidgetManager.weatherWidget.setVisible(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Error", "weatherWidget: " + e.toString());
                }

                Log.d("Start", "screenEventWidget");
                WidgetManager.screenEventWidget = new ScreenEventWidget();
                try{
                    String visible = ParamsUtil.getStringValue("display", "EventWidget");
                    if (visible.equals("false")) {
                        WidgetManager.screenEventWidget.setVisible(false);
                    } else {
                        WidgetManager.screenEventWidget.setVisible(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Error", "screenEventWidget: " + e.toString());
                }

                Log.d("Start", "screenNoteWidget");
                WidgetManager.screenNoteWidget = new ScreenNoteWidget();
                try{
                    String visible = ParamsUtil.getStringValue("display", "NoteWidget");
                    if (visible.equals("false")) {
                        WidgetManager.screenNoteWidget.setVisible(false);
                    } else {
                        WidgetManager.screenNoteWidget.setVisible(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Error", "screenNoteWidget: " + e.toString());
                }

                // Runs only once the starting-form path has set firstStart; both widgets used here
                // were assigned above in this same task.
                if(firstStart) {
                    WidgetManager.screenEventWidget.initEventList();
                    WidgetManager.screenNoteWidget.initNoteList();
                    WidgetManager.autoArrangeWidgets();
                }
            }
        });
    }

    private static void initAppParams() throws Exception{
        Log.i("initAppParams", "Start");

        // Global Swing defaults: 80-pixel table rows, borderless table header cells, and tooltips
        // that vanish after 2000 ms.
        VectorTable.setDefaultRowHeight(80);
        UIManager.getDefaults().put("TableHeader.cellBorder", BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ToolTipManager.sharedInstance().setDismissDelay(2000);

        // Any stored value other than "0" makes widgets movable.
        ApParam.movable = !ParamsUtil.getStringValue("Display", "Movable").equals("0");

        // Section and key come from AppUtil.decrypt; when the setting is absent, "VN" is used,
        // which leaves the default locale and dictionaries untouched.
        language = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt(""), "VN");
        try{
            // Any language other than "VN" sets the app locale to English while passing the stored
            // code itself to both dictionaries, then refreshes window texts. A failure here is
            // logged and startup continues.
            if(!language.equals("VN")){
                ApParam.appLocale = new Locale("en");
                DefaultDictionary.setCurrentLanguage(language);
                ErrorDictionary.setCurrentLanguage(language);
                WindowManager.updateLanguage();
            }
        }catch (Exception e){
            Log.d("language", e);
            e.printStackTrace();
        }

        // Defaults apply when a key is missing: opacity 30, festivals, quotations and version
        // checks on, events not stuck to the note screen, two events shown, font scale offset 0,
        // theme color #ffffff.
        ApParam.opacityValue = ParamsUtil.getIntValue("Display", "Opacity", 30);

        // Read with keys from AppUtil.decrypt and no default; the result feeds the first-run test
        // in main.
        weather = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt(""));

        ApParam.isDisplayFestival = ParamsUtil.getBooleanValue("display", "festival", true);

        ApParam.isDisplayQuotation = ParamsUtil.getBooleanValue("display", "quotation", true);

        ApParam.isCheckNewVersion = ParamsUtil.getBooleanValue("checking", "new_version", true);

        ApParam.isStickEventWithNote = ParamsUtil.getBooleanValue("EventList", "StickWithNoteScreen", false);

        ApParam.eventDisplayNum =  ParamsUtil.getIntValue("ScreenEvent", "NumOfEvent", 2);

        ApParam.fontDerivedSize = ParamsUtil.getIntValue("AppFont", "fontScale", 0);

        ApParam.themeColor = ParamsUtil.getStringValue("display", "themeColor", "#ffffff");
    }

    private static void initData(){
        // Events load only if EventManager has no list yet, while notes always load. Each load has
        // its own try, so a failure in events still lets notes load.
        try {
            if(EventManager.getEventList() == null){
                EventManager.loadAllDateEvent();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            NoteManager.loadAllNotes();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private static void createNotifyEventThread(){
        Thread thread = new Thread() {

            @Override
            public void run() {
                // end is never set to true here, so the thread polls for the life of the process.
                boolean end = false;
                while (!end) {
                    try {
                        // Asks for events due at the current time; the popup is created and shown
                        // only when at least one is returned, then each event is added to it.
                        ArrayList<NotifyEvent> list = EventManager.getNotifiedEvent(new Date());
                        if(list.size() > 0){
                            if(notifyEventForm == null){
                                notifyEventForm = new NotifyPopupForm();
                                notifyEventForm.setVisible(true);
                            }
                            for(NotifyEvent evt : list){
                                notifyEventForm.addEvent(evt);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("NotifyEventThread", e);
                    } finally {
                        try{
                            // The sleep sits in finally, so a failed check still waits 60 * 1000
                            // ms, one minute, before the next; an interrupt is printed and the
                            // loop goes on.
                            Thread.sleep(60 * 1000);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        thread.start();
    }

    private static void syncNoteAndEventThread() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                boolean end = false;
                while (!end) {
                    // Records whether this pass claimed isSynchronizing, so the finally block
                    // clears only a flag it set itself.
                    boolean checkPerforming = false;
                    try {
                        // Called on every pass, but returns at once after its first request.
                        checkNewVersion();
                        // A sync pass runs only when the app is registered and no other pass holds
                        // the flag.
                        if(!isSynchronizing && AppUtil.checkRegistered()){
                            checkPerforming = true;
                            isSynchronizing = true;

                            // Event sync is switched by a boolean setting whose keys come from
                            // AppUtil.decrypt.
                            boolean isSyncEvent = ParamsUtil.getBooleanValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
                            if(isSyncEvent) {
                                // The last sync time is read before syncAllEvent runs and is then
                                // passed to the action sync.
                                String lastSyncTime = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
                                // An empty result from syncAllEvent triggers a redraw of the month
                                // calendar for today and of the event list, each skipped when its
                                // widget has not been created.
                                if(EventManager.syncAllEvent().isEmpty()) {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            if (WidgetManager.monthCalendarWidget != null) {
                                                WidgetManager.monthCalendarWidget.initCalendar(new Date());
                                            }
                                            if(WidgetManager.screenEventWidget != null) {
                                                WidgetManager.screenEventWidget.initEventList();
                                            }
                                        }
                                    });
                                }
                                // Sends the account email and phone number with the device MAC; a
                                // true result refreshes the event list on the event dispatch
                                // thread.
                                boolean hasNewAction = ActionEventService.syncEventAction(lastSyncTime, AppMain.account.getEmail(), AppMain.account.getMsisdn(), AppUtil.getDeviceMAC());
                                if(hasNewAction && WidgetManager.screenEventWidget != null){
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            WidgetManager.screenEventWidget.initEventList();
                                        }
                                    });
                                }
                            }

                            boolean isSyncNote = ParamsUtil.getBooleanValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
                            if(isSyncNote) {
                                // A positive synced count reloads notes on this background thread,
                                // then queues the list refresh; when the note widget does not
                                // exist, notes are not reloaded here.
                                if(NoteManager.synAllNotes() > 0 && WidgetManager.screenNoteWidget != null){
                                    NoteManager.loadAllNotes();
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            WidgetManager.screenNoteWidget.initNoteList();
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try{
                            // Example: if a pass finds isSynchronizing already true,
                            // checkPerforming stays false and that pass leaves the flag alone for
                            // its owner to clear.
                            if(checkPerforming){
                                isSynchronizing = false;
                            }
                            Thread.sleep(60 * 1000);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        thread.start();
    }

    private static void initLockAppInstance(){
        try {
            // Opens the lock file in the working directory and tries a non-blocking lock; null
            // means another process holds it, so the channel is closed and a RuntimeException is
            // raised, which the catch below only logs.
            file = new File("RingOnCalendarDCRequest.lock");

            channel = new RandomAccessFile(file, "rw").getChannel();
            lock = channel.tryLock();
            if (lock == null) {
                channel.close();
                throw new RuntimeException("Only 1 instance of CalendarDC can run.");
            }

            // The hook releases the lock and removes the file when the JVM shuts down.
            ShutdownHook shutdownHook = new ShutdownHook();
            Runtime.getRuntime().addShutdownHook(shutdownHook);

        } catch (Exception e) {
            Log.d("initLockAppInstance", e.toString());
        }
    }

    private static void checkNewVersion(){
        try{
            if(checkNewVersion) return;

            // A disabled setting returns before the flag is set, so later passes check again and
            // will run the request once the setting is turned on.
            boolean checkingVersion = ParamsUtil.getBooleanValue("checking", "new_version", true);
            if(!checkingVersion) return;

            checkNewVersion = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("os", "macos");
            params.put("version", AppMain.APP_VERSION);

            // Posts the OS name and app version and parses the reply into a map. Gson reads
            // untyped JSON numbers as Double, so a "require" of 1 matches Double 1.0 and the user
            // is asked, on the event dispatch thread, whether to open the update page in the
            // browser.
            String strResult = AppUtil.postContent("https://calendar-update.example/update/check_new_version.php", params);
            HashMap json =  new Gson().fromJson(strResult, HashMap.class);
            if(new Double(1).equals(json.get("require"))){
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        int result = AppUtil.showConfirmDialog(App.getString("statement0008"));
                        if (result == JOptionPane.YES_OPTION) {
                            try {
                                Desktop.getDesktop().browse(new URI("https://calendar-update.example"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            // Any failure, such as a network or parse error, is only printed; since the flag is
            // already set, this process makes no second request.
            e.printStackTrace();
        }
    }

    /**
     * Registered by initLockAppInstance to run unlockFile at JVM shutdown.
     */
    static class ShutdownHook extends Thread {
        public void run() {
            unlockFile();
        }
    }

    /**
     * Does nothing unless a lock was acquired; the lock is released first, then the channel is
     * closed and the file deleted.
     */
    public static void unlockFile() {
        try {
            if (lock != null) {
                lock.release();
                channel.close();
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
