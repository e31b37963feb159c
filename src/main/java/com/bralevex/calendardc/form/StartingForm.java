/*
 * A first-run setup window with two steps: language, then weather. Next applies the chosen
 * language, refreshes every window's text, and swaps to the weather panel. Apply saves the weather
 * settings, closes this window, and later on the event thread reloads the dictionary and opens the
 * application's windows. Apply stays disabled until Next has run.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.JXFrame;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.CalendarDC;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Dictionary;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.panel.LanguageSettingPanel;
import com.bralevex.calendardc.panel.WeatherSettingPanel;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.UIUtil;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class StartingForm extends JXFrame {
	@Control
	private LanguageSettingPanel pnlLanguageSetting;
	@Control
	private WeatherSettingPanel pnlWeatherSetting;

	@Control
	private JButton btnNext;
	@Control
	private JButton btnApply;
	
	/**
	 * The dictionary that supplies the two panel titles in init.
	 */
	@Dictionary
	private com.fss.dictionary.Dictionary dic;
	
	public StartingForm() {
		try {
			UIUtil.setScreenIcon(this);
			buildForm();
			
			UIUtil.assignVariables(this);
			init();
		}
		catch (Exception e) {
			Log.d("StartingForm",e);
		}
	}
	
	private void init(){
		pnlWeatherSetting.setApplyButtonVisible(false);
		pnlWeatherSetting.setTitle(dic.getString(AppUtil.decrypt("")));
		pnlWeatherSetting.setVisible(false);
		
		pnlLanguageSetting.setTitle(dic.getString(AppUtil.decrypt("")));
		// Apply is enabled only after Next has applied a language.
		btnApply.setEnabled(false);
		
		btnNext.addActionListener(e-> btnNext_Action());
		btnApply.addActionListener(e-> btnApply_Action());		
	}
	
	private void btnNext_Action(){
		pnlLanguageSetting.applyLanguage();
		WindowManager.updateLanguage();

		pnlLanguageSetting.setVisible(false);		
		pnlWeatherSetting.setVisible(true);
		// updateUI refreshes the weather panel, which was hidden while the language changed.
		pnlWeatherSetting.updateUI();
                
		btnApply.setEnabled(true);
		btnNext.setEnabled(false);
		
		this.revalidate();
	}
	
	private void btnApply_Action(){
		pnlWeatherSetting.applyChanged();
		this.dispose();
		
		// Deferring the reload and window opening with invokeLater lets the current event finish
		// after dispose before the main windows appear.
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				App.reloadDictionary();		
				CalendarDC.openAllWindows();
			}
		});
		
	}
		
	public String getKey() {		
		return UIUtil.getControlPath(this, AppUtil.decrypt(""));
	}

}
