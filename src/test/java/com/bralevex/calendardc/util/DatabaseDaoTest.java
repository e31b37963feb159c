/*
 * Checks that DatabaseDao fills a bean through setters declared on its superclass as well as its
 * own. Both convertToArray on a result set and convertToVector on a query are checked, using an
 * in-memory SQLite database.
 */
package com.bralevex.calendardc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

class DatabaseDaoTest {

	public static class Named {
		String name;

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class Item extends Named {
		int count;

		public void setCount(int count) {
			this.count = count;
		}
	}

	@Test
	void inheritedSettersAreFilled() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			// The column aliases name and count match setName and setCount.
			String sql = "select 'pen' name, 3 count";
			Item fromList = new DatabaseDao<Item>().convertToArray(con.prepareStatement(sql).executeQuery(), Item.class).get(0);
			Item fromVector = (Item) DatabaseDao.convertToVector(con, sql, Item.class).get(0);
			assertEquals("pen 3", fromList.name + " " + fromList.count);
			assertEquals("pen 3", fromVector.name + " " + fromVector.count);
		}
	}
}
