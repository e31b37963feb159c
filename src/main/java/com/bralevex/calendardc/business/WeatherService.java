/*
 * Fetches current weather and a multi-day forecast for a location over HTTP, caches weather icon
 * images in a local DB, and loads country and province lists for choosing a location.
 * getWeatherInfo builds two URLs with the same coordinates, app id, language and unit, and parses
 * both JSON replies with snake_case mapping into one WeatherForecast. The country list arrives as
 * tagged text and is scanned by hand with getValue; provinces arrive as a JSON array mapped
 * through GeoLocation. getWeather swaps in a fixed Vietnamese text for some icon codes when the
 * language is "vi".
 */
package com.bralevex.calendardc.business;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralevex.calendardc.bean.ForecastWeather;
import com.bralevex.calendardc.bean.GeoLocation;
import com.bralevex.calendardc.bean.WeatherForecast;
import com.bralevex.calendardc.bean.WeatherInfo;
import com.bralevex.calendardc.bean.WeatherLocation;
import com.bralevex.calendardc.db.WeatherIconDao;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DESedeEncrypter;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Service to query weather info
 */
public class WeatherService {
	
	/**
	 * Get weather info from WS
	 * 
	 * @param location
	 * @return
	 * @throws Exception
	 */
	public static WeatherForecast getWeatherInfo(WeatherLocation location) throws Exception {
		// Declared outside the try so the finally block can close it.
		InputStream content = null;
		WeatherForecast weatherForecast = new WeatherForecast();
		
		try {
			String lang = AppUtil.getAppLanguage();
			// The app code "VN" becomes "vi" for the service; the first URL sends the language
			// lowercased.
			if (lang.equals("VN")) {
				lang = "vi";
			}
			
			String unit = ParamsUtil.getStringValue(AppUtil.decrypt(""), 
					AppUtil.decrypt(""));
			// An empty stored unit defaults to Celsius; any value other than "C" asks for imperial
			// units, so "F" adds &units=imperial.
			if (unit.isEmpty()) {
				unit = "C";
			}
			
			String strUrl = AppUtil.decrypt("") 
				+ location.getLat() + "&lon=" + location.getLon() 
				+ "&APPID=" + ApParam.WEATHER_APPID 
				+ "&lang=" + lang.toLowerCase(); 			
			
			if (unit.equals("C")) {
				strUrl += "&units=metric";
			}
			else {
				strUrl += "&units=imperial";
			}
			
			// The unit is kept on the result so display code knows which scale the numbers use.
			weatherForecast.setUnit(unit);
			
			HttpClient httpclient = HttpClientBuilder.create().build();
			HttpPost httppost = new HttpPost(strUrl);
			HttpResponse response = httpclient.execute(httppost);
			
			// Get the response
			content = response.getEntity().getContent();
			
			String strResult = AppUtil.inputStreamAsString(content);
			
			// Parse JSON result 
			Gson gson = new GsonBuilder().setFieldNamingPolicy(
					FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
			
			// Today weather info
			WeatherInfo todayWeather = gson.fromJson(strResult, WeatherInfo.class);
			weatherForecast.setToday(todayWeather);
			
			// Next days forecast
			strUrl = "http://" + AppUtil.decrypt("") 
					+ "/data/2.5/forecast?lat=" + location.getLat() 
					+ "&lon=" + location.getLon() 
					+ "&APPID=" + ApParam.WEATHER_APPID 
					+ "&lang=" + lang;
			
			// Same unit choice as the current-weather request, so both parts of the forecast use
			// one scale.
			if (unit.equals("C")) {
				strUrl += "&units=metric";
			}
			else {
				strUrl += "&units=imperial";
			}
			
			httppost = new HttpPost(strUrl);
			response = httpclient.execute(httppost);
			
			// Get the response
			content = response.getEntity().getContent();
			
			strResult = AppUtil.inputStreamAsString(content);
			
			// Parse JSON result 
			ForecastWeather dayWeather = gson.fromJson(strResult, ForecastWeather.class);
			
			weatherForecast.setNextDays(dayWeather);
		}
		finally {
			// Runs whether or not a request or parse threw; the exception still reaches the
			// caller.
			if (content != null) {
				content.close();
			}
		}
		
		return weatherForecast;
	}

	/**
	 * Get weather image from DB, or download it from the server and cache it in DB
	 * 
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public static BufferedImage getImageIcon(String code) throws Exception {
		// The DB cache is checked first, and only a miss downloads the image. The code must
		// contain "-", or codes[1] throws ArrayIndexOutOfBoundsException; for example, "10d-3"
		// gives icon=10d and id=3.
		WeatherIconDao iconDao = new WeatherIconDao();
		
		BufferedImage bfImage = iconDao.getWeatherIcon(code);
		if (bfImage == null) {
			HttpClient httpclient = HttpClientBuilder.create().build();
			
			DESedeEncrypter.getInstance();
			
			// Code has the form "<icon>-<id>"
			String[] codes = code.split("-");
			String strEnUrl = 
					"http://service-host.example/api/weather/get_image_icon.php?icon="
					+ codes[0] + "&id="
					+ codes[1];
			
			HttpPost httppost = new HttpPost(strEnUrl);
			
			HttpResponse response = httpclient.execute(httppost);
			
			// Get the response
			InputStream content = response.getEntity().getContent();
			
			// Read to image thumb
			bfImage = ImageIO.read(content);
			
			// Save the image to DB
			WeatherIconDao dao = new WeatherIconDao();
			// Saved under the full code, so the next call with the same code is served from the
			// DB.
			dao.insert(code, bfImage);
		}
		
		return bfImage;
	}
	
	/**
	 * Scans the reply for <woeid>, <code> and <name> tags in that order and builds one location
	 * per woeid. The loop ends when no further <woeid> is found.
	 */
	public static ArrayList<WeatherLocation> loadCountry() throws Exception {
		String strEnUrl = "http://service-host.example/geoplanet/location_data.php?type=country&application=CalendarDC";
		
		HttpClient httpclient = HttpClientBuilder.create().build();
		HttpPost httppost = new HttpPost(strEnUrl);
		
		HttpResponse response = httpclient.execute(httppost);
		
		// Get the response
		InputStream content = response.getEntity().getContent();
		
		String strResult = AppUtil.inputStreamAsString(content);
		
		// Parse all locations
		ArrayList<WeatherLocation> locList = new ArrayList<WeatherLocation>();
		
		int iStart = 0;
		while (iStart < strResult.length()) {
			WeatherLocation weather = new WeatherLocation();
			
			int iPos = strResult.indexOf("<woeid>", iStart);
			if (iPos < 0)
				break;
			
			weather.setWoeid(getValue(strResult, iPos, "<woeid>", "</woeid>"));
			
			// Searched from the woeid position, so this is the first <code> after the current
			// <woeid>.
			weather.setCode(getValue(strResult, iPos, "<code>", "</code>"));
			
			// iStart moves past the woeid and then past the name, so the next search starts after
			// this entry.
			iStart = strResult.indexOf("</woeid>", iStart);
		
			weather.setName(getValue(strResult, iStart, "<name>", "</name>"));
			
			iStart = strResult.indexOf("</name>", iStart);
			
			locList.add(weather);
		}
		
		return locList;
	}
	
	/**
	 * Load all provinces 
	 * 
	 * @param country
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<WeatherLocation> loadProvinces(WeatherLocation country) throws Exception {
		String strEnUrl = "http://service-host.example/geoplanet/location_data.php?type=province&country_woeid=" 
				+ country.getWoeid() + "&country_code=" + country.getCode() 
				+ "&application=" + "CalendarDC";
		
		// Each GeoLocation id is used as both woeid and code, and its coordinates are copied so
		// getWeatherInfo can query by lat and lon.
		String strResult = AppUtil.getContent(strEnUrl);
		
		// Unmarshal JSON array
		ObjectMapper objectMapper = new ObjectMapper();
		GeoLocation[] locations = objectMapper.readValue(strResult, GeoLocation[].class);
		
		ArrayList<WeatherLocation> locList = new ArrayList<WeatherLocation>();
		
		for (int i = 0; i < locations.length; i++) {
			GeoLocation loc = locations[i];
			
			WeatherLocation weather = new WeatherLocation();
			weather.setWoeid(loc.getId());
			weather.setCode(loc.getId());
			weather.setName(loc.getName());
			weather.setLat(loc.getLat());
			weather.setLon(loc.getLon());
			
			locList.add(weather);
		}
		
		return locList;
	}
	
	/**
	 * Returns the text between strStart and the next strEnd found at or after fromIndex, or ""
	 * when strStart is absent; for example, "<name>Oslo</name>" with "<name>" and "</name>" gives
	 * "Oslo".
	 */
	private static String getValue(String strContent, int fromIndex, String strStart, String strEnd) {
		fromIndex = strContent.indexOf(strStart, fromIndex);
		
		if (fromIndex < 0)
			return "";
		
		fromIndex += strStart.length();
		
		int iPosEnd = strContent.indexOf(strEnd, fromIndex);
		// With no end tag after the start, the text from one character past the start tag to the
		// end is returned.
		if (iPosEnd > 0) {
			return strContent.substring(fromIndex, iPosEnd);
		}
		else {
			// Ignore the end tag
			return strContent.substring(fromIndex+1);
		}
	}
	
	/**
	 * Change description into Vietnamese description
	 * 
	 * @param code
	 * @param desc
	 * @param lang
	 * @return
	 */
	public static String getWeather(String code, String desc, String lang) {
		// Only "vi" is translated: the day ("d") and night ("n") forms of four icon codes map to
		// fixed texts, and every other code keeps the server description.
		if (lang.equals("vi")) {
			if (code.equals("04d") || code.equals("04n")) {
				return "Nhi\u1ec1u m\u00E2y";
			}
			else if (code.equals("02d") || code.equals("02n")) {
				return "\u00CDt m\u00E2y";
			}
			else if (code.equals("50d") || code.equals("50n")) {
				return "S\u01B0\u01A1ng m\u00F9";
			}
			else if (code.equals("11d") || code.equals("11n")) {
				return "M\u01B0a b\u00E3o";
			}
			else {
				return desc;
			}
		}
		else {
			return desc;
		}
	}
}
