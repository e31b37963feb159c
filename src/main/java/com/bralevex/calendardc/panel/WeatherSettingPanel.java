/*
 * Holds the weather settings: a country row, a province row, a unit row and an Apply button. The
 * constructor fills the unit row directly. The country and province rows are loaded through
 * WeatherService on worker threads and filled on the Swing event thread via invokeLater. Each
 * row's tag holds the key of its current choice: woeid;code for a country, lat;lon for a province
 * and the entry text for the unit. A left click on a row opens a searchable DropDownListMenu built
 * from that row's list; choosing a country reloads the provinces. Apply saves the tags through
 * ParamsUtil and refreshes the weather widget.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Dictionary;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.bean.ImageSpinnerBean;
import com.bralevex.calendardc.bean.WeatherLocation;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.business.WeatherService;
import com.bralevex.calendardc.form.DropDownListMenu;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class WeatherSettingPanel extends JXPanel {

	private static final long serialVersionUID = -8871048906352618412L;

	private static final int ICON_WIDTH = 30;

	@Control
	private RowItemPanel pnlCountry;

	@Control
	private RowItemPanel pnlProvince;

	@Control
	private RowItemPanel pnlUnit;

	@Control
	private JButton btnApply;

	@Layout
	private JLabel lblError;

	@Layout
	private JPanel mainPanel;

	@Dictionary
	private com.fss.dictionary.Dictionary dic;

	/**
	 * Order matters: buildForm creates the components, assignVariables binds them to the fields,
	 * and only then can the init methods use them. An exception is logged and leaves the panel
	 * partly set up.
	 */
	public WeatherSettingPanel() {
		try {
			this.buildForm();
			UIUtil.assignVariables(this);
			this.initUnitList();
			this.initCountry();
			this.initProvince();

			pnlUnit.addMouseListener(new ItemMouseAdapter());
			pnlCountry.addMouseListener(new ItemMouseAdapter());
			pnlProvince.addMouseListener(new ItemMouseAdapter());

			btnApply.addActionListener(event -> btnApply_Perform());
		} catch (Exception e) {
			Log.d("WeatherSettingPanel", e);
		}
	}

	/**
	 * Builds two unit entries and compares the stored unit with a literal. On a match it selects
	 * index 1 and keeps the stored value as the tag; otherwise it selects index 0 with a fixed
	 * tag.
	 */
	private void initUnitList() throws Exception {
		ArrayList<ImageSpinnerBean> list = new ArrayList<ImageSpinnerBean>();

		ImageSpinnerBean item = new ImageSpinnerBean();
		item.setText("");
		list.add(item);

		item = new ImageSpinnerBean();
		item.setText("");
		list.add(item);

		String unit = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
		if (unit.equals("")) {
			pnlUnit.initSpinnerList(list, 1);
			pnlUnit.setTag(unit);
		} else {
			pnlUnit.initSpinnerList(list, 0);
			pnlUnit.setTag("");
		}
	}

	@Override
	public void updateUI() {
		// updateUI can run before assignVariables has set the fields, so a null pnlCountry means
		// there is nothing to refresh yet.
		if (pnlCountry == null) {
			return;
		}
		// Setting the current index again redraws the row. A row whose list is still empty or
		// null, for example while a worker thread is loading it, is skipped.
		if (pnlCountry.getList() != null && pnlCountry.getList().size() > 0) {
			pnlCountry.setSelectedIndex(pnlCountry.getSelectedIndex());
		}

		// province
		if (pnlProvince.getList() != null && pnlProvince.getList().size() > 0) {
			pnlProvince.setSelectedIndex(pnlProvince.getSelectedIndex());
		}

		// unit
		pnlUnit.setSelectedIndex(pnlUnit.getSelectedIndex());

	}

	public void setTitle(String title) {
		((TitledBorder) mainPanel.getBorder()).setTitle(title);

	}

	public void setApplyButtonVisible(boolean visible) {
		btnApply.setVisible(visible);
	}

	public void applyChanged() {
		this.btnApply_Perform();
	}

	/**
	 * Any null tag, for example while a list is still loading, stops the save with error001 and
	 * writes nothing.
	 */
	private void btnApply_Perform() {
		try {
			if (pnlCountry.getTag() == null || pnlProvince.getTag() == null || pnlUnit.getTag() == null) {
				AppUtil.showMessageDialog(this.getParent(), dic.getString("error001"), "CalendarDC", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Stores four values in order: the country key, the province lat;lon key, the
			// province's display text and the unit.
			ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), pnlCountry.getTag().toString());
			ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), pnlProvince.getTag().toString());
			ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), pnlProvince.getSeletedItem().getText());
			ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), pnlUnit.getTag().toString());

			// The widget refresh runs on a new thread, so the caller returns at once; its failures
			// are only printed.
			if (WidgetManager.weatherWidget != null) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							WidgetManager.weatherWidget.viewWeather();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				thread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showMessageDialog(this.getParent(), dic.getString("error002"), "CalendarDC", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Loads and sorts the countries off the event thread, then builds the row items on the event
	 * thread. selectedIndex ends at the last entry whose woeid;code equals the stored key, and at
	 * 0 if none matches. For example, a stored "12;AB" that matches entry 7 selects 7.
	 */
	private void initCountry() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					final ArrayList<WeatherLocation> list = WeatherService.loadCountry();
					Collections.sort(list);

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							try {
								ArrayList<ImageSpinnerBean> listItems = new ArrayList<ImageSpinnerBean>();
								ImageSpinnerBean item;
								String countryId;
								int selectedIndex = 0;
								countryId = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
								if (countryId.isEmpty()) {
									countryId = "";
								}

								for (int i = 0; i < list.size(); i++) {
									item = new ImageSpinnerBean();
									item.setText(list.get(i).getName());
									item.setTag(list.get(i));

									String key = list.get(i).getWoeid() + ";" + list.get(i).getCode();
									if (key.equals(countryId)) {
										selectedIndex = i;
									}
									listItems.add(item);
								}
								pnlCountry.initSpinnerList(listItems, selectedIndex);
								// The tag is the stored key even when no entry matched it, so the
								// tag and the shown index can differ.
								pnlCountry.setTag(countryId);
							} catch (Exception e) {
								Log.d("initCountry", e);
								lblError.setText(dic.getString("error003"));
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("initCountry", e);
					lblError.setText(dic.getString("error003"));
				}
			}
		};
		thread.start();
	}

	/**
	 * Splits the stored country key at ';' into woeid and code. For example, "12;AB" gives woeid
	 * 12 and code AB. A value without ';' makes country[1] throw, and both fields are then blank.
	 */
	private void initProvince() throws Exception {
		String provinceId = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
		String[] country = provinceId.split(";");
		WeatherLocation location = new WeatherLocation();
		try {
			location.setWoeid(country[0]);
			location.setCode(country[1]);
		} catch (Exception e) {
			location.setWoeid("");
			location.setCode("");
		}

		this.onCountryChosen(location);

	}

	/**
	 * Loads the provinces of location on a worker thread. The event-thread part selects the last
	 * entry whose lat;lon equals the stored key (0 if none) and sets the tag to that entry's
	 * lat;lon, or to an empty string when the list is empty.
	 */
	private void onCountryChosen(final WeatherLocation location) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					final ArrayList<WeatherLocation> list = WeatherService.loadProvinces(location);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							ImageSpinnerBean item;
							ArrayList<ImageSpinnerBean> listItems = new ArrayList<ImageSpinnerBean>();

							try {
								int selectedIndex = 0;
								String key;
								String provinceId = ParamsUtil.getStringValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
								if (provinceId.isEmpty()) {
									provinceId = "";
								}

								for (int i = 0; i < list.size(); i++) {
									WeatherLocation loc = list.get(i);
									item = new ImageSpinnerBean();
									item.setText(list.get(i).getName());
									item.setTag(loc);
									listItems.add(item);

									key = loc.getLat() + ";" + loc.getLon();
									if (key.equals(provinceId)) {
										selectedIndex = i;
									}
								}
								pnlProvince.initSpinnerList(listItems, selectedIndex);
								if (list.size() > 0) {
									pnlProvince.setTag(list.get(selectedIndex).getLat() + ";" + list.get(selectedIndex).getLon());
								} else {
									pnlProvince.setTag("");
								}

								// The error label is hidden only after a successful rebuild.
								lblError.setVisible(false);
							} catch (Exception e) {
								// On failure, the row is replaced with one placeholder entry so
								// that it still has a tag and a selection.
								Log.d("onCountryChosen", e);
								WeatherLocation loc = new WeatherLocation();
								loc.setLat("");
								loc.setLon("");
								loc.setCode("");
								loc.setName(App.getString(AppUtil.decrypt("")));
								loc.setWoeid("");

								item = new ImageSpinnerBean();
								item.setText(App.getString(AppUtil.decrypt("")));
								item.setTag(loc);
								listItems.add(item);
								pnlProvince.initSpinnerList(listItems, 0);
								pnlProvince.setTag(AppUtil.decrypt(""));

								e.printStackTrace();
								lblError.setText(dic.getString("error003"));
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("onCountryChosen", e);
					lblError.setText(dic.getString("error003"));
				}
			}
		};
		thread.start();
	}

	/**
	 * Shared by all three rows. Only the left button opens the menu. Each menu row is [display
	 * text, key, "1" if it is the current choice else "0"].
	 */
	class ItemMouseAdapter extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			try {
				if (e.getButton() != MouseEvent.BUTTON1) {
					return;
				}

				final JComponent comp = (JComponent) e.getSource();
				DropDownListMenu listDlg = new DropDownListMenu(null, comp) {

					private static final long serialVersionUID = 9044834813907697226L;

					@Override
					public void onSelectedItem(int selectedIndex, String[] item) {
						if (comp instanceof RowItemPanel) {
							((RowItemPanel) comp).setSelectedIndex(selectedIndex);
							((RowItemPanel) comp).setTag(item[1]);
							if (comp == pnlCountry) {
								ArrayList<ImageSpinnerBean> listItems = pnlCountry.getList();
								for (ImageSpinnerBean i : listItems) {
									WeatherLocation loc = (WeatherLocation) i.getTag();
									String countryId = loc.getWoeid() + ";" + loc.getCode();
									if (countryId.equals(item[1])) {
										onCountryChosen((WeatherLocation) i.getTag());
										break;
									}
								}
							}
						}
					}
				};

				String[][] data = null;
				// Rows are told apart by object identity with the panel fields.
				if (comp == pnlCountry) {
					listDlg.enableSearching(true);
					// Requires a country tag; a null tag throws here, and the exception is only
					// logged.
					String countryId = pnlCountry.getTag().toString();
					ArrayList<ImageSpinnerBean> list = pnlCountry.getList();
					data = new String[list.size()][4];
					WeatherLocation loc;
					for (int i = 0; i < list.size(); i++) {
						loc = (WeatherLocation) list.get(i).getTag();

						data[i][0] = loc.getName().trim();
						data[i][1] = loc.getWoeid() + ";" + loc.getCode();
						if (countryId.equals(data[i][1])) {
							data[i][2] = "1";
						} else {
							data[i][2] = "0";
						}
					}

				} else if (comp == pnlProvince) {
					listDlg.enableSearching(true);
					String latLon = "";
					// A null province tag leaves latLon empty, so no row is marked as selected.
					if (pnlProvince.getTag() != null) {
						latLon = pnlProvince.getTag().toString();
					}

					ArrayList<ImageSpinnerBean> list = pnlProvince.getList();
					data = new String[list.size()][3];
					WeatherLocation loc;
					for (int i = 0; i < list.size(); i++) {
						loc = (WeatherLocation) list.get(i).getTag();

						data[i][0] = loc.getName().trim();
						data[i][1] = loc.getLat() + ";" + loc.getLon();
						if (data[i][1].equals(latLon)) {
							data[i][2] = "1";
						} else {
							data[i][2] = "0";
						}
					}

				} else if (comp == pnlUnit) {
					ArrayList<ImageSpinnerBean> list = pnlUnit.getList();
					data = new String[list.size()][3];
					for (int i = 0; i < list.size(); i++) {
						data[i][0] = list.get(i).getText();
						data[i][1] = data[i][0];
						// Units have no separate key, so the text serves as both the label and the
						// key that is compared with the tag.
						if (data[i][1].equals(pnlUnit.getTag())) {
							data[i][2] = "1";
						} else {
							data[i][2] = "0";
						}
					}
				}

				listDlg.fillData(data);
				listDlg.showUp();
			} catch (Exception ex) {
				Log.d("mousePressed", ex);
			}
		}
	}
}
