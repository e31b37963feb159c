/*
 * Static helpers shared across the desktop client, covering account checks, dictionary loading,
 * HTTP calls, device address lookup, conversions, encryption wrappers and Swing dialogs. Account
 * state lives in AppMain.account, which loadAccount fills once and checkRegistered reads, while
 * getDeviceMAC keeps the result of getAddress in macAddress so the interfaces are scanned again
 * only while that result is null or empty. postContent, getContent and postErrorLog log their
 * failures and return an empty string instead of throwing, so callers must test for "" rather than
 * catch. Every dialog helper shows the title CalendarDC.
 */
package com.bralevex.calendardc.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fss.dictionary.DefaultDictionary;
import com.fss.dictionary.Dictionary;
import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.bean.AccountBean;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.business.AccountInfor;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.db.QuotationDao;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.task.LogAsyncTask;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Shared content font, created at class load as 14-point plain Tahoma.
     */
    private static Font fontContent = new Font("Tahoma", Font.PLAIN, 14);
    private static String uniqueID = null;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Cache for getDeviceMAC; starting as "" makes the first call run the interface scan.
     */
    private static String macAddress = "";

    /**
     * Fills AppMain.account only while it is null, so repeated calls reuse the first account
     * loaded through AccountInfor.
     */
    public static void loadAccount() {
        if (AppMain.account == null) {
            AccountInfor accountInfor = new AccountInfor();
            AppMain.account = accountInfor.getAccount();
        }
    }

    /**
     * Never returns null: a missing or unreadable file yields an empty Dictionary. The map is
     * created inside each call, so every call loads the file again.
     */
    public static Dictionary getDictionary(String key) {
        LinkedHashMap mapCache = new LinkedHashMap();
        // Builds the resource path from the key and the current language, e.g. key "main" with
        // language "EN" gives "resource/mainEN.txt".
        String dicKey = getDictionaryBase() + key + DefaultDictionary.getCurrentLanguage() + ".txt";
        Dictionary dic = getCachedResource(dicKey, mapCache);
        if (dic == null) {
            return new Dictionary();
        } else {
            return dic;
        }
    }

    public static String getDictionaryBase() {
        return "resource/";
    }

    /**
     * Returns the map entry when present, otherwise loads the Dictionary and stores it under the
     * same key.
     */
    private static Dictionary getCachedResource(String strKey, LinkedHashMap mapCache) {
        Dictionary dic = (Dictionary) mapCache.get(strKey);
        if (dic == null) {
            try {
                dic = new Dictionary(strKey, false);

                mapCache.put(strKey, dic);
            } catch (FileNotFoundException ex) {
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return dic;
    }

    public static boolean checkInternetConnection() {
        return false;
    }

    /**
     * Registered means the loaded account has a non-empty email; this needs getEmail to return a
     * non-null value.
     */
    public static boolean checkRegistered() {
        loadAccount();
        if (AppMain.account.getEmail().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the shared font; the null branch builds an 18-point replacement.
     */
    public static Font getFontContent() {
        if (fontContent == null) {
            fontContent = new Font("Tahoma", Font.PLAIN, 18);
        }
        return fontContent;
    }

    /**
     * Sends params as a UTF-8 form POST and returns the raw JSON body only when its "code", or
     * failing that its "status", equals one of the two success codes. A failed request, a non-JSON
     * body or a rejected code is logged and returns "", so the declared exception is not used for
     * these cases.
     */
    public static String postContent(String urlLink, HashMap<String, String> params) throws Exception {
        InputStream content = null;
        try {
            HttpClient httpclient = createTrustAllHttpClientBuilder().build();
            HttpPost httppost = new HttpPost(urlLink);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            // Each map entry becomes one form field; a null params map throws here and ends in the
            // catch below.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                nameValuePairs.add(new BasicNameValuePair(key, value));
            }
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            //Execute and get the response.
            HttpResponse response = httpclient.execute(httppost);
            content = response.getEntity().getContent();
            String result = AppUtil.inputStreamAsString(content);
            JSONObject obj = new JSONObject(result);
            // "code" is checked before "status", so when both are present only "code" decides the
            // outcome.
            if (obj.has("code")) {
                if (!obj.opt("code").toString().equals(ApParam.SUCCESS_REPONSE_CODE) && !obj.opt("code").toString().equals(ApParam.SUCCESS_REPONSE_CODE2)) {
                    throw new Exception("Having error when signin!");
                }
                return result;
            } else if (obj.has("status")) {
                if (!obj.opt("status").toString().equals(ApParam.SUCCESS_REPONSE_CODE) && !obj.opt("status").toString().equals(ApParam.SUCCESS_REPONSE_CODE2)) {
                    throw new Exception("Having error when signin!");
                }
                return result;
            } else {
                throw new Exception("Having error when signin!");
            }
        } catch (Exception e) {
            Log.d("postContent", e);
        } finally {
            if (content != null) {
                content.close();
            }
        }
        return "";
    }

    /**
     * GET counterpart of postContent that returns the body as is, with no JSON check; any failure
     * is logged and gives "".
     */
    public static String getContent(String urlLink) throws Exception {
        InputStream content = null;
        try {
            HttpClient httpclient = createTrustAllHttpClientBuilder().build();

            //Execute and get the response.
            HttpGet httpGet = new HttpGet(urlLink);

            HttpResponse response = httpclient.execute(httpGet);
            content = response.getEntity().getContent();
            return AppUtil.inputStreamAsString(content);
        } catch (Exception e) {
            Log.d("getContent", e);
        } finally {
            if (content != null) {
                content.close();
            }
        }
        return "";
    }

    /**
     * Wraps the error text in a LogAsyncTask and calls start on it, without reading any result
     * here.
     */
    public static void createErrorLogTask(String error) {
        LogAsyncTask regTask = new LogAsyncTask(error);
        regTask.start();
    }

    /**
     * Posts the error text as the single form field "error" over HTTPS and returns the response
     * body only on HTTP 200 with a success "code". Any other status, a body without "code", a
     * non-HTTPS URL (the cast fails) or a network error leaves the result as "".
     */
    public static String postErrorLog(final String error) {
        String content = "";
        InputStream stream = null;
        OutputStream wr = null;
        try {
            DESedeEncrypter.getInstance();
            String urlLink = "https://calendar-app.example/api/app_action_log.php";
            URL url = new URL(urlLink);
            URLConnection connection = url.openConnection();
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;

            // set connection output to true
            httpsConnection.setDoOutput(true);

            // instead of a GET, we're going to send using method="POST"
            // 5000 milliseconds = 5 seconds
            httpsConnection.setConnectTimeout(5000);
            // Only the connect step has a timeout set here; reading the response uses the
            // connection's default.
            httpsConnection.setRequestMethod("POST");
            httpsConnection.setRequestProperty(decrypt(""), decrypt(""));
            httpsConnection.setRequestProperty(decrypt(""), decrypt(""));
            httpsConnection.setRequestProperty(decrypt(""), decrypt(""));
            httpsConnection.setRequestProperty(decrypt(""), decrypt(""));
            httpsConnection.connect();
            wr = connection.getOutputStream();
            // The error text is appended after "error=" exactly as given, without any encoding
            // step.
            String paramsString = "error=" + error;
            wr.write(paramsString.getBytes("UTF-8"));
            wr.flush();
            wr.close();

            // handle the response
            int status = httpsConnection.getResponseCode();
            // Non-200 responses skip parsing entirely and keep content as "".
            if (status == HttpsURLConnection.HTTP_OK) {
                stream = new BufferedInputStream(httpsConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                StringBuilder result = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                JSONObject obj = new JSONObject(result.toString());
                // getString throws when "code" is missing, which the catch below turns into an
                // empty result.
                if (obj.getString("code").equals(ApParam.SUCCESS_REPONSE_CODE) || obj.getString("code").equals(ApParam.SUCCESS_REPONSE_CODE2)) {
                    content = result.toString();
                } else {
                    throw new Exception("Having error!");
                }
            }

        } catch (Exception e) {
            Log.d("postErrorLog", e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (wr != null) {
                    wr.close();
                }
            } catch (IOException e) {
            }
        }
        return content;
    }

    /**
     * Creates an event with empty content and time, type "0", and the default time zone's raw
     * offset as hours and minutes.
     */
    public static DateEvent initDefaultEvent() {
        DateEvent event = new DateEvent();
        event.strContent = "";
        event.strTime = "";
        event.strType = "0";
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset excludes daylight saving. E.g. 25,200,000 ms becomes 420 minutes, so hrs
        // is 7 and mins is 0 before padding.
        int TimeZoneOffset = timeZone.getRawOffset() / (1000 * 60);
        int hrs = TimeZoneOffset / 60;
        int mins = TimeZoneOffset % 60;
        event.strTimeZone = StringUtil.lpad(Integer.toString(hrs), 2, '0') + ":" + StringUtil.lpad(Integer.toString(mins), 2, '0');
        return event;
    }

    public static String getAvatarImageUrl(AccountBean account, String mac) {

        return AppMain.AVATAR_GET_URL + "?email=" + account.getEmail() + "&mac=" + mac;
    }

    /**
     * Treats duration as minutes: 135 gives "2h15'", 60 gives "1h", 45 gives "45'", and 0 or a
     * negative value gives "".
     */
    public static String formatDurationDisplay(long duration) {
        long hour = duration / 60;
        String result = "";
        if (hour > 0) {
            result = hour + "h";
        }
        long minute = duration % 60;
        if (minute > 0) {
            result += minute + "\'";
        }
        return result;
    }

    /**
     * Produces the exception message, then ":\n", then one stack element per line. A null message
     * prints as "null", and null or empty elements leave only that first line.
     */
    public static String getErrorTrace(Exception e, StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();

        sb.append(e.getMessage());
        sb.append(":\n");

        if (elements != null && elements.length > 0) {
            for (StackTraceElement element : elements) {
                sb.append(element.toString());
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Retries the scan on every call while the cached value is null or empty, so a failed lookup
     * is not remembered.
     */
    public static String getDeviceMAC() {
        if (macAddress == null || macAddress.isEmpty()) {
            macAddress = getAddress("mac");
        }
        return macAddress;
    }

    /**
     * Scans all interfaces for a site-local IPv4 address and returns it either as text or as the
     * owning interface's hardware address, depending on addressType. Returns null when no such
     * address is found and "" when addressType matches neither branch or a lookup throws.
     */
    public static String getAddress(String addressType) {
        String address = "";
        InetAddress lanIp = null;
        try {

            String ipAddress = null;
            Enumeration<NetworkInterface> net = NetworkInterface.getNetworkInterfaces();

            while (net.hasMoreElements()) {
                NetworkInterface element = net.nextElement();
                Enumeration<InetAddress> addresses = element.getInetAddresses();
                // Skips interfaces with no hardware address or whose first three bytes match a
                // prefix in isVMMac; the hardware address is fetched again on each check.
                while (addresses.hasMoreElements() && element.getHardwareAddress() != null && element.getHardwareAddress().length > 0 && !isVMMac(element.getHardwareAddress())) {
                    InetAddress ip = addresses.nextElement();
                    if (ip instanceof Inet4Address) {
                        // Later matches overwrite earlier ones, so the last qualifying address in
                        // enumeration order is used.
                        if (ip.isSiteLocalAddress()) {
                            ipAddress = ip.getHostAddress();
                            lanIp = InetAddress.getByName(ipAddress);
                        }
                    }
                }
            }

            if (lanIp == null) {
                return null;
            } else {
                if (addressType.equals(decrypt(""))) {
                    address = lanIp.toString().replaceAll("^/+", "");
                    return address;
                } else if (addressType.equals(decrypt(""))) {
                    address = getMacAddress(lanIp);
                    return address;
                } else {
                    // Caught by the final catch below, so an unknown type returns "" instead of
                    // propagating.
                    throw new Exception("Specify \"ip\" or \"mac\"");
                }
            }
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (SocketException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return address;
    }

    /**
     * Formats the interface's hardware bytes as two-digit uppercase hex joined by dashes, e.g.
     * bytes 0x1A, 0x2B, 0x3C give "1A-2B-3C". A null interface throws NullPointerException, which
     * is not caught here and reaches getAddress's catch.
     */
    private static String getMacAddress(InetAddress ip) {
        String address = null;
        try {
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);
            byte[] mac = network.getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
            address = sb.toString();
            return address;
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return address;
    }

    /**
     * Returns true on the first prefix whose three bytes equal the first three bytes of mac; a
     * null mac is not matched.
     */
    private static boolean isVMMac(byte[] mac) {
        if (null == mac) {
            return false;
        }
        byte invalidMacs[][] = {
            {(byte) 0x00, (byte) 0x05, (byte) 0x69},
            {(byte) 0x00, (byte) 0x1C, (byte) 0x14},
            {(byte) 0x00, (byte) 0x0C, (byte) 0x29},
            {(byte) 0x00, (byte) 0x50, (byte) 0x56},
            {(byte) 0x08, (byte) 0x00, (byte) 0x27},
            {(byte) 0x0A, (byte) 0x00, (byte) 0x27},
            {(byte) 0x00, (byte) 0x03, (byte) 0xFF},
            {(byte) 0x00, (byte) 0x15, (byte) 0x5D}
        };

        for (byte[] invalid : invalidMacs) {
            if (invalid[0] == mac[0] && invalid[1] == mac[1] && invalid[2] == mac[2]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the stream as UTF-8 line by line and rejoins the lines with "\n", dropping the
     * trailing newline, e.g. lines "a" and "b" give "a\nb". An empty stream gives "". Both the
     * reader and the passed stream are closed here, so callers cannot reuse the stream.
     */
    public static String inputStreamAsString(InputStream stream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream, "utf-8"));

        try {
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            // Only a result longer than one character is trimmed, so a single empty line comes
            // back as "\n".
            if (result.length() > 1) {
                return result.substring(0, result.length() - 1);
            } else {
                return result;
            }
        } finally {
            if (br != null) {
                br.close();
            }
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Uses Apache Commons Validator's shared instance; a null address is reported as invalid.
     */
    public static boolean isValidEmailAddress(String email) {
        EmailValidator validator = EmailValidator.getInstance();
        return validator.isValid(email);
    }

    /**
     * Jackson maps each bean property to a snake_case key, e.g. property startTime becomes key
     * "start_time".
     */
    public static ContentValues beanToContentValues(Object bean) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        return objectMapper.convertValue(bean, ContentValues.class);
    }

    /**
     * Inserts "_" between a lowercase letter and the following run of capitals, then lowercases
     * everything: "userName" gives "user_name", and "getHTTPCode" gives "get_httpcode" because the
     * whole capital run is taken as one group.
     */
    public static String camelToSnake(String str) {
        // Regular Expression
        String regex = "([a-z])([A-Z]+)";

        // Replacement string
        String replacement = "$1_$2";

        // Replace the given regex
        // with replacement string
        // and convert it to lower case.
        str = str.replaceAll(regex, replacement).toLowerCase();

        // return string
        return str;
    }

    /**
     * Any encryption failure is swallowed and yields "".
     */
    public static String encrypt(String input) {
        try {
            DESedeEncrypter encrypt = DESedeEncrypter.getInstance();
            return encrypt.encrypt(input);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Unlike encrypt, a failure here yields null, so callers must handle null.
     */
    public static String decrypt(String input) {
        try {
            DESedeEncrypter encrypt = DESedeEncrypter.getInstance();
            return encrypt.decrypt(input);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reads the language setting through ParamsUtil and falls back to "VN" when it is null, empty,
     * or the lookup throws before assigning.
     */
    public static String getAppLanguage() {
        String language = "VN";
        try {
            language = ParamsUtil.getStringValue(decrypt(""), decrypt(""));
            if (language == null || (language != null && language.isEmpty())) {
                language = "VN";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    /**
     * Returns a plain HttpClients.custom() builder; both HTTP helpers build a new client from it
     * on each request.
     */
    public static HttpClientBuilder createTrustAllHttpClientBuilder() {
        // Uses the default certificate and host name verification
        return HttpClients.custom();
    }

    /**
     * Returns a random stored quotation in the app language, decrypted with CryptorEngine and
     * passed through StringUtil.replaceAll. Returns "" when ten or fewer quotations exist or
     * anything throws.
     */
    public static String getIdiom() {
        try {
            String lang = getAppLanguage();
            // Maps "VN" to "vi" for the DAO lookup; any other language code is passed unchanged.
            if (lang.equals("VN")) {
                lang = "vi";
            }
            QuotationDao dao = new QuotationDao();
            ArrayList<String> lines = dao.loadAllQuotations(lang);
            if (lines.size() <= 10) {
                return "";
            }
            Random r = new Random();
            int iIdx = r.nextInt(lines.size() - 1);
            String quotation = lines.get(iIdx);
            return StringUtil.replaceAll(CryptorEngine.decrypt(quotation, true), "\\n", "\n");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Converts a length in "cm", "mm" or "pixel" to pixels at the given resolution, e.g. 2.54 cm
     * or 25.4 mm at 96 dpi gives 96. An unknown unit returns -1, and a null unit makes the switch
     * throw, which the catch also turns into -1.
     */
    public static int convertToPixel(double orgValue, String unit, int resolution) {
        try {
            switch (unit) {
                case "cm":
                    return centimeterToPixel(orgValue, resolution);
                case "mm":
                    double value = orgValue / 10;
                    return centimeterToPixel(value, resolution);
                case "pixel":
                    return (int) orgValue;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Divides by 2.54 to get inches, multiplies by dpi and rounds to the nearest pixel, e.g. 1 cm
     * at 300 dpi gives 118.
     */
    public static int centimeterToPixel(double centimeter, int dpi) {
        double inches = centimeter / 2.54;
        return (int) Math.round(inches * dpi);
    }

    /**
     * Scales by screen dpi over 72 and truncates, e.g. 12 points at 96 dpi gives 16.
     */
    public static int convertPointsToPixels(float points) {
        int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        return (int) (points * (dpi / 72.0));
    }

    /**
     * Parses a comma list into keys mapped to 1, e.g. "3,,5" stores keys 3 and 5. Empty items are
     * skipped, but spaces or non-numeric items throw NumberFormatException to the caller.
     */
    public static SparseIntArray<Integer> valuesToHashMap(String value) {
        String[] values = value.split(",");
        SparseIntArray<Integer> result = new SparseIntArray<>();
        for (String val : values) {
            if (!val.isEmpty()) {
                result.put(Integer.parseInt(val), 1);
            }
        }
        return result;
    }

    /**
     * Returns a new random UUID as a 36-character string.
     */
    public static synchronized String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Shows a Yes/No dialog with the help icon; if the icon or dialog throws, it returns NO_OPTION
     * without asking the user.
     */
    public static int showConfirmDialog(String message) {
        try {
            ImageIcon icon = ImageUtils.getIcon("images/help_48.png", 48);
            return JOptionPane.showConfirmDialog(null, message, "CalendarDC", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, icon);
        } catch (Exception ex) {
            return JOptionPane.NO_OPTION;
        }
    }

    /**
     * Same dialog with a parent component; the title is still fixed to CalendarDC and the buttons
     * to Yes/No.
     */
    public static int showConfirmDialog(Component parent, String message, String title, int type) {
        try {
            ImageIcon icon = ImageUtils.getIcon("images/help_48.png", 48);
            return JOptionPane.showConfirmDialog(parent, message, "CalendarDC", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, icon);
        } catch (Exception ex) {
            return JOptionPane.NO_OPTION;
        }
    }

    /**
     * Shows an information-icon message under the title CalendarDC using the given message type;
     * failures are swallowed and nothing is shown.
     */
    public static void showMessageDialog(Component parent, String messsage, String title, int type) {
        try {
            ImageIcon icon = ImageUtils.getIcon("images/information-48.png", 48);
            JOptionPane.showMessageDialog(parent, messsage, "CalendarDC", type, icon);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the exception itself as the dialog message, so JOptionPane displays its string form.
     */
    public static void showMessageDialog(Component parent, Exception messsage, String title, int type) {
        try {
            ImageIcon icon = ImageUtils.getIcon("images/information-48.png", 48);
            JOptionPane.showMessageDialog(parent, messsage, "CalendarDC", type, icon);
        } catch (Exception e) {
        }
    }

    /**
     * Parentless information dialog; failures are swallowed.
     */
    public static void showMessageDialog(String messsage) {
        try {
            ImageIcon icon = ImageUtils.getIcon("images/information-48.png", 48);
            JOptionPane.showMessageDialog(null, messsage, "CalendarDC", JOptionPane.INFORMATION_MESSAGE, icon);
        } catch (Exception e) {
        }
    }

    /**
     * Parentless information dialog that displays the exception's string form.
     */
    public static void showMessageDialog(Exception messsage) {
        try {
            ImageIcon icon = ImageUtils.getIcon("images/information-48.png", 48);
            JOptionPane.showMessageDialog(null, messsage, "CalendarDC", JOptionPane.INFORMATION_MESSAGE, icon);
        } catch (Exception e) {
        }
    }

}
