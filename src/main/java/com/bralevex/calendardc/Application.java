/*
 * Builds the main window of a calendar desktop app and switches one content area between calendar,
 * event list, note list and notification history views. The constructor sets global look and
 * language settings, builds the form, and then jbInit looks up the panels by name, wires
 * listeners, restores the saved window bounds and starts two endless background threads. One
 * thread checks every minute for events that are due and adds them to a popup form. The other
 * refreshes the header day and, when the app is registered, synchronizes events and notes. Manual
 * sync in performSynchronizing shares the isSynchronizing flag and the pnlCalendar lock with that
 * thread, so the two syncs do not overlap.
 */
package com.bralevex.calendardc;

import com.fss.dictionary.DefaultDictionary;
import com.fss.dictionary.ErrorDictionary;
import com.fss.swing.JXFrame;
import com.fss.swing.Skin;
import com.fss.swing.VectorTable;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.NotifyEvent;
import com.bralevex.calendardc.business.AccountInfor;
import com.bralevex.calendardc.business.ActionEventService;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.business.NoteManager;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.TransProcessingIcon;
import com.bralevex.calendardc.db.ApParamDao;
import com.bralevex.calendardc.form.DialogMenu;
import com.bralevex.calendardc.form.EditingEventForm;
import com.bralevex.calendardc.form.NotifyPopupForm;
import com.bralevex.calendardc.form.ScreenManager;
import com.bralevex.calendardc.panel.CalendarPanel;
import com.bralevex.calendardc.panel.EventPanel;
import com.bralevex.calendardc.panel.HeaderPanel;
import com.bralevex.calendardc.panel.MainMenuPanel;
import com.bralevex.calendardc.panel.NotePanel;
import com.bralevex.calendardc.panel.NotificationHisPanel;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class Application extends JXFrame {
	private static final long serialVersionUID = 7104860858320798614L;
		
	public HeaderPanel pnlHeader = null;
	public MainMenuPanel pnlMainMenu = null;
	public CalendarPanel pnlCalendar = null;
	public EventPanel pnlEvent = null;
	public NotePanel pnlNote = null;	
	public NotificationHisPanel pnlNotification = null;
	public JPanel pnlMenu = null;
	public TransProcessingIcon pnlProcessing = null;
	/**
	 * Set while a synchronization runs, either in the background loop or in performSynchronizing.
	 * It is volatile so the early unlocked check in performSynchronizing sees writes made by
	 * worker threads.
	 */
	private volatile boolean isSynchronizing = false;
	/**
	 * Time in milliseconds when window bounds were last stored. Move and resize events less than
	 * two seconds after it are not written.
	 */
	private long resizeTimeStamp = 0;
	/**
	 * Created by the notify thread when the first due event arrives, then reused for every later
	 * one.
	 */
	private NotifyPopupForm notifyEventForm = null;
		
	/**
	 * Sets process-wide look settings (fonts, table row height, tooltip timing and colors, window
	 * icon, dictionary language) so they are in place when buildForm and jbInit create and style
	 * the controls. Any exception during setup is printed and shown in an error dialog, and the
	 * frame object is still returned.
	 */
	public Application() {
		try {
			System.setProperty("java.awt.headless", "true");
			
			Skin.FONT_LABEL = new Font("Tahoma", Font.PLAIN, 12);
			
			setSize(new Dimension(500, 1000));
			setMinimumSize(new Dimension(480, 800));
			setPreferredSize(new Dimension(500, 1000));
			VectorTable.setDefaultRowHeight(80);
			
			UIManager.getDefaults().put("TableHeader.cellBorder", BorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			// Tooltips close 2000 ms after they appear.
			ToolTipManager.sharedInstance().setDismissDelay(2000);
			UIManager.put("ToolTip.background", new Color(53, 55, 82));
			UIManager.put("ToolTip.foreground", Color.white);
			
			setIconImage(ImageIO.read(new File("images/ic_launcher.png")));
			
			String language = AppUtil.getAppLanguage();
			DefaultDictionary.setCurrentLanguage(language);
			ErrorDictionary.setCurrentLanguage(language);
			
			//modify Font for Mac OS
			String machineOS = System.getProperty("os.name");
			// The OS name is lowercased first, so a name such as "Mac OS X" matches, and then
			// every Skin font slot gets the same 12-point plain font.
			if (machineOS.toLowerCase().startsWith("mac")) {
				String fontName = "Tahoma";
				Skin.FONT_COMMON = new Font(fontName, Font.PLAIN, 12);
				Skin.FONT_BUTTON = new Font(fontName, Font.PLAIN, 12);
				Skin.FONT_LABEL = new Font(fontName, Font.PLAIN, 12);
			    Skin.FONT_TEXTBOX = new Font(fontName, Font.PLAIN, 12);
			    Skin.FONT_COMBOBOX = new Font(fontName, Font.PLAIN, 12);
			    Skin.FONT_LISTBOX = new Font(fontName, Font.PLAIN, 12);
			    Skin.FONT_TABLE = new Font(fontName, Font.PLAIN, 12);
			    Skin.FONT_TABLEHEADER = new Font(fontName, Font.PLAIN, 12);
			    Skin.FONT_MENU = new Font(fontName, Font.PLAIN, 12);
			    Skin.FONT_SYSTEM = new Font(fontName, Font.PLAIN, 12);
			    Skin.FONT_TEXTPANE = new Font(fontName, Font.PLAIN, 12);
			}
			
			buildForm();
            jbInit();
		} catch (Exception e) {
			e.printStackTrace();
			
			AppUtil.showMessageDialog(this, e, "CalendarDC", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Returns the control path that UIUtil builds for this frame from a decrypted value.
	 */
	public String getKey() {
		String key = UIUtil.getControlPath(Application.this, AppUtil.decrypt(""));
		return key;
	}
	
	/**
	 * Must run after buildForm, because it reads controls from formData by name. The account is
	 * loaded before the panels are wired, and the sync threads start only at the end.
	 */
	private void jbInit() throws Exception {		
		AppUtil.loadAccount();
		
	    pnlHeader = (HeaderPanel) formData.getControl("pnlHeader");	    
	    pnlMainMenu = (MainMenuPanel) formData.getControl("pnlMainMenu");	    
	    pnlCalendar = (CalendarPanel) formData.getControl("pnlCalendar");	    
	    pnlEvent = (EventPanel) formData.getControl("pnlEvent");
	    pnlNote = (NotePanel) formData.getControl("pnlNote");
	    pnlNotification = (NotificationHisPanel) formData.getControl("pnlNotification");
		pnlMenu = (JPanel) formData.getLayout("pnlMenu");
	    pnlProcessing = (TransProcessingIcon) formData.getControl("pnlProcessing");
	    
	    // Closing goes through the window listener to onClose, which saves the bounds before the
	    // process exits.
	    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    pnlHeader.setParent(this);
	    pnlEvent.setParent(this);
	    pnlNote.setParent(this);
	    pnlCalendar.setParent(this);
	    
	    addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onClose();
			}			
			
			@Override
			public void windowActivated(WindowEvent e) {
				for (int i = 0; i < ScreenManager.noteScreenList.size(); i++) {					
				}
			}
			
			@Override
			public void windowOpened(WindowEvent e) {
				updateLanguage();
				pnlCalendar.currentDate();
				
				// Added only after the window opens, so the setSize and setLocation calls made
				// during setup are not written back as saved bounds.
				addComponentListener(new ComponentListener() {					
					@Override
					public void componentShown(ComponentEvent e) {
					}
					
					@Override
					public void componentResized(ComponentEvent e) {
						try {
							long time = new Date().getTime();
							// Throttle example: with resizeTimeStamp at 10000, an event at 11500
							// is skipped, and one at 12001 stores the bounds and moves the stamp
							// to 12001. A skipped final position is stored only by onClose.
							if (time - resizeTimeStamp > 2000) {
								resizeTimeStamp = time;
								updateWindowStatus();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					
					@Override
					public void componentMoved(ComponentEvent e) {
						try {
							long time = new Date().getTime();
							if (time - resizeTimeStamp > 2000) {
								resizeTimeStamp = time;
								updateWindowStatus();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					
					@Override
					public void componentHidden(ComponentEvent e) {						
					}
				});
			}
		});
	    
	    pnlProcessing.setMinimumSize(new Dimension(60, 60));
	    pnlProcessing.setPreferredSize(new Dimension(60, 60));
	    pnlProcessing.setMinimumSize(new Dimension(60, 60));
	    
	    setSize(new Dimension(getWidth(), getHeight()));
	    setPreferredSize(new Dimension(getWidth(), getHeight()));
	    
	    Skin.applySkin(this);   
	    
	    pnlHeader.setHeaderStyle();
	    pnlMainMenu.setMenuStyle();
	    pnlCalendar.setStyle();
	    pnlProcessing.setOpaque(false);
	    
	    initControl();
	    addActions();
	    
	    // Restores the saved bounds. A missing or non-numeric value makes parseInt throw, and the
	    // catch then centers the window instead.
	    ApParamDao paramDao = new ApParamDao();
	    try {
	    	String mainLocation = AppUtil.decrypt("");
	    	String mainSize = AppUtil.decrypt("");
	    	
	    	int left = Integer.parseInt(paramDao.getParam(mainLocation, "left"));
	    	int top = Integer.parseInt(paramDao.getParam(mainLocation, "top"));
	    	int width = Integer.parseInt(paramDao.getParam(mainSize, "width"));
	    	int height = Integer.parseInt(paramDao.getParam(mainSize, "height"));
	    	
		    setSize(new Dimension(width, height));
		    
		    //validate the window location
		    GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		    GraphicsDevice[] devices = environment.getScreenDevices();
		    // With more than one screen the saved point is used as is. With one screen it is kept
		    // only if at least 50 pixels of that screen remain to its right and below it. For
		    // example, on a 1920x1080 screen a left of 1900 exceeds 1870, so the window is
		    // centered, while a left of 1800 is kept.
		    if (devices.length > 1) setLocation(left, top);
		    else {
		    	Rectangle bounds = devices[0].getDefaultConfiguration().getBounds();
				if (left > bounds.getWidth() - 50 || top > bounds.getHeight() - 50) {
					WindowManager.centeredWindow(this);
				} else setLocation(left, top);
		    }
		    
		} catch (Exception e) {
			WindowManager.centeredWindow(this);
		}	
	    
	    // The pollers start last, so the panels, listeners and account they use are already set
	    // up.
	    try {
	    	createNotifyEventThread();
	    	syncNoteAndEventThread();
	    	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Wires the header's remove button to delete from whichever list is showing, and lets event
	 * selection decide whether that button appears.
	 */
	private void addActions() {
		pnlHeader.addRemovingAction(new HeaderPanel.RemovingListener() {			
			@Override
			public void onRemoving() {
				if (pnlEvent.isVisible()) {
					pnlEvent.performDeleting();	
				} else if (pnlNote.isVisible()) {
					pnlNote.performDeleting();
				}				
			}
		});
		
		pnlEvent.addMultiEventSelected(new EventPanel.MultiEventsListener() {			
			@Override
			public void onItemSelected(JTable table, int x, int y) {
				// Because && binds tighter than ||, the button hides when both coordinates are
				// negative or the event panel is hidden. For example, (-1,-1) hides it, while
				// (-1,3) shows it while the panel is visible.
				if (x < 0 && y < 0 || !pnlEvent.isVisible()) {
					pnlHeader.showRemoveButton(false);
				} else {
					pnlHeader.showRemoveButton(true);					
				}
			}
		});
	}
	
	/**
	 * Writes the current location and size as strings under two parameter groups. It is called by
	 * the throttled component listener and by onClose.
	 */
	private void updateWindowStatus() throws Exception {
		ApParamDao paramDao = new ApParamDao();
		
		String mainLocation = AppUtil.decrypt("");
    	String mainSize = AppUtil.decrypt("");
		
    	paramDao.updateParam(mainLocation, "left", String.valueOf(getLocation().x));
    	paramDao.updateParam(mainLocation, "top", String.valueOf(getLocation().y));
    	paramDao.updateParam(mainSize, "width", String.valueOf(getWidth()));
    	paramDao.updateParam(mainSize, "height", String.valueOf(getHeight()));
	}
	
	/**
	 * Each show method makes exactly one of the four panels visible. Loading the day's events is
	 * queued with invokeLater, so it runs after the current event has finished.
	 */
	public void showCalendar() {
		pnlCalendar.setVisible(true);
		pnlEvent.setVisible(false);
		pnlNote.setVisible(false);
		pnlNotification.setVisible(false);
		
		pnlHeader.setCurrentDate(pnlCalendar.getCalendarDate());
		pnlHeader.showRemoveButton(false);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pnlCalendar.viewDateEvents(pnlCalendar.getCalendarDate());
			}
		});
	}
	
	/**
	 * Reloads every event from EventManager before showing the list. If the load fails, the error
	 * is printed and the panel keeps its previous rows. The remove button is offered only when at
	 * least one event is listed.
	 */
	public void showEventList() {
		pnlCalendar.setVisible(false);
		pnlEvent.setVisible(true);
		pnlNote.setVisible(false);
		pnlNotification.setVisible(false);
		
		//load all events
		try {
			EventManager.loadAllDateEvent();
			pnlEvent.reload();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		pnlHeader.setTitle(App.getString(AppUtil.decrypt("")));		
		pnlHeader.hideArrowButtons();
		if (pnlEvent.getEventCount() > 0) {
			pnlHeader.showRemoveButton(true);
		} else pnlHeader.showRemoveButton(false);
	}
	
	public void showNoteList() {
		pnlCalendar.setVisible(false);
		pnlEvent.setVisible(false);
		pnlNote.setVisible(true);
		pnlNotification.setVisible(false);
		
		//load all notes
		try {
			NoteManager.loadAllNotes();
			pnlNote.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		pnlHeader.setTitle(App.getString(AppUtil.decrypt("")));	
		pnlHeader.hideArrowButtons();
		if (pnlNote.getNoteCount() > 0) {
			pnlHeader.showRemoveButton(true);
		} else pnlHeader.showRemoveButton(false);
	}
	
	/**
	 * The remove button stays hidden here, and the panel is marked for refresh after its data
	 * loads.
	 */
	public void showNotificationList() {
		pnlCalendar.setVisible(false);
		pnlEvent.setVisible(false);
		pnlNote.setVisible(false);
		pnlNotification.setVisible(true);
		pnlNotification.loadData();
		
		pnlHeader.setTitle(App.getString(AppUtil.decrypt("")));	
		pnlHeader.hideArrowButtons();
		pnlHeader.showRemoveButton(false);
		
		pnlNotification.setNeedToRefresh(true);
	}
	
	/**
	 * Opens the editor as a modal form for a new event. The event starts at 15 minutes from now in
	 * HH:mm format, with alert time 0 and a fixed default category id. For example, at 23:50 the
	 * time becomes 00:05. Failures are shown through dictionary message error001.
	 */
	public void createNewEvent() {
		try {
			EditingEventForm frm = new EditingEventForm(this, true);
			//open new form for editing event
			DateEvent event = new DateEvent();
			
			//set default data for event
			Date curTime = DateUtil.addMinute(new Date(), 15);
			event.strTime = StringUtil.format(curTime, "HH:mm");
			event.alertTime = 0;
			event.categoryUuid = "58aa3b7a-2715-4109-bf04-d9f2ddc60517";
			
			frm.setData(event);
			frm.fillData();
			WindowManager.centeredWindow(frm);
			
		} catch (Exception e) {
			AppUtil.showMessageDialog(this, getDictionary().getString("error001", StringUtil.nvl(e.getMessage(), e.toString())), 
					"CalendarDC", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Queued on the event dispatch thread, so worker threads can ask for a reload.
	 */
	public void reloadEvent() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pnlCalendar.reloadEvents();
				pnlEvent.reload();
			}
		});
	}
	
	/**
	 * The header date is set from the calendar after each move, so the two stay in step.
	 */
	public void next() {
		pnlCalendar.next();
		pnlHeader.setCurrentDate(pnlCalendar.getCalendarDate());		
	}
	
	public void previous() {
		pnlCalendar.previous();
		pnlHeader.setCurrentDate(pnlCalendar.getCalendarDate());
	}
	
	public void currentDate() {
		pnlCalendar.currentDate();
		pnlHeader.setCurrentDate(pnlCalendar.getCalendarDate());
	}
	
	/**
	 * Restores the header for whichever view is visible. When the notification view is showing,
	 * the header is left unchanged.
	 */
	public void resetHeaderTitle() {
		if (pnlCalendar.isVisible())
			pnlHeader.setCurrentDate(pnlCalendar.getCalendarDate());
		if (pnlEvent.isVisible())
			pnlHeader.setTitle(App.getString(AppUtil.decrypt("")));
		if (pnlNote.isVisible())
			pnlHeader.setTitle(App.getString(AppUtil.decrypt("")));
	}
	
	/**
	 * Grows the undecorated menu dialog by 58 px per item. A worker thread sleeps 45 ms between
	 * steps and posts each size change to the event dispatch thread. For example, with 4 items the
	 * height goes 58, 116, 174, 232 over about 180 ms, and the maximum was set to 232 beforehand.
	 */
	public void openMenu() {
		final DialogMenu dlg = new DialogMenu(this);
		dlg.setUndecorated(true);
		final int height = 58;
		final int maxHeight = height * dlg.getMenuItems().length;
		dlg.setMaximumSize(new Dimension(1, maxHeight));
		dlg.setVisible(true);
		
		Thread t = new Thread() {
			public void run() {
				try {
					int start = height;
					for (int i = 0; i < dlg.getMenuItems().length; i++) {						
						final int heightDlg = start;
						SwingUtilities.invokeLater(new Runnable() {						
							@Override
							public void run() {
								dlg.setSize(new Dimension(300, heightDlg));
								dlg.setMinimumSize(new Dimension(300, heightDlg));
								dlg.setPreferredSize(new Dimension(300, heightDlg));
							}
						});					
						Thread.sleep(45);
						start += height;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}; t.start();
	}
	
	/**
	 * Lowers pnlMenu's maximum height from 500 by 10 every 100 ms. That is 51 steps ending at 0,
	 * about five seconds. Each posted task reads start when it runs, not when it was queued.
	 */
	public void closeMenu() {
		Thread t = new Thread() {
			private int start = 500;
			
			public void run() {
				try {
					while (start >= 0) {					
						
						SwingUtilities.invokeLater(new Runnable() {						
							@Override
							public void run() {
								pnlMenu.setMaximumSize(new Dimension(0, start));
							}
						});					
						start -= 10;
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}; t.start();
	}
		
	/**
	 * Shows the start view stored in the parameters through the menu panel. If the read fails it
	 * falls back to month_calendar, and a value that matches none of the three options opens
	 * nothing.
	 */
	private void initControl() {
		pnlHeader.setMinimumSize(new Dimension(50, 50));
		pnlHeader.setCurrentDate(new Date());
		
		ApParamDao dao = new ApParamDao();
		String type = "month_calendar";
		try {
			type = dao.getParam(AppUtil.decrypt(""),
					AppUtil.decrypt(""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (type.equals(ApParam.EVENT_CALENDAR.getValue())) {
			pnlMainMenu.showEventCalendar();
			
		} else if (type.equals(ApParam.EVENT_LIST.getValue())) {
			pnlMainMenu.showEventList();
			
		} else if (type.equals(ApParam.NOTE_LIST.getValue())) {
			pnlMainMenu.showNoteList();			
		}
	}
	
	private void onClose() {
		try {
			updateWindowStatus(); // the last move or resize within two seconds of a stored one is not stored yet
		} catch (Exception e) {
			e.printStackTrace();
		}
		// System.exit also ends the endless polling threads started in jbInit.
		this.dispose();		
		System.exit(0);
	}

	@Override
	public void updateLanguage() {
		try {
			setTitle("CalendarDC");
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Polls every 60 s. The sleep is in finally, so a failing check also waits a full minute
	 * before retrying. Each due event is added to the shared popup and marks the notification
	 * history for refresh.
	 */
	private void createNotifyEventThread() {
		Thread thread = new Thread() {
			public void run() {
				while (true) {					
					try {
						ArrayList<NotifyEvent> list = EventManager.getNotifiedEvent(new Date());			
						if (list.size() > 0) {
							if (notifyEventForm == null) {
								notifyEventForm = new NotifyPopupForm();
								notifyEventForm.setVisible(true);
							}		
							
							for (NotifyEvent evt : list) {
								notifyEventForm.addEvent(evt);
								pnlNotification.setNeedToRefresh(true);
							}								
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try { Thread.sleep(60000); } catch (InterruptedException e) { e.printStackTrace(); }
					}
				}
			}
		}; thread.start();
	}
	
	/**
	 * Every 60 s this loop first queues a refresh of the header day and the notification range
	 * (today and yesterday) on the event dispatch thread. Then, holding the pnlCalendar lock, it
	 * runs a sync only when none is active and the app is registered. Event sync reloads the list
	 * and the calendar when anything changed, and then syncs event actions. Note sync reloads the
	 * notes when any changed.
	 */
	private void syncNoteAndEventThread() {
		Thread thread = new Thread() {
			public void run() {
				while (true) {					
					boolean checkPerforming = false;
					try {
						if (!SwingUtilities.isEventDispatchThread()) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									pnlHeader.setToday();
									
                                    Date today = DateUtil.today();
                                    Date yesterday = DateUtil.addDay(today, -1);
                                    pnlNotification.setTime(today, yesterday);
								}
							});
						}
						
						synchronized (pnlCalendar) {
							if (!isSynchronizing && AppUtil.checkRegistered()) {
								downloadAvatar();
								
								//to use for check to reset or not
								checkPerforming = true;
								isSynchronizing = true;
								boolean isSyncEvent = 
										ParamsUtil.getBooleanValue(AppUtil.decrypt(""), 
												AppUtil.decrypt(""));
								if (isSyncEvent) {
									// Read before syncAllEvent runs, then passed to the action
									// sync together with the account email, phone number and
									// device MAC.
									String lastSyncTime = ParamsUtil.getStringValue(AppUtil.decrypt(""), 
											AppUtil.decrypt(""));
									if (!EventManager.syncAllEvent().isEmpty()) {
										//reload list event
										pnlEvent.reload();
										pnlCalendar.viewDateEvents(pnlCalendar.getCalendarDate());
									}
									//synchronize event actions
									boolean hasNewAction = 
											ActionEventService.syncEventAction(lastSyncTime, 
													AppMain.account.getEmail(), AppMain.account.getMsisdn(), AppUtil.getDeviceMAC());
									if (hasNewAction) {
										//reload calendar
										pnlCalendar.viewDateEvents(pnlCalendar.getCalendarDate());
									}
								}
								boolean isSyncNote = 
										ParamsUtil.getBooleanValue(AppUtil.decrypt(""), 
												AppUtil.decrypt(""));
								if (isSyncNote) {
									if (NoteManager.synAllNotes() > 0) {
										pnlNote.reload();
									}
								}
							}	
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (checkPerforming) isSynchronizing = false;
						
						try { Thread.sleep(60000); } catch (InterruptedException e) { e.printStackTrace(); }
					}
				}
			}
		}; thread.start();
	}
	
	/**
	 * Downloads the avatar and sets it as the header menu icon only when the stored avatar
	 * parameter is empty. Any error is printed and nothing else changes.
	 */
	private void downloadAvatar() {
		ApParamDao apParamDao = new ApParamDao();
		try {
			String userAvatar = apParamDao.getParam("account", 
					AppUtil.decrypt(""));
			if (!userAvatar.isEmpty()) return;
			
			//download avatar
			AccountInfor.downloadAccountAvatar();
			pnlHeader.setMenuIcon(AccountInfor.getAccountAvatar());
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the two sync switches, and returns when both are off. If reading them fails, both stay
	 * true and a full sync runs. The worker rechecks the flag under the pnlCalendar lock before
	 * setting it, so two manual calls cannot both start. The progress icon runs during the sync,
	 * and the flag is cleared in finally even when the sync throws.
	 */
	public void performSynchronizing() {
		//skip if a synchronization is already running
		if (isSynchronizing) return;
		
		boolean isSyncEvent = true, isSyncNote = true;
		try {
			isSyncEvent = 
					ParamsUtil.getBooleanValue(AppUtil.decrypt(""),
							AppUtil.decrypt(""));
			isSyncNote = 
					ParamsUtil.getBooleanValue(AppUtil.decrypt(""),
							AppUtil.decrypt(""));
			
			if (!isSyncEvent && !isSyncNote) return;
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean syncEvent = isSyncEvent, syncNote = isSyncNote;
		
		Thread thread = new Thread() {
			public void run() {
				synchronized (pnlCalendar) {
					if (isSynchronizing) return;
					isSynchronizing = true;
				}
				try {
					pnlProcessing.start();
					
					if (syncEvent && !EventManager.syncAllEvent().isEmpty()) {
						//reload list event
						pnlEvent.reload();
						pnlCalendar.viewDateEvents(pnlCalendar.getCalendarDate());
					}
					
					if (syncNote && NoteManager.synAllNotes() > 0) {
						pnlNote.reload();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pnlProcessing.stop();
					isSynchronizing = false;
				}
			}
		}; thread.start();
	}
	
}
