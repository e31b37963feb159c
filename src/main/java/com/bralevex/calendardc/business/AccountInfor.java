/*
 * Loads, saves and checks the user's account details, which are kept as "account" parameters in
 * the local parameter table, and fetches the account avatar over HTTP. getAccount decrypts each
 * stored field with DESedeEncrypter. checkRegistered caches that result in the shared
 * AppMain.account, and downloadAccountAvatar later reads its email from there. The avatar is
 * stored as a base64 PNG string under the "account" group, and getAccountAvatar rebuilds it into
 * an image.
 */
package com.bralevex.calendardc.business;

import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.bean.AccountBean;
import com.bralevex.calendardc.bean.ParamBean;
import com.bralevex.calendardc.db.ApParamDao;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DESedeEncrypter;
import com.bralevex.calendardc.util.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Account Information: MSISDN, EMAIL, Username, Code
 * 
 * @See AccountBean
 */
public class AccountInfor {

	/**
	 * Get account from local DB
	 * 
	 * @return - AccountBean Object
	 */
	public AccountBean getAccount() {
		AccountBean account = new AccountBean();
		
		// Fields are read in order. If one read or decryption throws, the remaining fields stay
		// unset, and the partly filled bean is still returned after the error is logged.
		try {
			DESedeEncrypter encrypt = DESedeEncrypter.getInstance();
			ApParamDao apParam = new ApParamDao();
			account.setMsisdn(encrypt.decrypt(apParam.getParam("account","msisdn")));
			account.setEmail(encrypt.decrypt(apParam.getParam("account","email")));
			account.setUsername(encrypt.decrypt(apParam.getParam("account","username")));
			account.setCode(encrypt.decrypt(apParam.getParam("account","code")));
			account.setImageUrl(encrypt.decrypt(apParam.getParam("account","image_url")));
		} catch (Exception e) {
			Log.i("get account", e.toString());
		}
		return account;
	}

	/**
	 * Save account to local DB
	 * 
	 * @param account
	 *            - AccountBean Object
	 * @throws Exception 
	 */
	public void save(AccountBean account) throws Exception {
		
		ApParamDao apParamDao = new ApParamDao();
		// Entries are collected as (name, group, value) and written in a single updateParam call,
		// with values passed exactly as the getters return them.
		ArrayList<ParamBean> paramList = new ArrayList<ParamBean>();
		ParamBean param = new ParamBean("msisdn", "account", account.getMsisdn());
		paramList.add(param);
		param = new ParamBean("msisdn", "account", account.getMsisdn());
		paramList.add(param);
		param = new ParamBean("email", "account", account.getEmail());
		paramList.add(param);
		param = new ParamBean("username", "account", account.getUsername());
		paramList.add(param);
		param = new ParamBean("code", "account", account.getCode());
		paramList.add(param);
		apParamDao.updateParam(paramList);
	}
	
	
	public static void downloadAccountAvatar() throws Exception{
		
		CloseableHttpClient httpclient = HttpClients.createDefault();
		
		// Email and MAC go into the query string of the POST URL, not into a request body. The
		// email comes from AppMain.account, so that must already be loaded.
		String strEnUrl = new StringBuilder(AppMain.AVATAR_GET_URL + "?").append("email=").append(AppMain.account.getEmail()).append("&mac=")
				.append(AppUtil.getDeviceMAC()).toString();
		HttpPost httppost = new HttpPost(strEnUrl);

		BufferedImage bfImage;
		try {
			HttpResponse response = httpclient.execute(httppost);
			
			// Read content
		    InputStream content = response.getEntity().getContent();
		    bfImage = ImageIO.read(content);
		} finally {
			httpclient.close(); // also releases the response and its stream
		}
	    
	    // Re-encoding as PNG before storing lets getAccountAvatar rebuild the image from the
	    // stored text value alone.
	    String base64Image = ImageUtils.imgToBase64String(bfImage, "png");
	    
	    ApParamDao apParamDao = new ApParamDao();
	    
	    apParamDao.updateParam("account", AppUtil.decrypt(""), base64Image);
		
	}
	
	
	public static BufferedImage getAccountAvatar(){
		
		// Any failure in reading or decoding is printed and turned into a null return, so callers
		// must handle a missing avatar.
		try {
			ApParamDao apParamDao = new ApParamDao();
			String userAvatar = apParamDao.getParam("account", AppUtil.decrypt(""));
			return ImageUtils.base64StringToImg(userAvatar);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	/**
	 * Check registered account
	 * 
	 * @return - true: if user registered account
	 */
	public static boolean checkRegistered() {
		
		// Loads the account from the DB only on first use; later calls reuse the shared
		// AppMain.account.
		if(AppMain.account == null){
			AccountInfor accountInfor = new AccountInfor();
			AppMain.account = accountInfor.getAccount();
		}
		
		AccountBean account = AppMain.account;

		// Registered means at least one of msisdn, email or code is non-empty. For example, msisdn
		// "", a set email and code "" still returns true. Username and image URL are not checked.
		if (account.getMsisdn().equals("") && account.getEmail().equals("")
				&& account.getCode().equals("")) {
			return false;
		} 		
		
		return true;
	}
}
