/*
 * Shows two toggles whose on/off state mirrors two boolean settings held by ParamsUtil. The
 * constructor builds the form and fetches both toggles from the form data. It switches a toggle
 * off when its stored value is false, then attaches listeners that save each new state. Because
 * the listeners are attached only after loading, the initial setOn(false) calls are not written
 * back.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.Toggle;
import com.bralevex.calendardc.listener.ToggleListener;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.StringUtil;

public class SynchronizingSettingPanel extends JXPanel {
 private Toggle tgSyncEvent;
 private Toggle tgSyncNote;

	public SynchronizingSettingPanel() {
		try {
			buildForm();
			
			// Toggles are looked up in formData, which buildForm fills, so these lookups must
			// follow buildForm.
			tgSyncEvent = (Toggle) formData.getControl(AppUtil.decrypt(""));
			tgSyncNote = (Toggle) formData.getControl(AppUtil.decrypt(""));
			
			boolean isSyncEvent = ParamsUtil.getBooleanValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
			// Only the false case is acted on; a true value leaves the toggle as the form built
			// it.
			if (!isSyncEvent) {
				tgSyncEvent.setOn(false);
			}
			boolean isSyncNote = ParamsUtil.getBooleanValue(AppUtil.decrypt(""), AppUtil.decrypt(""));
			if (!isSyncNote) {
				tgSyncNote.setOn(false);
			}

			tgSyncEvent.addToggleListener(new ToggleListener() {
				
				@Override
				public void beforeSwitching(boolean status) {

				}
				
				@Override
				public void afterSwitching(boolean status) {
					try {
						// Saves the new state after each switch; on failure the stack trace is
						// printed and error00004 is shown with the exception's message or its
						// string form.
						ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), status);
					} catch (Exception e) {
						
						e.printStackTrace();
						
						AppUtil.showMessageDialog(App.getString("error00004", StringUtil.nvl(e.getMessage(), e.toString())));
					}
				}
			});
			
			tgSyncNote.addToggleListener(new ToggleListener() {
				
				@Override
				public void beforeSwitching(boolean status) {

				}
				
				@Override
				public void afterSwitching(boolean status) {
					try {
						ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), status);
					} catch (Exception e) {
						
						e.printStackTrace();
						
						AppUtil.showMessageDialog(App.getString("error00004", StringUtil.nvl(e.getMessage(), e.toString())));
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void decorateUI() {
	}
}
