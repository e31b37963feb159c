/*
 * Builds the drawable items of one model from its rows in the dc_model_param table. getItems reads
 * every row for a model id, sorted by z_order, and hands each row to cursorToBean. cursorToBean
 * looks at column 20 and sends the row to cursorToLabel (blank or "label") or cursorToDCRect
 * ("rec"). Both mappers read columns by 1-based position, so the table's column order must stay as
 * these indices expect. A row that fails to map is printed and skipped, and the connection is
 * closed in every case.
 */
package com.bralevex.calendardc.db;

import com.fss.util.StringUtil;
import com.bralevex.calendardc.control.DCRectangle;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.util.ContentAlignment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class ItemParamDao extends DBUtil {

	private static final String TABLE = "dc_model_param";
	/**
	 * Maps the alignment index stored in column 11 to the value passed to setAlignment. An index
	 * outside 0..8 falls back to TopLeft in cursorToLabel.
	 */
	private final int[] ALIGNMENTS = {ContentAlignment.TopLeft, ContentAlignment.TopCenter, ContentAlignment.TopRight,
			ContentAlignment.MiddleLeft, ContentAlignment.MiddleCenter, ContentAlignment.MiddleRight,
			ContentAlignment.BottomLeft, ContentAlignment.BottomCenter, ContentAlignment.BottomRight};

	/**
	 * Returns the items in z_order order. close() runs in the finally block even when the query
	 * throws. A row whose mapping throws only prints its message, so the list can be shorter than
	 * the number of rows.
	 */
	public ArrayList<DrawItem> getItems(int modelId) throws Exception {
		ArrayList<DrawItem> arlList = new ArrayList<>();
		try {
			ResultSet cursor = query(TABLE, null,
					"model_id=:model_id", new String[]{String.valueOf(modelId)},
					null, null, "z_order");

			while (cursor.next()) {
				try {
					arlList.add(cursorToBean(cursor));
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}
			cursor.close();
		} finally {
			close();
		}

		return arlList;
	}

	/**
	 * Column 20 picks the item kind: null or empty counts as "label". Any other value leaves item
	 * as null, and that null is what gets returned.
	 */
	private DrawItem cursorToBean(ResultSet reader) throws SQLException {
		DrawItem item = null;
		String strType = reader.getString(20) == null ? "" : reader.getString(20);
		if (strType.isEmpty() || strType.equals("label")) {
			item = cursorToLabel(reader);
		} else if (strType.equals("rec")) {
			item = cursorToDCRect(reader);
		}
		return item;
	}

	/**
	 * The label starts with glow switched off. Location and size are copied into the org fields,
	 * which keeps the values as they were loaded.
	 */
	private GlowLabel cursorToLabel(ResultSet reader) throws SQLException {
		GlowLabel item = new GlowLabel();
		item.setGlowable(false);

		item.setTag(reader.getInt(1));
		item.setName(StringUtil.nvl(reader.getString(3), ""));
		item.setText(StringUtil.nvl(reader.getString(4), ""));
		item.setLocation(new Point(reader.getInt(5), reader.getInt(6)));
		item.setOrgLocation(item.getLocation());
		item.setSize(new Dimension(reader.getInt(7), reader.getInt(8)));
		item.setOrgSize(item.getSize());
		// Column 9 holds "name,size,style". Fewer than three parts, or a null column, throws, and
		// getItems then skips the row. For example, "Arial,12.5,1" becomes an Arial font of size
		// 12, because the float is truncated, with style 1, which Font reads as BOLD.
		String[] strFont = reader.getString(9).split(",");
		String fontName = strFont[0];
		float fontSize = Float.parseFloat(strFont[1]);
		int fontStyle = Integer.parseInt(strFont[2]);
		Font font = new Font(fontName, fontStyle, (int) fontSize);
		item.setOrgFont(font);
		item.setFont(font);
		// new Color(int) uses the low 24 bits as RGB and is always opaque.
		item.setForeColor(new Color(reader.getInt(10)));

		int iAlign = reader.getInt(11);
		// A negative or too large index throws here and is caught, so the label gets TopLeft.
		try {
			item.setAlignment(ALIGNMENTS[iAlign]);
		} catch (Exception ex) {
			item.setAlignment(ContentAlignment.TopLeft);
		}
		// Only the value 1 switches outline or shadow on. Any other value leaves the default.
		if (reader.getInt(12) == 1) {
			item.setOutlinable(true);
		}
		item.setOutLineWidth(reader.getInt(13));
		if (reader.getInt(15) == 1) {
			item.setShadow(true);
		}
		item.setShadowAngle(reader.getInt(17));
		item.setShadowWidth(reader.getInt(18));

		item.setValue(StringUtil.nvl(reader.getString(19), ""));
		item.setZOrder(reader.getInt(23));
		return item;
	}

	/**
	 * Several columns mean different things here than for labels: column 9 is the fill flag ("1"
	 * means filled) and column 10 is the fill color. Column 13 is the border thickness and column
	 * 14 the border color.
	 */
	private DCRectangle cursorToDCRect(ResultSet reader) throws SQLException {
		DCRectangle item = new DCRectangle();

		item.setTag(reader.getInt(1));
		item.setName(StringUtil.nvl(reader.getString(3), ""));
		item.setLocation(new Point(reader.getInt(5), reader.getInt(6)));
		item.setOrgLocation(item.getLocation());
		item.setSize(new Dimension(reader.getInt(7), reader.getInt(8)));
		item.setOrgSize(item.getSize());

		item.setFilled(StringUtil.nvl(reader.getString(9), "").equals("1"));
		item.setFilledColor(new Color(reader.getInt(10)));
		item.setBorderThickness(reader.getInt(13));
		item.setBorderColor(new Color(reader.getInt(14)));
		item.setZOrder(reader.getInt(23));

		// A bad or unreadable image is swallowed here, so the rectangle is still returned, only
		// without its background image. ImageIO.read can also return null when no reader accepts
		// the bytes.
		try {
//			21 bg_image
//			22. binary_data 
			item.setHasBackgroundImage(StringUtil.nvl(reader.getString(21), "").equals("1"));
			byte[] imageBytes = reader.getBytes(22);
			if (imageBytes != null) {
				BufferedImage img = ImageIO.read(new ByteArrayInputStream(imageBytes));
				item.setBackgroundImage(img);
			}
		} catch(Exception ex) {
			ex.getMessage();
		}

		return item;
	}

}
