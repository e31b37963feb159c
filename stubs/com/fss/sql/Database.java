// Stand-in for com.fss.sql.Database (outside form framework, not served by any registry): quiet closing of JDBC objects.
package com.fss.sql;

public class Database {
	/** Closes a ResultSet, Statement or Connection; accepts null and swallows errors (called in finally blocks). */
	public static void closeObject(AutoCloseable object) {
		try {
			if (object != null) {
				object.close();
			}
		} catch (Exception e) {
		}
	}
}
