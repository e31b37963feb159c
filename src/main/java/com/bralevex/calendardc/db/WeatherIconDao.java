/*
 * Stores and loads weather icons as image bytes keyed by a code in the weather_icon table. Each
 * method opens the connection itself and closes it in a finally block.
 */
package com.bralevex.calendardc.db;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

public class WeatherIconDao extends DBUtil {

	/**
	 * Returns null when the code has no row. ImageIO.read also returns null when no reader accepts
	 * the stored bytes.
	 */
	public BufferedImage getWeatherIcon(String code) throws Exception {
		BufferedImage icon = null;
		try {
			open();
			ResultSet cursor = query("weather_icon", new String[]{"icon"}, "code = :code", new String[]{code}, null, null, null);
			if(cursor.next()) {
				byte[] imageBytes = cursor.getBytes(1);
				ByteArrayInputStream bis = new ByteArrayInputStream(imageBytes);
				icon = ImageIO.read(bis);
			}
			cursor.close();
		} finally {
			close();
		}
		
		return icon;
	}

	/**
	 * The image is encoded as PNG and bound as bytes together with its code. An existing code is
	 * not checked first.
	 */
	public void insert(String code, BufferedImage img) throws Exception {
		String sql;
		PreparedStatement stmt = null;
		try {
			open();
			sql = "insert into weather_icon(code, icon) values(?,?)";
			stmt = getConnection().prepareStatement(sql);
			stmt.setString(1, code);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
	        byte[] data = bos.toByteArray();

			stmt.setBytes(2, data);
			
			stmt.execute();
		} finally {
			close();
		}

	}
}
