/*
 * Shows current weather in a widget. The constructor binds its named draw items to label and
 * rectangle fields and fills them from values saved in the params store, then starts a background
 * thread that calls viewWeather every 30 seconds. viewWeather reads the saved location and unit,
 * builds a query URL, parses the JSON reply with Gson into maps, updates the labels and icon, and
 * writes the results back to the params store so that assignItems can show them on the next start.
 */
package com.bralevex.calendardc.form.widget;

import com.fss.util.StringUtil;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.business.WeatherService;
import com.bralevex.calendardc.control.DCRectangle;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.CryptorEngine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.SwingUtilities;

public class WeatherWidget extends BasicWidget {

	private static final long serialVersionUID = -7859451148791940832L;
	/**
	 * Bound by name in assignItems; a field stays null if no draw item carries its name.
	 */
	private GlowLabel tempValue, unit, humidity, location, weatherDesc,lastTime;
	private DCRectangle icon, refreshButton;
	/**
	 * True while viewWeather runs; its finally block resets it even when the fetch fails.
	 */
	private boolean processingWeather = true;
	private float angle = 0f;

	public WeatherWidget() {
		super("weather_widget", "WeatherWidget");
		// assignItems has to run before the thread starts, because viewWeather writes into the
		// labels it binds. If it fails, the error is only printed and the widget still starts.
		try {
			assignItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Refresh the weather every 30 seconds
		Thread initThread = new Thread() {
			@Override
			public void run() {
				// The loop ends only when sleep is interrupted, because viewWeather catches its
				// own exceptions.
				while (true) {
					try {
						viewWeather();
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		};
		// As a daemon, this thread does not keep the JVM running after the other threads end.
		initThread.setDaemon(true);
		initThread.start();
	}

	@Override
	public void initSize() {
		try {
			// Reads the size from the group "<widgetCode>.Size" and falls back to 256 by 78 when a
			// value is absent.
			int width = ParamsUtil.getIntValue(getWidgetCode() + ".Size", "width", 256);
			int height = ParamsUtil.getIntValue(getWidgetCode() + ".Size", "height", 78);
			if (scaleByWidth) {
				// Scales drawing to the configured width. For example, if OrgWidth were 256, a
				// width of 512 would give a zoomRate of 2.0.
				zoomRate = width * 1.0f / OrgWidth;
			}
			setPreferredSize(new Dimension(width, height));
			setSize(new Dimension(width, height));
		} catch (Exception ex) {
			// On failure the widget is placed at (300,200) and scaled as if it were 300 pixels
			// wide.
			setLocation(new Point(300, 200));
			zoomRate = 300f / OrgWidth;
		}
	}

	public void viewWeather() {
		try {
			processingWeather = true;
			String groupName = AppUtil.decrypt("");
			ParamsUtil.getStringValue(groupName, AppUtil.decrypt(""));
			String strLocation = ParamsUtil.getStringValue(groupName, AppUtil.decrypt(""));
			// With no saved location, no request is sent and the labels keep their stored values.
			if ("".equals(strLocation)) {
				processingWeather = false;
				return;
			}
			String strUnit = ParamsUtil.getStringValue(groupName, "unit");
			// Any unit other than "F" or "C", including an empty one, falls back to "F".
			if (!strUnit.equals("F") && !strUnit.equals("C"))
				strUnit = "F";
			unit.setText("°" + strUnit);
			String lang = AppUtil.getAppLanguage();
			String locPart[] = strLocation.split(";");
			String link = CryptorEngine.decrypt("",
					true);
			// Maps app language codes to query codes, for example "VN" becomes "vi"; other codes
			// pass through unchanged.
			if (lang.equals("VN"))
				lang = "vi";
			else if (lang.equals("jp"))
				lang = "ja";
			else if (lang.equals("ko"))
				lang = "kr";
			else if (lang.equals("cn"))
				lang = "zh_tw";
			// The location must hold at least two ";"-separated parts, the second being the lon
			// value. With fewer parts, an index exception is thrown, then caught and logged below.
			String strUrl = link + locPart[0] + "&lon=" + locPart[1] + "&APPID=" + ApParam.WEATHER_APPID + "&lang="
					+ lang;
			// Requests metric values for "C" and imperial for "F" so that the number matches the
			// unit label.
			if (strUnit.equals("C"))
				strUrl += "&units=metric";
			else
				strUrl += "&units=imperial";
			String content = AppUtil.getContent(strUrl);
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
			HashMap todayWeather = gson.fromJson(content, HashMap.class);
			String location = ParamsUtil.getStringValue(groupName, AppUtil.decrypt(""));
			// A saved location name wins; only when it is empty is the "name" from the reply
			// shown.
			if (location.isEmpty())
				location = todayWeather.get("name").toString();
			// If the reply has no "weather" entry, the labels, the stored values and the icon are
			// all left unchanged.
			if (todayWeather != null && todayWeather.get("weather") != null) {
				// Gson turns nested JSON objects into LinkedTreeMap and arrays into ArrayList;
				// only the first weather entry is used.
				LinkedTreeMap today = (LinkedTreeMap) ((ArrayList) todayWeather.get("weather")).get(0);
				String weatherDesc = today.get("description").toString();
				// The icon key joins the icon text and the id text with "-", e.g. icon "a" and id
				// "b" give "a-b". The same key is stored under "Code" and used to pick the image.
				String strWeatherIcon = today.get("icon").toString() + "-" + today.get("id").toString();
				weatherDesc = WeatherService.getWeather(today.get("icon").toString(), weatherDesc, lang);
				this.weatherDesc.setText(weatherDesc);
				LinkedTreeMap main = (LinkedTreeMap) todayWeather.get("main");
				humidity.setText(App.getString("Weather_Humidity") + ": " + main.get("humidity").toString() + "%");
				// The temperature is floored before it is shown: 21.7 becomes "21" and -0.5
				// becomes "-1".
				tempValue.setText(String.valueOf((int) Math.floor(Float.parseFloat(main.get("temp").toString()))));
				this.location.setText(location);
				
				String lastTime=StringUtil.format(new Date(), "d/M/yyyy HH:m:ss");
				this.lastTime.setText(App.getString("last_time",lastTime));
				
				// These values are saved so that assignItems can fill the labels on the next start
				// without a network call.
				ParamsUtil.setValue(groupName, "Temp", tempValue.getText());
				ParamsUtil.setValue(groupName, "WeatherDesc", weatherDesc);
				ParamsUtil.setValue(groupName, "Code", strWeatherIcon);
				ParamsUtil.setValue(groupName, "Humidity", main.get("humidity").toString());
				ParamsUtil.setValue(groupName, "LastTime",lastTime);
				
				icon.setBackgroundImage(WeatherService.getImageIcon(strWeatherIcon));
				icon.setHasBackgroundImage(true);
				this.repaint();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("viewWeather", ex);
		} finally {
			processingWeather = false;
		}
	}

	@Override
	public void onMouseEntered(MouseEvent e) {
	}

	@Override
	public void onMouseExited(MouseEvent e) {
		// The refresh button is hidden whenever the pointer leaves the widget.
		refreshButton.setVisible(false);
	}

	@Override
	public void onMouseReleased(MouseEvent e) {
		Point mousePoint = getMousePoint(e);
		if (e.getButton() == MouseEvent.BUTTON1) {
			// Only a left-button release inside the refresh button's bounds triggers a refresh.
			if (refreshButton.getBound().contains(mousePoint)) {
				performRefresh();
			}
		}
	}

	private void performRefresh() {
	}

	/**
	 * Each GlowLabel is matched by name and filled from the saved params. Any other item is cast
	 * to DCRectangle, so an item of another type throws ClassCastException to the caller.
	 */
	public void assignItems() throws Exception {
		String groupName = AppUtil.decrypt("");
		ArrayList<DrawItem> arlItem = getItems();
		for (int i = 0; i < arlItem.size(); i++) {
			if (arlItem.get(i) instanceof GlowLabel) {
				GlowLabel item = (GlowLabel) arlItem.get(i);
				// A prefix match: if several labels start with "temp_value", the last one in the
				// list is the one that is bound.
				if (item.getName().startsWith("temp_value")) {
					this.tempValue = item;
					item.setText(ParamsUtil.getStringValue(groupName, "Temp"));
				} else if (item.getName().equals("unit")) {
					this.unit = item;
					String strUnit = ParamsUtil.getStringValue(groupName, "unit");
					if (!strUnit.equals("F") && !strUnit.equals("C"))
						strUnit = "F";
					unit.setText("°" + strUnit);
				} else if (item.getName().equals("humidity")) {
					this.humidity = item;
					item.setText(App.getString("Weather_Humidity") + ": "
							+ ParamsUtil.getStringValue(groupName, "Humidity"));
				} else if (item.getName().equals("location")) {
					this.location = item;
					String location = ParamsUtil.getStringValue(groupName, AppUtil.decrypt(""));
					item.setText(location);
				} else if (item.getName().equals("weather_desc")) {
					this.weatherDesc = item;
					item.setText(ParamsUtil.getStringValue(groupName, "WeatherDesc"));
				}else if (item.getName().equals("last_time")) {
					this.lastTime = item;
					item.setText(App.getString("last_time", ParamsUtil.getStringValue(groupName, "LastTime")));
				}
			} else {
				DCRectangle item = (DCRectangle) arlItem.get(i);
				if (item.getName().equals("icon")) {
					this.icon = item;
				} else if (item.getName().equals("refresh_button")) {
					this.refreshButton = item;
					refreshButton.setVisible(false);
				}
			}
		}
		// The repaint is queued on the Swing event thread so that it runs after the items are
		// filled.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				repaint();
			}
		});
	}

	@Override
	public void updateColorTheme(Color color) {
		HashMap<String, Color> colorList = new HashMap<>();
		colorList.put("", color);
		updateColor(colorList);
	}
}
