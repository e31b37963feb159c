/*
 * Shows and submits the user's registration details: name, email, mobile number and code. The
 * constructor builds the form, binds the annotated fields, decorates the text fields and help
 * link, loads the stored account through fillData and then wires the register button. Registering
 * validates on the calling thread, then posts the fields as a URL-encoded form on a background
 * thread and matches the reply against a random request sequence. On success it saves the account
 * with every value encrypted and leaves the shared AppMain.account holding the plain values.
 * Dialogs raised by the worker go through SwingUtilities.invokeLater, and the processing indicator
 * runs for the whole request.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.JXFrame;
import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Dictionary;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.annotation.Properties;
import com.bralevex.calendardc.bean.AccountBean;
import com.bralevex.calendardc.business.AccountInfor;
import com.bralevex.calendardc.control.LinkLabel;
import com.bralevex.calendardc.control.TransProcessingIcon;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.panel.RoundedIconTextField;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DESedeEncrypter;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;

public class AccountForm extends JXFrame {

    /**
     * Not assigned in this class; the validation and server messages read from it, while the hints
     * and help text use the inherited getDictionary().
     */
    @Dictionary
    private com.fss.dictionary.Dictionary dictionary;

    @Control
    private RoundedIconTextField txtName;
    @Control
    private RoundedIconTextField txtEmail;
    @Control
    private RoundedIconTextField txtMobile;
    @Control
    private RoundedIconTextField txtCode;
    @Control
    private JButton btnReg;
    @Control
    private JButton btnClose;

    @Layout
    private JLabel accountIcon;
    @Control
    private LinkLabel lblHelp;

    /**
     * Supplies the Width and Height read by decorateUI; both must parse as integers, or decorateUI
     * throws NumberFormatException.
     */
    @Properties
    private com.fss.dictionary.Dictionary config;

    /**
     * The explicit null initializer runs after the JXFrame constructor, so the indicator has to be
     * assigned by the calls inside this class's constructor.
     */
    @Control
    private TransProcessingIcon pnlProcessing = null;

    /**
     * Creates new form AccountForm
     */
    public AccountForm() {
        try {
            buildForm();

            UIUtil.setScreenIcon(this);
            // Every annotated field is used only after this call, since none is assigned in this
            // class.
            UIUtil.assignVariables(this);

            txtName.setIconImage(ImageUtils.getIcon(AppUtil.decrypt(""), 36,
                    4, 1f));
            txtEmail.setIconImage(ImageUtils.getIcon(AppUtil.decrypt(""), 36,
                    4, 1f));
            txtMobile.setIconImage(ImageUtils.getIcon(AppUtil.decrypt(""), 36,
                    4, 1f));
            txtCode.setIconImage(ImageUtils.getIcon(AppUtil.decrypt(""), 36,
                    4, 1f));

            // The hints come from the inherited dictionary, not from the annotated dictionary
            // field.
            txtName.setHint(getDictionary().getString(AppUtil.decrypt("")));
            txtEmail.setHint(getDictionary().getString(AppUtil.decrypt("")));
            txtMobile.setHint(getDictionary().getString(AppUtil.decrypt("")));
            txtCode.setHint(getDictionary().getString(AppUtil.decrypt("")));

            lblHelp.setText(getDictionary().getString(AppUtil.decrypt("")));
            lblHelp.setForeground(Color.GRAY);
            lblHelp.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""),
                    16, .6f));
            // Opens the help page in the system browser; failures are only printed, and the form
            // stays open.
            lblHelp.addActionListener(e -> {
                try {
                    Desktop.getDesktop().browse(new URI("https://app-site.example/regapp/reg_help_vi.php"));
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (URISyntaxException e1) {
                    e1.printStackTrace();
                }
            });

            setResizable(false);

            // Closing only disposes the frame; nothing is saved.
            this.btnClose.addActionListener(e -> {
                dispose();
            });

            // Hover turns the link red and leaving restores the grey it was given above.
            lblHelp.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    lblHelp.setForeground(Color.RED);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    lblHelp.setForeground(Color.GRAY);
                }
            });

            // Runs before the register listener is added, so if loading the stored account throws,
            // the remaining setup steps are skipped and the catch only logs the exception.
            fillData();

            btnReg.addActionListener(e -> {
                btnReg_Action();
            });

            // Fixes the indicator at 60 by 60 and makes it transparent so it blends with the form.
            pnlProcessing.setMinimumSize(new Dimension(60, 60));
            pnlProcessing.setPreferredSize(new Dimension(60, 60));
            pnlProcessing.setMinimumSize(new Dimension(60, 60));
            pnlProcessing.setOpaque(false);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AccountForm", e);
        }
    }

    /**
     * Decorates each field, then sizes the frame from the Width and Height values in config.
     */
    public void decorateUI() {
        txtName.decorateUI();
        txtEmail.decorateUI();
        txtMobile.decorateUI();
        txtCode.decorateUI();

        Dimension dimension = new Dimension(
                Integer.parseInt(config.getString("Width")),
                Integer.parseInt(config.getString("Height")));
        this.setSize(dimension);
        this.setPreferredSize(dimension);
    }

    /**
     * Copies the stored account into the fields. When AppUtil reports a registration, email and
     * code become read-only, the register button is disabled and a stored avatar is shown;
     * otherwise, or if there is no avatar, the default image is used.
     */
    private void fillData() throws Exception {
        AccountInfor account = new AccountInfor();
        AccountBean acc = account.getAccount();
        txtName.setText(acc.getUsername());
        txtEmail.setText(acc.getEmail());
        txtMobile.setText(acc.getMsisdn());
        txtCode.setText(acc.getCode());

        if (AppUtil.checkRegistered()) {
            txtEmail.setEditable(false);
            txtCode.setEditable(false);
            btnReg.setEnabled(false);

            // Set avatar
            BufferedImage accountImage = AccountInfor.getAccountAvatar();
            if (accountImage != null) {
                // The avatar is scaled to 90, then given rounded corners on a white background.
                ImageIcon imageIcon = ImageUtils.getIcon(accountImage, 90);
                accountImage = ImageUtils.getRoundedCorner(
                        ImageUtils.imageIconToBufferedImage(imageIcon), 90,
                        Color.WHITE);
                accountIcon.setIcon(new ImageIcon(accountImage));
            } else {
                setDefaultAvatar();
            }
        } else {
            setDefaultAvatar();
        }
    }

    private void setDefaultAvatar() {
        try {
            // The corner radius equals the image width, so the image is rounded as far as the
            // width allows before being smoothly scaled to 90 by 90. Any failure is logged and the
            // icon is left as it was.
            BufferedImage accountImage = ImageIO.read(new File(
                    ImageUtils.getImageFolder() + "images/user_anonymous.png"));
            accountImage = ImageUtils.getRoundedCorner(accountImage,
                    accountImage.getWidth());
            accountIcon.setIcon(new ImageIcon(accountImage.getScaledInstance(90,
                    90, java.awt.Image.SCALE_SMOOTH)));
        } catch (Exception ex) {
            Log.d("setDefaultAvatar", ex);
        }
    }

    /**
     * Validation runs on the caller's thread, and the request runs on a new thread, so a slow
     * server does not block the event thread.
     */
    private void btnReg_Action() {
        if (!isValidate()) {
            return;
        }

        Thread regThread = new Thread() {
            @Override
            public void run() {
                try {
                    pnlProcessing.start();

                    HttpClientBuilder builder = HttpClientBuilder.create();
                    HttpClient httpclient = builder.build();
                    DESedeEncrypter encrypt = DESedeEncrypter.getInstance();
                    String strEnUrl = AppUtil.decrypt("");
                    HttpPost httppost = new HttpPost(strEnUrl);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                            3);
                    // The sequence is a value from 0 to 9999999, e.g. 4821, and the reply is
                    // searched for that value followed by a comma.
                    long lngRid = new SecureRandom().nextInt(10000000);
                    String strReqSeq = String.valueOf(lngRid);
                    // The type is "0" by default and "1" when the code field is disabled.
                    String strType = "0";
                    if (!txtCode.isEnabled()) {
                        strType = "1";
                    }
                    // Each parameter name comes from AppUtil.decrypt, and the values are added in
                    // this order.
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), strReqSeq));
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), txtMobile.getText()));
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), txtCode.getText()));
                    String strMac = AppUtil.getDeviceMAC();
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), strMac));
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), txtName.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), strType));
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), txtEmail.getText()));
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), "2.0.1"));
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), ApParam.appLanguage));
                    nameValuePairs.add(new BasicNameValuePair(AppUtil
                            .decrypt(""), ""));
                    // The form is encoded as UTF-8, so names and emails in any language are sent
                    // intact.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                            "utf-8"));
                    HttpResponse response = httpclient.execute(httppost);
                    InputStream content = response.getEntity().getContent();
                    String strResult = AppUtil.inputStreamAsString(content);

                    // With sequence 4821, a reply lacking "4821," fails and keeps the message set
                    // here; otherwise the text is cut to start at the match. Because "4821,0"
                    // contains "4821,", the check below can only succeed once the sequence was
                    // found.
                    int iPos = strResult.indexOf(strReqSeq + ",");
                    boolean result = true;
                    String errorMessage = "";
                    if (iPos < 0) {
                        txtName.requestFocus();
                        errorMessage = dictionary.getString(AppUtil
                                .decrypt(""));
                        result = false;
                    } else {
                        strResult = strResult.substring(iPos);
                    }

                    // Check error
                    if (strResult.indexOf(strReqSeq + ",0") > -1) {
                        if (!txtCode.getEditor().isEditable()) {
                            errorMessage = dictionary.getString(AppUtil
                                    .decrypt(""));
                        } else {
                            errorMessage = dictionary.getString(AppUtil
                                    .decrypt(""));
                        }
                        result = false;
                    }

                    if (result) {
                        // The account is saved with each field encrypted, then the same shared
                        // bean is reset to the plain text, so later readers of AppMain.account see
                        // unencrypted values.
                        AppMain.account = new AccountBean();
                        AppMain.account.setEmail(encrypt.encrypt(txtEmail
                                .getText()));
                        AppMain.account.setUsername(encrypt.encrypt(txtName
                                .getText()));
                        AppMain.account.setCode(encrypt.encrypt(txtCode
                                .getText()));
                        AppMain.account.setMsisdn(encrypt.encrypt(txtMobile
                                .getText()));

                        AccountInfor accountInfor = new AccountInfor();
                        accountInfor.save(AppMain.account);

                        AppMain.account.setEmail(txtEmail.getText());
                        AppMain.account.setUsername(txtName.getText());
                        AppMain.account.setCode(txtCode.getText());
                        AppMain.account.setMsisdn(txtMobile.getText());

                        // UI changes and dialogs are posted to the event thread because this code
                        // runs on the worker.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                btnReg.setEnabled(false);
                                AppUtil.showMessageDialog(
                                        AccountForm.this,
                                        dictionary.getString(AppUtil
                                                .decrypt("")),
                                        "CalendarDC",
                                        JOptionPane.INFORMATION_MESSAGE);
                            }
                        });
                    } else {
                        // Copied into a final local because errorMessage is reassigned, and the
                        // anonymous Runnable can only capture final or effectively final
                        // variables.
                        final String finalErrorMessage = errorMessage;
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                AppUtil.showMessageDialog(AccountForm.this,
                                        finalErrorMessage, "CalendarDC",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, including network or parse errors, is logged and shown as one
                    // generic message.
                    e.printStackTrace();
                    Log.d("reg", e);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.showMessageDialog(AccountForm.this,
                                    dictionary.getString(AppUtil.decrypt("")),
                                    "CalendarDC", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                } finally {
                    // Runs on success, on rejection and on exceptions, so the indicator always
                    // stops.
                    pnlProcessing.stop();
                }
            }
        };
        regThread.start();
    }

    public String getKey() {
        // The path identifies this form through UIUtil using a decrypted name.
        return UIUtil.getControlPath(this, AppUtil.decrypt(""));
    }

    /**
     * Checks in order: empty name (error1), empty email (error2), malformed email (error4), then
     * empty code (error3). Values are trimmed first, so blank input counts as empty. The first
     * failure focuses its field, shows the message and returns false; the mobile number is not
     * checked here.
     */
    private boolean isValidate() {
        if (txtName.getText().trim().isEmpty()) {
            txtName.requestFocus();
            AppUtil.showMessageDialog(this, dictionary.getString("error1"),
                    "CalendarDC", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (txtEmail.getText().trim().isEmpty()) {
            txtEmail.requestFocus();
            AppUtil.showMessageDialog(this, dictionary.getString("error2"),
                    "CalendarDC", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (!AppUtil.isValidEmailAddress(txtEmail.getText().trim())) {
            txtEmail.requestFocus();
            AppUtil.showMessageDialog(this, dictionary.getString("error4"),
                    "CalendarDC", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (txtCode.getText().trim().isEmpty()) {
            txtCode.requestFocus();
            AppUtil.showMessageDialog(this, dictionary.getString("error3"),
                    "CalendarDC", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
