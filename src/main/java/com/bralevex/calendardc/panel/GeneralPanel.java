/*
 * Settings panel with three toggles taken from the form that buildForm creates. Each starts from a
 * value stored through ParamsUtil and is switched off only when that value is false; festival and
 * quotation default to true. After a switch, each listener saves the new state. The festival and
 * quotation toggles also update the ApParam flags and re-init and repaint the block and month
 * widgets. The version toggle only saves. Errors in a listener are shown in a dialog, while errors
 * during setup are only printed.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.Toggle;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.listener.ToggleListener;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.StringUtil;

public class GeneralPanel extends JXPanel {
	private Toggle tgDisplayFestival, tgDisplayQuotation, tgCheckVersion;
	
	public GeneralPanel() {
		try {
			// Must run first: the toggles are looked up in formData, which buildForm fills.
			buildForm();
			this.tgDisplayFestival = (Toggle)this.formData.getControl(AppUtil.decrypt(""));
			this.tgDisplayQuotation = (Toggle)this.formData.getControl(AppUtil.decrypt(""));
			this.tgCheckVersion = (Toggle)this.formData.getControl(AppUtil.decrypt(""));
			boolean displayFestival = ParamsUtil.getBooleanValue(AppUtil.decrypt(""), "festival", true);
			if(!displayFestival)
				this.tgDisplayFestival.setOn(false);
			
			boolean displayQuotation = ParamsUtil.getBooleanValue(AppUtil.decrypt(""), "quotation", true);
			if(!displayQuotation)
				this.tgDisplayQuotation.setOn(false);
			
			boolean checkingVersion = ParamsUtil.getBooleanValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
			if(!checkingVersion)
				this.tgCheckVersion.setOn(false);
			
			// beforeSwitching is left empty; all work runs after the switch, so isOn is the new
			// state.
			this.tgDisplayFestival.addToggleListener(new ToggleListener(){
				public void beforeSwitching(boolean isOn){
					
				}
				public void afterSwitching(boolean isOn){
					try{
						// Order matters: save first, then set the runtime flag, then refresh the
						// widgets so initQuotation sees the new flag.
						ParamsUtil.setValue("display", "festival", isOn);
						ApParam.isDisplayFestival = isOn;
						// A widget that is not open is null and is skipped.
						if(WidgetManager.blockWidget != null){
							WidgetManager.blockWidget.initQuotation();
							WidgetManager.blockWidget.repaint();
						}
						if(WidgetManager.monthCalendarWidget != null){
							WidgetManager.monthCalendarWidget.initQuotation();
							WidgetManager.monthCalendarWidget.repaint();
						}
					} catch(Exception ex){
						ex.printStackTrace();
						AppUtil.showMessageDialog(App.getString("error00004", StringUtil.nvl(ex.getMessage(), ex.toString())));
					}
					
				}
			});
			
			this.tgDisplayQuotation.addToggleListener(new ToggleListener(){
				public void beforeSwitching(boolean isOn){
					
				}
				public void afterSwitching(boolean isOn){
					try{
						// Same sequence as the festival toggle, with the quotation key and flag.
						ParamsUtil.setValue("display", "quotation", isOn);
						ApParam.isDisplayQuotation = isOn;
						if(WidgetManager.blockWidget != null){
							WidgetManager.blockWidget.initQuotation();
							WidgetManager.blockWidget.repaint();
						}
						if(WidgetManager.monthCalendarWidget != null){
							WidgetManager.monthCalendarWidget.initQuotation();
							WidgetManager.monthCalendarWidget.repaint();
						}
					} catch(Exception ex){
						ex.printStackTrace();
						AppUtil.showMessageDialog(App.getString("error00004", StringUtil.nvl(ex.getMessage(), ex.toString())));
					}
					
				}
			});
			
			this.tgCheckVersion.addToggleListener(new ToggleListener(){
				public void beforeSwitching(boolean isOn){
					
				}
				public void afterSwitching(boolean isOn){
					try{
						// Only stored; no runtime flag or widget is updated here.
						ParamsUtil.setValue("checking", "new_version", isOn);
					} catch(Exception ex){
						ex.printStackTrace();
						AppUtil.showMessageDialog(App.getString("error00004", StringUtil.nvl(ex.getMessage(), ex.toString())));
					}					
				}
			});
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
