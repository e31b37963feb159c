/*
 * Shows an about page: a centred application icon, name, version and contact labels, plus an
 * upgrade button that opens the account form. buildForm creates the components, and
 * UIUtil.assignVariables then binds them to the annotated fields. Every field access comes after
 * that binding. The version text depends on whether the account is registered. It is rebuilt
 * whenever the language changes. The name font is set separately by decorateUI, which callers
 * invoke after construction.
 */
package com.bralevex.calendardc.panel;

import com.fss.dictionary.Dictionary;
import com.fss.swing.JXPanel;
import com.fss.swing.Skin;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.business.AccountInfor;
import com.bralevex.calendardc.form.AccountForm;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AboutPanel extends JXPanel {
	private static final long serialVersionUID = 8452260187663437805L;
	
	/**
	 * The resource dictionary is looked up by this class's name with each dot replaced by a slash.
	 */
	private Dictionary misc = AppUtil.getDictionary(StringUtil.replaceAll(getClass().getName(), ".", "/"));
	@Layout
	private JLabel	lblIcon;
	@Layout
	private JLabel	lblAppName;
	@Layout
	private JLabel	lblVersion;
	@Layout
	private JLabel	lblAuthor;
	@Layout
	private JLabel	lblEmail;
	@Layout
	private JLabel	lblPhone;
	@Layout
	private JLabel	lblSkype;
	@Layout
	private JLabel	lblWebsite;
	@Control
	private JButton btnUpgrade;
	
	public AboutPanel() {
        try {
        	buildForm();
            // The annotated fields stay null until this call binds the built components to them,
            // so it must run before any of the setup below.
            UIUtil.assignVariables(this);
            
            // The icon path comes from AppUtil.decrypt and is passed to ImageUtils.getIcon
            // together with 160.
            lblIcon.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 160));
            lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
            lblAppName.setHorizontalAlignment(SwingConstants.CENTER);
            lblVersion.setHorizontalAlignment(SwingConstants.CENTER);
            displayVersion();
            lblAuthor.setHorizontalAlignment(SwingConstants.CENTER);
            lblEmail.setHorizontalAlignment(SwingConstants.CENTER);
            lblPhone.setHorizontalAlignment(SwingConstants.CENTER);
            lblSkype.setHorizontalAlignment(SwingConstants.CENTER);
            lblWebsite.setHorizontalAlignment(SwingConstants.CENTER);
            // Applied after every label is configured, so the skin acts on the finished panel.
            Skin.applySkin(this);
            btnUpgrade.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent event) {
					btnUpgrade_actionPerformed();
				}
			});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void updateLanguage() throws Exception {
		super.updateLanguage();
		
		// Runs after the superclass update so the version label is rebuilt with the current
		// language's "ProVersion" text.
		displayVersion();
	}
	
	private void displayVersion() {
		// Guards against a field that binding left unset, because this also runs during
		// construction.
		if (lblVersion == null) return;
		// Registered accounts get the localized "ProVersion" text in brackets after the version
		// number in the second argument. Unregistered accounts get the bare number. In both cases
		// the key comes from AppUtil.decrypt.
		if (AccountInfor.checkRegistered()){
			lblVersion.setText(misc.getString(AppUtil.decrypt(""), "2.0.1 (" + App.getString("ProVersion") + ")", ""));
		}else
			lblVersion.setText(misc.getString(AppUtil.decrypt(""), "2.0.1", ""));
	}

	public void btnUpgrade_actionPerformed() {
		// The account form is centred on screen before its decorateUI call.
		AccountForm frm = new AccountForm();
		UIUtil.centerForm(frm);
		frm.decorateUI();
	}

	public void decorateUI(){
		try{
			// The name label is enlarged to bold 24 point. Any failure is only printed.
			lblAppName.setFont(new Font("Tahoma", Font.BOLD, 24));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
