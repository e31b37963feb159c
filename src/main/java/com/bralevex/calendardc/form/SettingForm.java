/*
 * The settings window. A table on the left lists option names read from the dictionary, and
 * selecting a row hides the previously shown settings panel and shows the panel at that row's
 * index in parameterPanels. decorateUI sizes the window from its config, and updateLanguage
 * rebuilds the table rows after a language change. At start only pnlBigSetting is visible,
 * matching lastSelectedRow 0.
 */
package com.bralevex.calendardc.form;

import com.fss.dictionary.Dictionary;
import com.fss.swing.JTableContainer;
import com.fss.swing.JXFrame;
import com.fss.swing.VectorTable;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.panel.AboutPanel;
import com.bralevex.calendardc.panel.GeneralPanel;
import com.bralevex.calendardc.panel.LanguageSettingPanel;
import com.bralevex.calendardc.panel.SynchronizingSettingPanel;
import com.bralevex.calendardc.panel.UIPanel;
import com.bralevex.calendardc.panel.WeatherSettingPanel;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SettingForm extends JXFrame {

	@Control
	private VectorTable tblOptionList = null;

	@Layout
	private JPanel pnlBigSetting;
	@Control
	private GeneralPanel pnlGeneral;
	@Control
	private SynchronizingSettingPanel pnlSyncSetting;
	@Control
	private WeatherSettingPanel pnlWeatherSetting;
	@Control
	private LanguageSettingPanel pnlLanguageSetting;
	@Control
	private UIPanel pnlUI;
	@Control
	private AboutPanel pnlAbout;

	@Control
	private JButton btnClose;
	
	/**
	 * Maps a table row index directly to a panel: row 0 is pnlBigSetting, 1 pnlUI, 2
	 * pnlWeatherSetting and 3 pnlAbout.
	 */
	private JComponent[] parameterPanels = new JComponent[4];
	/**
	 * Selection events are ignored until init sets this to true.
	 */
	private boolean mblnShow = false;
	/**
	 * Starts at 0 because pnlBigSetting is the panel left visible when init hides the others.
	 */
	private int lastSelectedRow = 0;
		
	public SettingForm() {
		try {
			buildForm();
			UIUtil.assignVariables(this);
			init();
			
			this.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
				}
			});
		}
		catch (Exception e) {
			Log.d("SettingForm", e);
		}
	}

	public void decorateUI() {
		tblOptionList.setRowHeight(30);
		Dictionary dic = this.getConfig();
		
		// The Width and Height config strings are parsed as ints, and a non-numeric value throws
		// NumberFormatException.
		Dimension size = new Dimension(Integer.parseInt(dic.getString("Width")),Integer.parseInt(dic.getString("Height")));
		this.setSize(size);
		this.setPreferredSize(size);
		
		pnlSyncSetting.decorateUI();
		pnlAbout.decorateUI();
	}

	/**
	 * The panel array must be filled before createSettingList registers the selection listener
	 * that indexes into it.
	 */
	private void init() throws Exception {
		
		UIUtil.setScreenIcon(this);
		
		parameterPanels[0] = pnlBigSetting;
		parameterPanels[1] = pnlUI;
		parameterPanels[2] = pnlWeatherSetting;
		parameterPanels[3] = pnlAbout;
		btnClose.addActionListener(e -> btnClose_perform());

		mblnShow = true;
		createSettingList();
		pnlLanguageSetting.parent = this;
		pnlUI.setVisible(false);
		pnlWeatherSetting.setVisible(false);
		pnlAbout.setVisible(false);
	}
	
	private void btnClose_perform() {
		this.dispose();
	}
	
	/**
	 * Moving from row 0 to row 2, for example, hides pnlBigSetting, shows pnlWeatherSetting and
	 * records 2 for the next switch.
	 */
	private void onSelectedItem(int selectedRow) {
		if (lastSelectedRow>-1)
			parameterPanels[lastSelectedRow].setVisible(false);

		parameterPanels[selectedRow].setVisible(true);
		lastSelectedRow = selectedRow;
		this.revalidate();
	}

	/**
	 * Each dictionary entry is split on commas and its first two parts become the row's two cells,
	 * so an entry without a comma throws ArrayIndexOutOfBoundsException.
	 */
	public void updateLanguage() throws Exception {
		super.updateLanguage();

		if (tblOptionList!=null) {
			String settingOptions[] = App.getStringArray(this.getDictionary(), AppUtil.decrypt(""));

			Vector<Vector> data = new Vector<Vector>();
			for (int i = 0; i < settingOptions.length; i++) {
				String[] param = settingOptions[i].split(",");
				Vector item = new Vector();
				item.addElement(param[0]);
				item.addElement(param[1]);
	
				data.addElement(item);
			}
	
			tblOptionList.setData(data);
		}
	}
			
	private void createSettingList() {
		// The table's container is made opaque white, so the transparent table set up below shows
		// white behind its rows.
		JTableContainer container = (JTableContainer) this.formData.getLayout(AppUtil.decrypt(""));

		tblOptionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblOptionList.setShowGrid(false);
		tblOptionList.setIntercellSpacing(new Dimension(0, 0));
		// Removing the header's UI delegate leaves the table without a painted column header.
		tblOptionList.getTableHeader().setUI(null);
		tblOptionList.removeMouseListener(tblOptionList.getPopupListener());
		tblOptionList.setAutoscrolls(false);
		UIUtil.setTableTransparent(tblOptionList);

		container.setOpaque(true);
		container.setBackground(Color.WHITE);

		String settingOptions[] = App.getStringArray(this.getDictionary(), AppUtil.decrypt(""));

		Vector data = new Vector();
		for (int i = 0; i < settingOptions.length; i++) {
			String[] param = settingOptions[i].split(",");
			Vector item = new Vector();
			item.addElement(param[0]);
			item.addElement(param[1]);

			data.addElement(item);
		}

		tblOptionList.setData(data);

		ListSelectionModel selectionModel = tblOptionList.getSelectionModel();
		selectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events that are still adjusting are skipped, so a drag causes one switch; the
				// lowest selected index picks the panel.
				if (e.getValueIsAdjusting())
					return;

				if (!mblnShow)
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// Find out which indexes are selected.
					int selectedRow = lsm.getMinSelectionIndex();

					onSelectedItem(selectedRow);
				}
			}
		});

	}
	
	public String getKey() {
		return UIUtil.getControlPath(this, AppUtil.decrypt(""));
	}
}
