package com.bralevex.calendardc.db;

import com.fss.sql.Database;
import com.fss.util.FileUtil;
import com.bralevex.calendardc.form.widget.BasicWidget;
import com.bralevex.calendardc.util.ContentValues;
import com.bralevex.calendardc.util.DatabaseDao;
import com.bralevex.calendardc.util.SQLParamMapper;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.Set;

/**
 * Base for the data sources. Holds one SQLite connection per instance, plus every statement opened
 * by query and rawQuery until close().
 */
public class DBUtil {
	private Connection conn = null;
	private ArrayList<PreparedStatement> arStmt = new ArrayList<PreparedStatement>();
	/**
	 * Static, so the weather_icon check runs once per JVM after its first success. A failed check
	 * is retried on the next open().
	 */
	private static boolean initTables = false;
	
	public Connection getConnection(){
		return conn;
	}
	
	/**
	 * Opens the database at getDBPath(). A connection failure is only printed, so conn keeps what
	 * it held before, null on a new instance.
	 */
	public void open() throws Exception{		
		String dbPath = getDBPath();
		String db = "jdbc:sqlite:" + dbPath;
		try {
			conn = DriverManager.getConnection(db);
			if (!initTables)
				initTables();
			} catch (SQLException se) {
			System.out.println(se.getMessage());
		} 
	}

	/**
	 * Takes a raw file path. Unlike open(), it never ensures the weather_icon table.
	 */
	public void open(String db) throws Exception{
		db = "jdbc:sqlite:" + db;
		try {
			conn = DriverManager.getConnection(db);
			} catch (SQLException se) {
			System.out.println(se.getMessage());
		} 
	}
	
	/**
	 * Looks for the database beside the jar that holds BasicWidget. If data/config.cfg exists
	 * there, its first line starting with "data=" supplies the path; without such a line,
	 * data/dcevent.db there is used.
	 */
	public static String getDBPath() throws Exception{
		URL url = BasicWidget.class.getProtectionDomain().getCodeSource().getLocation();
		File jarFile = new File(url.toURI());
		
		String outputFile = jarFile.getParent();
		File cfgFile = new File(outputFile + "/data/config.cfg");
		if (cfgFile.exists()){
			outputFile += "/data/dcevent.db";
			Scanner scanner = new Scanner(cfgFile);
			try{
				while (scanner.hasNextLine()) {
				    String line = scanner.nextLine();
				    if (line.startsWith("data=")){
				    	// Drops the 5 characters of "data=", e.g. "data=/x/dcevent.db" gives
				    	// "/x/dcevent.db".
				    	outputFile = line.substring(5);
				    	break;
				    }
			    }	
			}
			catch(Exception ex){
				outputFile = jarFile.getParent() + "/data/dcevent.db";
			}
			finally{
				if (scanner != null)
					scanner.close();
			}			
		}
		else{
			// Without a config file, the database lives under user.home/Library/CalendarDC/data.
			String userHome = System.getProperty("user.home") + "/Library"; 
			String dstFile = userHome + "/CalendarDC/data/" + "dcevent.db";
			// The bundled database is copied only when no user database exists, so existing user
			// data is never overwritten.
			if (!new File(dstFile).exists()) {
				// copy the bundled database next to the jar into the user's folder
				FileUtil.forceFolderExist(userHome + "/CalendarDC/data");
				FileUtil.copyFile(outputFile + "/data/" + "dcevent.db", dstFile);
			}
			outputFile = dstFile;
		}
		
		return outputFile;
	}

	private void initTables(){
		PreparedStatement stmt = null;
		try {
			// The table is created only if sqlite_master has no table row named weather_icon.
			ResultSet rst = query("sqlite_master", new String[]{"name"}, "type='table' AND name=:name", new String[]{"weather_icon"}, null, null, null);
			if (!rst.next()){
				stmt = conn.prepareStatement("CREATE TABLE weather_icon(id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, icon BLOB)");
				stmt.execute();
			}
			initTables = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Closes the statements from query and rawQuery, then the connection, so their ResultSets must
	 * be read before this.
	 */
	public void close(){
		for (int i = 0; i < arStmt.size(); i++){
			Database.closeObject(arStmt.get(i));
		}		
		Database.closeObject(conn);
	}

	/**
	 * Turns off auto-commit; later writes are kept only once commit() is called.
	 */
	public void startBatchExecution() throws Exception{
		conn.setAutoCommit(false);
	}
	
	public void commit() throws Exception{
		if (conn != null)
			conn.commit();
	}
	
	/**
	 * where is a full SQL statement. Named parameters take whereArgs in the order the names first appear,
	 * and whereArgs needs one entry per named parameter. Without named parameters, whereArgs bind
	 * positionally from index 1.
	 */
	public ResultSet rawQuery(String where, String[] whereArgs) throws Exception {
		PreparedStatement stmt = null;
		SQLParamMapper stmtMaker = new SQLParamMapper(conn, stmt, where);
		Set<String> paramNames = stmtMaker.getParam().keySet();		
		int iIndex = 0;
		if (paramNames.size() > 0)
		{
			for (String key : paramNames){
				stmtMaker.addValue(key, whereArgs[iIndex++]);
			}				
		}
		else{
			if (whereArgs != null && whereArgs.length > 0)
			{
				for (int i = 0; i < whereArgs.length; i++)
					stmtMaker.addParam(i + 1, whereArgs[i]);
			}			
		}
		stmt = stmtMaker.getStatement();
		arStmt.add(stmt);
		return stmt.executeQuery();
	}
	
	
	/**
	 * Query the given table, returning a ResultSet over the result.
	 * @param table
	 * @param columns A list of which columns to return. Passing null or an empty array will return all columns.
	 * @param selection A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
	 * @param selectionArgs Values for the named parameters (:name) in the statement, in the order the parameters are found.
	 * @param groupBy A filter declaring how to group rows, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
	 * @param having A filter declare which row groups to include, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included.
	 * @param orderBy How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
	 * @return A ResultSet, which is positioned before the first entry.
	 * */
	public ResultSet query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) throws Exception{
		// Table, column and clause text are concatenated as given; only selectionArgs are bound.
		// Example: columns {"name"} on sqlite_master with a selection gives "Select name from
		// sqlite_master where type='table' AND name=:name".
		StringBuffer sql = new StringBuffer("Select ");
		if (columns == null || (columns != null && columns.length == 0))
			sql.append("*");
		else{
			for (int i = 0; i < columns.length; i++){
				sql.append(columns[i]);
				if (i != columns.length-1)
					sql.append(", ");
			}
		}
		
		sql.append(" from ");
		sql.append(table);
		
		if (selection != null && !selection.isEmpty()){
			sql.append(" where ");
			sql.append(selection);
		}
		
		if (groupBy != null && !groupBy.isEmpty()){
			sql.append(" group by ");
			sql.append(groupBy);
		}
		
		if (having != null && !having.isEmpty()){
			sql.append(" having ");
			sql.append(having);
		}
		
		if (orderBy != null && !orderBy.isEmpty()){
			sql.append(" order by ");
			sql.append(orderBy);
		}
		
		PreparedStatement stmt = null;
		SQLParamMapper stmtMaker = new SQLParamMapper(conn, stmt, sql.toString());
		Set<String> paramNames = stmtMaker.getParam().keySet();
		int iIndex = 0;
		// selectionArgs must hold at least one value per named parameter, else indexing it throws.
		for (String key : paramNames){
			stmtMaker.addValue(key, selectionArgs[iIndex++]);
		}
		stmt = stmtMaker.getStatement();
		arStmt.add(stmt);
		return stmt.executeQuery();
	}

	public int update(String table, String[][] values, String whereClause) throws Exception{
		return  DatabaseDao.updateTable(conn, table, values, whereClause);
	}

	public int update(String table, String[][] values, String[][] whereValues) throws Exception{
		return  DatabaseDao.updateTable(conn, table, values, whereValues);
	}
	
	public int update(String table, ContentValues values, String[][] whereValues) throws Exception{
		return  DatabaseDao.updateTable(conn, table, values, whereValues);
	}
	
	public int update(String table, ContentValues values, String whereClause) throws Exception{
		return  DatabaseDao.updateTable(conn, table, values, whereClause);
	}

	public int delete(String table, String whereClause) throws Exception{
		return  DatabaseDao.deleteTable(conn, table, whereClause);
	}

	public int insert(String table, String[][]values) throws Exception{
		return  DatabaseDao.insertTable(conn, table, values);
	}
	
	public int insert(String table, ContentValues values) throws Exception{
		return  DatabaseDao.insertTable(conn, table, values);
	}
	
	public int replace(String table, ContentValues values) throws Exception{
		return DatabaseDao.replaceTable(conn, table, values);
	}
	
	/**
	 * last_insert_rowid is per SQLite connection, so call this on the instance that inserted. -1
	 * means no row or any error.
	 */
	public int GetLastRowId() {
		PreparedStatement stmt = null;
		ResultSet rsData = null;

		try {
			stmt = conn.prepareStatement("SELECT last_insert_rowid()");
			rsData = stmt.executeQuery();

			if (rsData.next()) {
				return rsData.getInt(1);
			}
			return -1;
		} catch (final Exception ex) {
			return -1;
		} 
		finally {
			Database.closeObject(rsData);
			Database.closeObject(stmt);
		}
	}

}
