/*
 * Loads the list of models from the dc_model table of a database file whose path is given to the
 * constructor. getModels opens that file itself, reads all rows sorted by ord, maps each row's
 * nine leading columns into a Model, and closes the connection in a finally block. The method
 * never throws. Rows that fail to map are dropped without a message, and any other error is
 * printed and ends the read early.
 */
package com.bralevex.calendardc.db;

import com.bralevex.calendardc.bean.Model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ModelDao extends DBUtil {

	private static final String HORIZONTAL_RULLER = "horizontal_ruller";
	private static final String VERTICAL_RULLER = "vertical_ruller";
	private static final String ZOOM_RATE = "zoom_rate";
	public static final String LUNAR_COLOR_BY_SOLAR_DATE = "lunarColorBySolarDate";
	public static final String NOT_INCLUDE_PREFIX_FOR_LUNARPART = "notIncludePrefixForLunarPart";
	private static final String IMAGE = "image";

	private static final String TABLE = "dc_model";
	private static final String TABLE_SETTING = "dc_model_setting";

	private String modelPath = "";

	/**
	 * The stored path is what openDB opens on every call to getModels.
	 */
	public ModelDao(String modelPath) {
		this.modelPath = modelPath;
	}

	public void openDB() throws Exception {
		open(modelPath);
	}

	/**
	 * If opening or querying fails, the error is printed and the list gathered so far is returned,
	 * which may be empty.
	 */
	public ArrayList<Model> getModels() {
		ArrayList<Model> arlList = new ArrayList<>();
		
		try {
			openDB();
			ResultSet cursor = query(TABLE, null, null, null, null, null, "ord");

			while (cursor.next()) {
				try {
					Model model = cursorToBean(cursor);
					arlList.add(model);
				} catch (Exception ex) {
				}

			}
			cursor.close();
		} catch (Exception ex) {
			System.out.println("Error read template: " + ex.getMessage());
		} finally {
			close();
		}

		return arlList;
	}

	/**
	 * The columns are read by position, 1 through 9, in the order given in the comment below.
	 */
	private Model cursorToBean(ResultSet reader) throws SQLException {
		
		Model bean = new Model();
		//"id, name, width, height, unit, resolution, color_system, type, ord"
		
		bean.setModelId(reader.getInt(1));
		bean.setName(reader.getString(2));
		bean.setWidth(reader.getFloat(3));
		bean.setHeight(reader.getFloat(4));
		bean.setUnit(reader.getString(5));
		bean.setResolution(reader.getFloat(6));
		bean.setColorSystem(reader.getString(7));
		bean.setType(reader.getString(8));
		bean.setOrd(reader.getInt(9));
		
		return bean;
	}
}
