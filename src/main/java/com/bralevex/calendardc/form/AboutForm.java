/*
 * Builds an information window whose labels are centred, given an icon and version text, skinned,
 * and then given a larger title font and a translucent background. The constructor's order
 * matters: the @Layout labels are never assigned in this class, so buildForm and
 * UIUtil.assignVariables must run before any label is touched, or the first label call throws a
 * NullPointerException that the catch only prints. The font and background come after
 * Skin.applySkin, so they are the last values set on those properties.
 */
package com.bralevex.calendardc.form;

import com.fss.dictionary.Dictionary;
import com.fss.swing.JXFrame;
import com.fss.swing.Skin;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.beryx.awt.color.ColorFactory;

public class AboutForm extends JXFrame {

    /**
     * The resource name is the class name with dots turned into slashes, e.g.
     * com.bralevex.calendardc.form.AboutForm becomes com/bralevex/calendardc/form/AboutForm; as a
     * field initializer it is loaded before the constructor body runs.
     */
    private Dictionary misc = AppUtil.getDictionary(StringUtil
            .replaceAll(this.getClass().getName(), ".", "/"));

    @Layout
    private JLabel lblIcon;
    @Layout
    private JLabel lblAppName;
    @Layout
    private JLabel lblVersion;
    @Layout
    private JLabel lblAuthor;
    @Layout
    private JLabel lblEmail;
    @Layout
    private JLabel lblPhone;
    @Layout
    private JLabel lblSkype;
    @Layout
    private JLabel lblWebsite;

    /**
     * Creates new form AboutForm
     */
    public AboutForm() {
        try {
            buildForm();
            
            UIUtil.assignVariables(this);

            // The icon is loaded at size 200.
            lblIcon.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 200));
            lblIcon.setHorizontalAlignment(SwingConstants.CENTER);

            lblAppName.setHorizontalAlignment(SwingConstants.CENTER);

            lblVersion.setHorizontalAlignment(SwingConstants.CENTER);
            lblVersion.setText(misc.getString(AppUtil.decrypt(""), "2.0.1",
                    ""));

            lblAuthor.setHorizontalAlignment(SwingConstants.CENTER);

            lblEmail.setHorizontalAlignment(SwingConstants.CENTER);

            lblPhone.setHorizontalAlignment(SwingConstants.CENTER);

            lblSkype.setHorizontalAlignment(SwingConstants.CENTER);

            lblWebsite.setHorizontalAlignment(SwingConstants.CENTER);

            Skin.applySkin(this);

            this.lblAppName.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 24)); // NOI18N

            // 0.8f is the opacity passed with the colour, so the background is 80 percent opaque.
            Color bgColor = ColorFactory.web(
                    "", 0.8f);
            this.setBackground(bgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getKey() {
        // The path identifies this form through UIUtil using a decrypted name.
        return UIUtil.getControlPath(this, AppUtil.decrypt(""));
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String args[]) {
        // Standalone entry point that opens the window on its own.
        AboutForm frm = new AboutForm();
        frm.setVisible(true);
    }
}
