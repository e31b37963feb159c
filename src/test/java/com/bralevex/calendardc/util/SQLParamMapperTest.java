/*
 * Checks SQLParamMapper's name scanning on an in-memory SQLite query. The colons inside the quoted
 * time are not taken as names, and :a ends at the line break, so :b binds on its own.
 */
package com.bralevex.calendardc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class SQLParamMapperTest {

	@Test
	void namesEndAtLineBreaksAndTimeLiteralsHoldNoNames() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			SQLParamMapper mapper = new SQLParamMapper(con, null, "select '10:30:00' t, :a\n\t, :b");
			mapper.addValue("a", "x");
			mapper.addValue("b", "y");
			ResultSet rs = mapper.getStatement().executeQuery();
			rs.next();
			assertEquals(List.of("10:30:00", "x", "y"), List.of(rs.getString(1), rs.getString(2), rs.getString(3)));
		}
	}
}
