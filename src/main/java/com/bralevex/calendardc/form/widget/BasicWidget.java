/*
 * An undecorated, see-through JFrame that serves as the base for desktop widgets. On construction
 * it finds a template folder next to the running code, loads the first model and its draw items,
 * restores the saved size and position, builds a popup menu and shows itself. A transparent
 * content panel fills a rounded dark rectangle and then calls paintForm. paintForm draws the close
 * icon, the drawForm hook, the items scaled by zoomRate, then the drawFormInZoomRateMode hook.
 * Mouse listeners move the window, resize it from its edges, track hover and handle the menu,
 * close icon and wheel, saving location and size through ParamsUtil under keys prefixed by
 * widgetCode.
 */
package com.bralevex.calendardc.form.widget;

import com.fss.swing.MessageBox;
import com.fss.swing.Skin;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.bean.Model;
import com.bralevex.calendardc.business.AccountInfor;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.db.ItemParamDao;
import com.bralevex.calendardc.db.ModelDao;
import com.bralevex.calendardc.form.AccountForm;
import com.bralevex.calendardc.form.FestivalForm;
import com.bralevex.calendardc.form.SettingForm;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Basic Widget, parent of all widgets
 */
public class BasicWidget extends JFrame {
	private static final long serialVersionUID = 2529301157254654508L;

	private static final int WIDGET_MIN_WIDTH = 90;
	private static final int WIDGET_MIN_HEIGHT = 60;

	/**
	 * Pixel size of the loaded template, set by loadTemplate.
	 */
	private int templateWidth = 0;
	private int templateHeight = 0;

	/**
	 * Edge the cursor is on, held in resizeType. RS_NONE means a drag moves the window instead of
	 * resizing it.
	 */
	private static final int RS_LEFT = 0;
	private static final int RS_RIGHT = 1;
	private static final int RS_TOP = 2;
	private static final int RS_BOTTOM = 3;
	private static final int RS_NONE = 10;
	
	/**
	 * Values for allowResizeType. detectResizeType checks them to decide which edges may start a
	 * resize.
	 */
	public static final int ALLOW_RS_HORIZONTAL = 0; //Horizontal
	public static final int ALLOW_RS_VERTICAL = 1; //Vertical
	public static final int ALLOW_RS_BOTH = 2; //Both horizontal and vertical

	/**
	 * Frame size used before initSize applies the saved size.
	 */
	private static final int WIDTH = 400;
	private static final int HEIGHT = 300;

	/**
	 * Percentages offered in the opacity submenu. They are transparency, not alpha: a value of 20
	 * becomes an alpha of (100 - 20) / 100 = 0.8.
	 */
	public static final int[] OPACITY_LIST = { 0, 5, 10, 20, 40, 60, 80,
			90, 100 };

	private static Toolkit tk = null;
	private Image closeImg;
	/**
	 * Prefix of the stored parameter keys for this widget's location and size. The constructor
	 * replaces this default.
	 */
	private String widgetCode = "MonthWidget";
	private String widgetId = "";
	/**
	 * Template folder built in widgetInit and passed to ModelDao and ItemParamDao.
	 */
	private String widgetPath = "";

	/**
	 * Drag state written in mousePressed and read in mouseDragged. initialClick is in window
	 * coordinates and initialLocation in screen coordinates. initialClickSize is a copy of the
	 * size that proportional resizing rewrites.
	 */
	private Point initialClick;
	private Point initialLocation;
	private Dimension initialClickSize;

	private boolean allowCloseButton = true;
	private int allowResizeType = ALLOW_RS_BOTH;
	private int resizeType = RS_NONE;
	/**
	 * Used only as a holder of bounds. paintForm sets them to where the close image is drawn, and
	 * mouseReleased tests clicks against them.
	 */
	private JLabel lblIcon = new JLabel();
	/**
	 * Becomes true on the first mouseMoved and false on mouseExited. It gates drawing of the close
	 * icon and the one-time menu refresh when the pointer enters.
	 */
	private boolean mouseHover = false;

	// working area
	public int OrgWidth;
	/**
	 * Template size in pixels and the base for zoomRate. Both stay 0 if loadTemplate finds no
	 * model.
	 */
	public int OrgHeight;

	/**
	 * The static index is shared by all widgets and names the opacity item chosen last in any of
	 * them. The per-instance index names the item checked in this widget's own menu; mouseMoved
	 * brings the two back in line.
	 */
	private static int selectedOpacityId = -1;
	private int lastSelectedOpacityId = -1;

	public Dimension gsTempSize = new Dimension(1024, 768);
	/**
	 * Window size over template size. With scaleByWidth, a window 450 pixels wide over a 300-pixel
	 * template gives 1.5.
	 */
	public float zoomRate = 1;
	public int giModelId = -1;
	public int giDip = 70;
	public Model templateModel = null;
	public Color gclrBGColor = Color.WHITE;
	
	/**
	 * Static, so the background alpha is shared by every widget's panel.
	 */
	private static float widgetOpacity = 0.8f;
	
	// Items drawn on the widget
	private ArrayList<DrawItem> arlItem = new ArrayList<DrawItem>();
	private HashMap<String, Object> dicItems = new HashMap<String, Object>();
	/**
	 * When true, resizing keeps the template's aspect ratio and updates zoomRate.
	 */
	public boolean scaleByWidth = true;

	public BasicWidget(String TemplateCode, String widgetCode, boolean scaleByWidth) {
		this.scaleByWidth = scaleByWidth;
		widgetInit(TemplateCode, widgetCode);
	}
	
	public BasicWidget(String TemplateCode, String widgetCode) {
		widgetInit(TemplateCode, widgetCode);
	}

	/**
	 * Order matters here. The frame must be undecorated before drawBackground sets a see-through
	 * background. loadTemplate must run before initSize because initSize divides by OrgWidth.
	 * initLocation runs after centering so the saved position wins. The menu is built before the
	 * frame is shown.
	 */
	private void widgetInit(String TemplateCode, String widgetCode) {
		// init icon
		try {
			UIUtil.setScreenIcon(this);
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}

		this.widgetCode = widgetCode;

		// Directory holding the running jar or class folder. The template path is built from it
		// plus TemplateCode.
		URL location = BasicWidget.class.getProtectionDomain().getCodeSource()
				.getLocation();
		File file = new File(URI.create(location.toString()));
		String pathUserDir = file.getParent();

		widgetPath = pathUserDir + AppUtil.decrypt("")
				+ TemplateCode + AppUtil.decrypt("");

		if (tk == null) {
			tk = Toolkit.getDefaultToolkit();
		}

		setUndecorated(true);
		addWidgetActions();
		drawBackground();
		setPreferredSize(new java.awt.Dimension(WIDTH, HEIGHT));
		setSize(WIDTH, HEIGHT);

		loadTemplate();
		// setting opacity
		try {
			// Turns the stored transparency percent into an alpha; for example 40 gives 0.6.
			widgetOpacity = (100 - ApParam.opacityValue * 1f) / 100;
		} catch (Exception ex) {
			this.setOpacity(widgetOpacity);
		}

		initSize();
		this.setLocationRelativeTo(null);

		// Closing this frame ends the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// check cross icon image
		if (closeImg == null) {
			// The close icon is read from a file next to the code location and scaled to 12 by 12
			// pixels.
			String closePath = pathUserDir + AppUtil.decrypt("");

			Image image = tk.createImage(closePath);
			closeImg = image.getScaledInstance(12, 12, Image.SCALE_SMOOTH);
			lblIcon.setIcon(new ImageIcon(closeImg));
		}
		initLocation();
		initMainMenu();
		setVisible(true);
	}

	//main menu
	public JPopupMenu mainMenu = new JPopupMenu();
	private JCheckBoxMenuItem mnuMovable = null;
	private JMenuItem menuUpgradePro = null;
	private JPopupMenu.Separator seperatorUpgradePro = null;

	/**
	 * Builds the popup in a fixed order and looks up every label through App.getString so that
	 * updateLanguage can relabel it later. Each call appends the items again.
	 */
	public void initMainMenu() {
		mnuProperties = new JMenuItem(App.getString(AppUtil.decrypt("")));
		mnuProperties.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mnuProperties_actionPerformed();
			}
		});
		mainMenu.add(mnuProperties);

		mainMenu.addSeparator();

		mnuMovable = new JCheckBoxMenuItem(App.getString(AppUtil.decrypt("")));
		mnuMovable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mnuMovable_actionPerformed();
			}
		});
		// Reflects the movable flag when the menu is built; mouseMoved syncs it again later.
		mnuMovable.setSelected(ApParam.movable);
		mainMenu.add(mnuMovable);

		mnuAutoArrange = new JMenuItem(App.getString(AppUtil.decrypt("")));
		mnuAutoArrange.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mnuAutoArrange_actionPerformed();
			}
		});
		mainMenu.add(mnuAutoArrange);

		mnuOpacity = new JMenu(App.getString(AppUtil.decrypt("")));
		mainMenu.add(mnuOpacity);

		// Checks the item whose text matches the stored percent. If the stored value is not in
		// OPACITY_LIST, no item is checked and lastSelectedOpacityId stays -1.
		String seletedOpacity = ApParam.opacityValue + "%";
		for (int i = 0; i < OPACITY_LIST.length; i++) {
			final String text = (OPACITY_LIST[i]) + "%";
			JCheckBoxMenuItem mnuOpacityItem = new JCheckBoxMenuItem(text);
			if (text.equals(seletedOpacity)) {
				mnuOpacityItem.setSelected(true);
				lastSelectedOpacityId = i;
				selectedOpacityId = i;
			}
			mnuOpacityItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mnuOpacityItem_actionPerformed(e);
				}
			});
			mnuOpacity.add(mnuOpacityItem);
		}
		mainMenu.addSeparator();
		mnuFestival = new JMenuItem(App.getString(AppUtil.decrypt("")));
		mnuFestival.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuFestival_actionPerformed();
			}
		});
		mainMenu.add(mnuFestival);

		mainMenu.addSeparator();

		// The upgrade item and its separator are added only while the account is unregistered.
		// mouseMoved hides them once registration is detected.
		boolean registered = AccountInfor.checkRegistered();
		if (!registered) {
			menuUpgradePro = new JMenuItem(App.getString(AppUtil.decrypt("")));
			menuUpgradePro.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					menuUpgradePro_Click();
				}
			});

			try {
				menuUpgradePro.setIcon(ImageUtils.getIcon(AppUtil
						.decrypt(""), 32, 16));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mainMenu.add(menuUpgradePro);
			// seperator
			seperatorUpgradePro = new JPopupMenu.Separator();
			mainMenu.add(seperatorUpgradePro);
		}

		menuClose = new JMenuItem(App.getString(AppUtil.decrypt("")));
		menuClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		mainMenu.add(menuClose);

		// The skin is applied after every item has been added.
		Skin.applySkin(mainMenu);
	}

	private JMenuItem mnuProperties;
	private JMenuItem mnuAutoArrange;
	private JMenuItem mnuFestival;
	private JMenu mnuOpacity;
	private JMenuItem menuClose;

	/**
	 * Relabels the menu for the current language. initMainMenu must have run first, since the menu
	 * fields are created there.
	 */
	public void updateLanguage() {
		mnuProperties.setText(App.getString(AppUtil.decrypt("")));
		mnuMovable.setText(App.getString(AppUtil.decrypt("")));
		mnuAutoArrange.setText(App.getString(AppUtil.decrypt("")));
		mnuOpacity.setText(App.getString(AppUtil.decrypt("")));
		mnuFestival.setText(App.getString(AppUtil.decrypt("")));
		if(menuUpgradePro!=null)
			menuUpgradePro.setText(App.getString(AppUtil.decrypt("")));
		menuClose.setText(App.getString(AppUtil.decrypt("")));
	}

	/**
	 * Reads the percent back from the item's label ("40%" gives 40), applies it to every widget,
	 * stores it, then moves the check mark. Items in mnuOpacity are only the opacity checkboxes,
	 * so the loop index matches positions in OPACITY_LIST. Clicking the already checked item
	 * leaves it checked, because the loop unchecks and rechecks the same index. If storing fails,
	 * the applied opacity still stays.
	 */
	private void mnuOpacityItem_actionPerformed(ActionEvent e) {
		JMenuItem item = (JMenuItem) e.getSource();
		Integer opacity = Integer.parseInt(item.getText().replace("%", ""));
		setWidgetOpacity(opacity);
		try {
			ApParam.opacityValue = opacity;
			ParamsUtil.setValue(AppUtil.decrypt(""),
					AppUtil.decrypt(""), opacity.intValue());	
			
			String selectedOp = opacity + "%";
			for (int i = 0; i < mnuOpacity.getItemCount(); i++) {
				if (mnuOpacity.getItem(i).getText().equals(selectedOp)) {
					// Writing the static index lets other widgets fix their own check marks the
					// next time the pointer enters them.
					selectedOpacityId = i;
					if (lastSelectedOpacityId >= 0) // none is checked while the stored opacity is not in the list
						mnuOpacity.getItem(lastSelectedOpacityId).setSelected(false);
					mnuOpacity.getItem(selectedOpacityId).setSelected(true);
					lastSelectedOpacityId = selectedOpacityId;
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Writes the shared alpha and repaints each widget WidgetManager currently holds. A value of 0
	 * gives a fully opaque background and 100 a fully clear one.
	 */
	public void setWidgetOpacity(int value) {
		widgetOpacity = (100 - value * 1f) / 100;
		if(WidgetManager.monthCalendarWidget != null)
			WidgetManager.monthCalendarWidget.repaint();
		if(WidgetManager.blockWidget  != null)
			WidgetManager.blockWidget.repaint();
		if(WidgetManager.weatherWidget  != null)
			WidgetManager.weatherWidget.repaint();
		if(WidgetManager.screenEventWidget  != null)
			WidgetManager.screenEventWidget.repaint();
		if(WidgetManager.screenNoteWidget  != null)
			WidgetManager.screenNoteWidget.repaint();
	}
	
	/**
	 * Toggles the shared movable flag, which mouseDragged reads, and stores it as "1" or "0".
	 */
	private void mnuMovable_actionPerformed() {
		try {
			ApParam.movable = !ApParam.movable;
			mnuMovable.setSelected(ApParam.movable);
			ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), ApParam.movable
					? "1" : "0");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void mnuAutoArrange_actionPerformed() {
		WidgetManager.autoArrangeWidgets();
	}
	
	

	private void menuUpgradePro_Click() {
		AccountForm frm = new AccountForm();
		UIUtil.centerForm(frm);
		frm.decorateUI();
	}

	private void mnuFestival_actionPerformed() {
		FestivalForm frm = new FestivalForm();
		frm.decorateUI();
		WindowManager.centeredWindow(frm);
	}

	private void mnuProperties_actionPerformed() {
		SettingForm frm = new SettingForm();
		frm.decorateUI();
		WindowManager.centeredWindow(frm);
	}

	/**
	 * Load saved location
	 */
	private void initLocation() {
		// If either stored coordinate cannot be read, the window falls back to (300, 200).
		try {
			int left = ParamsUtil.getIntValue(
					widgetCode + AppUtil.decrypt(""),
					AppUtil.decrypt(""));
			int top = ParamsUtil.getIntValue(
					widgetCode + AppUtil.decrypt(""),
					AppUtil.decrypt(""));
			this.setLocation(new Point(left, top));
		} catch (Exception ex) {
			this.setLocation(new Point(300, 200));
		}
	}

	/**
	 * Store current location
	 */
	public void saveLocation() {
		// store location
		int X = this.getLocation().x;
		int Y = this.getLocation().y;

		// Writes the same keys that initLocation and mouseReleased use. Failures are ignored.
		try {
			ParamsUtil.setValue(widgetCode + AppUtil.decrypt(""),
					AppUtil.decrypt(""), X);
			ParamsUtil.setValue(widgetCode + AppUtil.decrypt(""),
					AppUtil.decrypt(""), Y);
		} catch (Exception e) {
		}
	}

	/**
	 * Load size of the last time resized
	 */
	public void initSize() {
		// Zoom comes from the saved width over the template width; a saved width of 450 over
		// OrgWidth 300 gives 1.5. The saved height is used as stored. If reading fails, the frame
		// keeps its size, moves to (300, 200) and zooms as if it were 300 pixels wide.
		try {
			int width = ParamsUtil.getIntValue(
					widgetCode + AppUtil.decrypt(""),
					AppUtil.decrypt(""));
			int height = ParamsUtil.getIntValue(
					widgetCode + AppUtil.decrypt(""),
					AppUtil.decrypt(""));
			
			if (scaleByWidth) {
				zoomRate = width * 1f / OrgWidth;
			}

			this.setPreferredSize(new Dimension(width, height));
			this.setSize(new Dimension(width, height));
		} catch (Exception ex) {
			this.setLocation(new Point(300, 200));
			zoomRate = 300 * 1f / OrgWidth;
		}
	}
	
	/**
	 * Only the first model in the template is used. If there are none, a message is shown and the
	 * method returns, leaving the defaults and no items. Model sizes are converted to pixels at
	 * the model's resolution. The closing updateColorTheme call lets subclasses recolor items
	 * after they load.
	 */
	public void loadTemplate() {
		// get model
		ModelDao daoModel = new ModelDao(widgetPath);
		ArrayList<Model> models = daoModel.getModels();
		if (models.size() == 0) {
			MessageBox.showMessageDialog(AppUtil.decrypt(""));
			return;
		}

		Model model = models.get(0);

		// The model resolution is truncated to an int.
		giDip = (int) model.getResolution();

		int iWidth = AppUtil.convertToPixel(model.getWidth(), model.getUnit(),
				giDip);
		int iHeight = AppUtil.convertToPixel(model.getHeight(), model.getUnit(),
				giDip);

		// template size
		gsTempSize = new Dimension(iWidth, iHeight);
		templateWidth = iWidth;
		templateHeight = iHeight;
		
		OrgWidth = templateWidth;
		OrgHeight = templateHeight;
		
		giModelId = model.getModelId();
		templateModel = model;

		// The background color is set to black whatever the model holds.
		gclrBGColor = Color.BLACK;

		try {
			initItemParam();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		updateColorTheme(Color.decode(ApParam.themeColor));
	}

	/**
	 * Initialize params of items.
	 */
	private void initItemParam() throws Exception {
		// Rebuilds both item collections from the items of giModelId. Items with a duplicate name
		// all stay in the list, but the map keeps the last one. The font offset is applied at the
		// end.
		ItemParamDao dao = new ItemParamDao();
		dao.open(widgetPath);
		
		ArrayList<DrawItem> list = dao.getItems(giModelId);

		arlItem.clear();
		dicItems.clear();

		for (int i = 0; i < list.size(); i++) {
			try {
				String name = list.get(i).getName();

				if (name != "") {
					dicItems.put(name, list.get(i));
				}
				arlItem.add(list.get(i));
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
		updateFont();
	}

	/**
	 * Each size is derived from the item's original font, so repeated calls do not add up. An
	 * original size of 12 with a fontDerivedSize of -3 gives 9, and the result is held at 2 or
	 * more. Only GlowLabel items that have an original font change.
	 */
	public void updateFont() {
		for (int i = 0; i < arlItem.size(); i++) {
			if (arlItem.get(i) instanceof GlowLabel) {
				GlowLabel item = (GlowLabel) arlItem.get(i);
				if (item.getOrgFont() != null) {
					Font font = item.getOrgFont();
					float size = font.getSize() + ApParam.fontDerivedSize;
					if (size < 2) size = 2;
					item.setFont(font.deriveFont(size));
				}
			}
		}
	}
	
	/**
	 * Hook for subclasses, called at the end of loadTemplate with the theme color.
	 */
	public void updateColorTheme(Color color) {
	}

	
	/**
	 * For each key, colors every GlowLabel whose name starts with the key, or whose name plus "*"
	 * equals the key. Key "day" colors "day1" and "day2", and key "title*" colors the item named
	 * "title". When two keys match the same item, the one iterated later wins, and HashMap order
	 * is not specified.
	 */
	public void updateColor(HashMap<String, Color> colorList) {
		Iterator<String> iter = colorList.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Color color = colorList.get(key);

			for (int i = 0; i < arlItem.size(); i++) {
				if (arlItem.get(i) instanceof GlowLabel) {
					GlowLabel item = (GlowLabel) arlItem.get(i);
					String name = item.getName();
					if (name.startsWith(key) || (name+"*").equals(key)) {
						item.setForeColor(color);
					}
				}
			}
		}

	}

	public void paintForm(Graphics g) {
		// Works on a copy of the Graphics so the scaling below does not leak to the panel. The
		// copy is disposed at the end.
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// draw icon close
		if (allowCloseButton && mouseHover) {
			// Bounds sit 16 pixels in from the bottom-right corner, matching where the image is
			// drawn, so the hit test in mouseReleased lines up.
			lblIcon.setBounds(getSize().width - 16, getSize().height - 16, 12,
					12);
			g2d.drawImage(closeImg, getSize().width - 16, getSize().height - 16,
					null);
		}

		// draw form
		drawForm(g2d);

		// adjust zoom rate
		setZoomRate(g2d);
		
		for (int i = 0; i < arlItem.size(); i++) {
			arlItem.get(i).onPaint(g2d, this);
			afterItemDrawed(g2d, arlItem.get(i));
		}

		// draw form in zoom rate mode
		drawFormInZoomRateMode(g2d);
		
		g2d.dispose();
	}

	/**
	 * Hook called after each item is painted, with the graphics already scaled.
	 */
	public void afterItemDrawed(Graphics2D g2d, DrawItem item) {
		
	}

	/** Set Zoom rate **/
	public void setZoomRate(Graphics2D g2d) {
		g2d.scale(zoomRate, zoomRate);
	}

	public void resetZoomRate(Graphics2D g2d) {
		// Undoes setZoomRate so a subclass can draw in window pixels during the scaled pass.
		g2d.scale(1 / zoomRate, 1 / zoomRate);
	}

	public void drawForm(Graphics2D g2d) {
	}

	public void drawFormInZoomRateMode(Graphics2D g2d) {

	}

	
	/**
	 * Takes one of the ALLOW_RS values. Any other value matches none of them, so no edge starts a
	 * resize.
	 */
	public void setAllowResizeType(int allowSizeType) {
		allowResizeType = allowSizeType;
	}
	
	public ArrayList<DrawItem> getItems() {
		// Returns the live list, so changes to it affect painting.
		return this.arlItem;
	}

	/**
	 * Installs two separate mouse listeners that both handle mousePressed. The first records the
	 * drag start and the second may open the popup.
	 */
	private void addWidgetActions() {

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
					onMouseDoubleClicked(e);
			}
			public void mousePressed(MouseEvent e) {
				initialClick = e.getPoint();
				getComponentAt(initialClick);
				// get initial size
				initialClickSize = getSize();
				// record initial location
				initialLocation = e.getLocationOnScreen();
			}
			
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			// Movement is measured from initialClick in window coordinates. Because the window
			// moves with the pointer, the pointer keeps its offset inside the window.
			public void mouseDragged(MouseEvent e) {
				// get location of Window
				int thisX = getLocation().x;
				int thisY = getLocation().y;

				// Determine how much the mouse moved since the initial click
				int xMoved = (e.getX() - initialClick.x);
				int yMoved = (e.getY() - initialClick.y);

				if (resizeType == RS_NONE) {
					// allow moving
					if (!ApParam.movable) {
						return;
					}
					// Move window to this position
					int X = thisX + xMoved;
					int Y = thisY + yMoved;
					setLocation(X, Y);
					onMouseDragged(e);
				} else {
					if (resizeType == RS_RIGHT) {
						// Determine its new size
						int width = initialClickSize.width + xMoved;
						if(scaleByWidth) {
							zoomRate = width * 1f / OrgWidth;
							initialClickSize.height = (int) (zoomRate * OrgHeight);
						}

						// Resize the window
						setPreferredSize(new Dimension(width, initialClickSize.height));
						setSize(new Dimension(width, initialClickSize.height));
					} else if (resizeType == RS_BOTTOM) {
						// Determine its new size
						int height = initialClickSize.height + yMoved;
						if(scaleByWidth) {
							zoomRate = height * 1f / OrgHeight;
							initialClickSize.width = (int) (zoomRate * OrgWidth);
						}
						
						// Resize the window
						setPreferredSize(new Dimension(initialClickSize.width, height));
						setSize(new Dimension(initialClickSize.width, height));
					} else if (resizeType == RS_LEFT) {
						// Determine its new size
						int x = e.getXOnScreen();
						int width = initialClickSize.width
								+ (initialLocation.x - x);

						setLocation(new Point(x, getY()));
						if(scaleByWidth) {
							zoomRate = width * 1f / OrgWidth;
							initialClickSize.height = (int) (zoomRate * OrgHeight);
						}
						
						// Resize the window
						setPreferredSize(new Dimension(width, initialClickSize.height));
						setSize(new Dimension(width, initialClickSize.height));
					} else if (resizeType == RS_TOP) {
						// Determine its new size
						int y = e.getYOnScreen();
						int height = initialClickSize.height
								+ (initialLocation.y - y);
						
						if(scaleByWidth) {
							zoomRate = height * 1f / OrgHeight;
							initialClickSize.width = (int) (zoomRate * OrgWidth);
						}

						// Resize the window
						setPreferredSize(new Dimension(initialClickSize.width,
								height));
						setSize(new Dimension(initialClickSize.width, height));
						setLocation(new Point(getX(), y));
					}
					// After any resize the hook runs and the size is stored, once per drag event.
					onResized(e, resizeType);
					saveSize();
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			// Updates the edge zone on every move. On the first move after entering, it syncs the
			// menu with shared state that other widgets may have changed, runs onMouseEntered and
			// repaints to show the close icon.
			public void mouseMoved(MouseEvent e) {
				detectResizeType(e.getX(), e.getY());
				if (!mouseHover) {
					//hide menu item of upgrade pro once registered
					if (AccountInfor.checkRegistered()) {
						if (menuUpgradePro != null) {
							menuUpgradePro.setVisible(false);
							seperatorUpgradePro.setVisible(false);
						}
					}
					
					//re-show menu item of choosing opacity
					if (lastSelectedOpacityId != selectedOpacityId) {
						if (lastSelectedOpacityId >= 0)
							mnuOpacity.getItem(lastSelectedOpacityId).setSelected(false);
						mnuOpacity.getItem(selectedOpacityId).setSelected(true);
						lastSelectedOpacityId = selectedOpacityId;
					}
					//re-select menu item of moving
					mnuMovable.setSelected(ApParam.movable);
					onMouseEntered(e);
					repaint();
				}
				onMouseMoving(e);
				mouseHover = true;
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				// The repaint hides the close icon drawn while hovering.
				if (mouseHover) {
					onMouseExited(e);
					repaint();
				}
				mouseHover = false;
			}

			public void mouseReleased(MouseEvent e) {
				// store location
				int X = BasicWidget.this.getLocation().x;
				int Y = BasicWidget.this.getLocation().y;

				try {
					ParamsUtil.setValue(widgetCode + AppUtil.decrypt(""), AppUtil.decrypt(""), X);
					ParamsUtil.setValue(widgetCode + AppUtil.decrypt(""), AppUtil.decrypt(""), Y);
				} catch (Exception ex) {
				}

				// Covers platforms that report the popup trigger on release; the press listener
				// covers those that report it on press.
				if(e.isPopupTrigger()) {
					mainMenu.show(e.getComponent(), e.getX(), e.getY());
					return;
				}
				
				// click at close icon
				if (lblIcon.getBounds().contains(e.getPoint())) {
					// confirm to close widget
					String msg = App.getString("statement0001", App.getString(widgetCode));
					int result = AppUtil.showConfirmDialog(msg);

					if (result == JOptionPane.YES_OPTION) {
						// uncheck widget
						try {
							ParamsUtil.setValue(widgetCode,
									AppUtil.decrypt(""), "0");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						setVisible(false);
						return;
					}
				}
				onMouseReleased(e);
			}

			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}
		});
		
		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// A negative rotation means the wheel was turned away from the user.
				if (e.getWheelRotation() < 0) {  
					onMouseWheelUp(e);
				} else {
					onMouseWheelDown(e);
				}
			}
		});
	}

	public void onMouseWheelDown(MouseWheelEvent e) {
		
	}
	
	public void onMouseWheelUp(MouseWheelEvent e) {

	}

	
	public void saveSize() {
		try {
			// Writes the keys that initSize reads back. Failures are ignored.
			ParamsUtil.setValue(widgetCode + AppUtil.decrypt(""),AppUtil.decrypt(""), (int)(getSize().getWidth()));
			ParamsUtil.setValue(widgetCode + AppUtil.decrypt(""), AppUtil.decrypt(""), (int)(getSize().getHeight()));		
		} catch (Exception ex) {
		}
	}
	
	public void onResized(MouseEvent e, int resizeType) {
	}
	

	public void onMouseDoubleClicked(MouseEvent e) {
	}

	public void onMouseDragged(MouseEvent e) {
	}

	public void onMouseReleased(MouseEvent e) {
	}

	public void onMouseExited(MouseEvent e) {
	}

	public void onMouseMoving(MouseEvent e) {
	}

	public void onMouseEntered(MouseEvent e) {
	}

	public Point getMousePoint(MouseEvent e) {
		Point p = e.getPoint();
		// Turns a window pixel into template coordinates; (150, 90) at zoom 1.5 gives (100, 60).
		return new Point((int) (p.x / zoomRate), (int) (p.y / zoomRate));
	}

	private void maybeShowPopup(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mainMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			});
		}
	}

	/**
	 * Each edge has a 5-pixel band, checked right, left, bottom, top in that order, so at a corner
	 * the horizontal edge wins when allowed. Outside every band, the cursor is reset only if a
	 * resize zone was active, which avoids setting the cursor on every move.
	 */
	private void detectResizeType(int x, int y) {
		int width = this.getSize().width;
		int height = this.getSize().height;

		// get mouseIn type
		if (x > width - 5
				&& (allowResizeType == ALLOW_RS_HORIZONTAL
						|| allowResizeType == ALLOW_RS_BOTH)) {
			resizeType = RS_RIGHT;
			setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			return;
		} else if (x < 5
				&& (allowResizeType == ALLOW_RS_HORIZONTAL
						|| allowResizeType == ALLOW_RS_BOTH)) {
			resizeType = RS_LEFT;
			setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			return;
		} else if (y > height - 5
				&& (allowResizeType == ALLOW_RS_VERTICAL
						|| allowResizeType == ALLOW_RS_BOTH)) {
			resizeType = RS_BOTTOM;
			setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			return;
		} else if (y < 5
				&& (allowResizeType == ALLOW_RS_VERTICAL
						|| allowResizeType == ALLOW_RS_BOTH)) {
			resizeType = RS_TOP;
			setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			return;
		}

		if (resizeType == RS_NONE) {
			return;
		} else {
			// un-reisze
			resizeType = RS_NONE;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/** Draw rounded translucent background of the widget **/
	private void drawBackground() {
		// A fully transparent frame background leaves only the rounded rectangle visible. Java
		// allows this only on an undecorated frame, hence setUndecorated earlier.
		setBackground(new Color(0, 0, 0, 0));

		JPanel panel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				Dimension arcs = new Dimension(15, 15);
				int width = getWidth();
				int height = getHeight();
				Graphics2D graphics = (Graphics2D) g;
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				// Reads the shared alpha on every paint, so a change plus a repaint updates every
				// widget.
				graphics.setColor(new Color(0, 0, 0, widgetOpacity));
				graphics.fillRoundRect(0, 0, width - 1, height - 1, arcs.width,
						arcs.height);

				// Widget content is painted over the rounded background.
				paintForm(g);
			}
		};
		panel.setOpaque(false);
		this.setContentPane(panel);
	}

	/**
	 * Affects later resizes and initSize only; the current zoomRate is not recomputed.
	 */
	public void setScaleByWidth(boolean value) {
		this.scaleByWidth = value;
	}
	public boolean isScaleByWidth() {
		return this.scaleByWidth;
	}
	
	public void setWidgetCode(String value) {
		this.widgetCode = value;
	}
	public String getWidgetCode() {
		return this.widgetCode;
	}
	public float getZoomRate() {
		return this.zoomRate;
	}
}
