/*
 * Builds a settings panel that shows the application's languages as a row with flag icons and lets
 * the user pick one from a drop-down list. The constructor reads language names and codes from two
 * App string arrays and marks the entry whose code matches the current app language. It stores
 * that code as the row's tag. A left-button press opens a DropDownListMenu, and choosing an item
 * writes its code into the tag and calls applyLanguage. applyLanguage pushes that code through the
 * dictionaries, windows, stored params, locale, parent frame and widgets, and getSelectedLanguage
 * reads the same tag.
 */
package com.bralevex.calendardc.panel;

import com.fss.dictionary.DefaultDictionary;
import com.fss.dictionary.ErrorDictionary;
import com.fss.swing.JXFrame;
import com.fss.swing.JXPanel;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.bean.ImageSpinnerBean;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.form.DropDownListMenu;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class LanguageSettingPanel extends JXPanel {

	private static final int ICON_WIDTH = 30;
	private RowItemPanel pnlLanguage = null;
	private ArrayList<ImageSpinnerBean> languageList = new ArrayList<ImageSpinnerBean>();
	public JXFrame parent;
	private JPanel mainPanel;

	public LanguageSettingPanel() {
		try {
			buildForm();
			// formData is read only after buildForm has run.
			pnlLanguage = (RowItemPanel) formData.getControl("pnlLanguage");
			mainPanel = (JPanel) formData.getLayout("mainPanel");
			// Get language list of application.
			String language = AppUtil.getAppLanguage();
			String[] languages = App.getStringArray(AppUtil.decrypt(""));
			String[] languageCodes = App.getKeyStringArray(AppUtil.decrypt(""));
			ImageSpinnerBean item;
			// Stays 0 when no code matches the current language, so the first entry is shown.
			int selectedIndex = 0;
			String[] flags = { AppUtil.decrypt(""), "images/flag_england.png" };
			for (int i = 0; i < languages.length; i++) {
				item = new ImageSpinnerBean();
				item.setText(languages[i]);
				// Flags are matched to languages by index, so flags[i] is the icon for
				// languages[i].
				item.setImage(ImageUtils.getIcon(flags[i], ICON_WIDTH));
				// Names and codes are paired by index; if the current language equals
				// languageCodes[1], selectedIndex becomes 1.
				if (languageCodes[i].equals(language)) {
					selectedIndex = i;
				}
				languageList.add(item);
			}
			pnlLanguage.initSpinnerList(languageList, selectedIndex);
			pnlLanguage.addMouseListener(new ItemMouseAdapter());
			// The tag holds the language code, not the display text; getSelectedLanguage,
			// applyLanguage and the drop-down rows all compare against it.
			pnlLanguage.setTag(language);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cast throws ClassCastException if mainPanel's border is not a TitledBorder.
	 */
	public void setTitle(String title) {
		((TitledBorder) mainPanel.getBorder()).setTitle(title);
	}

	public String getSelectedLanguage() {
		return pnlLanguage.getTag().toString();
	}

	public void applyLanguage() {
		// The steps run in order: dictionaries, windows, stored param, dictionary reload, locale,
		// parent frame, widgets. An exception after the dictionary switch is printed and logged,
		// and the earlier steps stay applied.
		String language = pnlLanguage.getTag().toString();
		DefaultDictionary.setCurrentLanguage(language);
		ErrorDictionary.setCurrentLanguage(language);
		try {
			WindowManager.updateLanguage();
			// Update app language
			ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), language);
			App.reloadDictionary();
			if (language.equals("")) {
				ApParam.appLocale = new Locale("", "");
			} else {
				ApParam.appLocale = new Locale("");
			}
			// Update user interface
			if (parent != null) {
				parent.updateLanguage();
			}
			WidgetManager.updateLanguage();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("applyLanguage", e);
		}
	}

	class ItemMouseAdapter extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// Only the left button opens the list.
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			JComponent comp = (JComponent) e.getSource();
			DropDownListMenu listDlg = new DropDownListMenu(null, comp) {
				@Override
				public void onSelectedItem(int selectedIndex, String[] item) {
					// item[1] is the code column of the rows built below. The tag must be set
					// before applyLanguage, because applyLanguage reads it.
					if (comp instanceof RowItemPanel) {
						((RowItemPanel) comp).setTag(item[1]);
						LanguageSettingPanel.this.applyLanguage();
						((RowItemPanel) comp).setSelectedIndex(selectedIndex);
					}
				}
			};
			String[] languages = App.getStringArray(AppUtil.decrypt(""));
			String[] languageCodes = App.getKeyStringArray(AppUtil.decrypt(""));
			// Each row is {name, code, flag}, and flag "1" marks the row whose code equals the
			// current tag. If the tag matches row 0, row 0 gets "1" and every other row gets "0".
			String[][] data = new String[languages.length][3];
			for (int i = 0; i < languages.length; i++) {
				data[i][0] = languages[i];
				data[i][1] = languageCodes[i];
				if (data[i][1].equals(pnlLanguage.getTag().toString())) {
					data[i][2] = "1";
				} else {
					data[i][2] = "0";
				}
			}
			listDlg.fillData(data);
			listDlg.showUp();
		}
	}
}
