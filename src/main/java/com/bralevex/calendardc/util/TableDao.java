/*
 * Runs parameterized queries and returns every row as a Vector of column-to-string maps, or only
 * the first row. Each method builds an SQLParamMapper over the SQL, binds no parameters, one typed
 * parameter or several string parameters, executes the statement the mapper yields, and converts
 * the rows through DatabaseDao.convertToVectorMap. The result set and statement are closed in a
 * finally block, and the caller's Connection is never closed here.
 */
package com.bralevex.calendardc.util;

import com.fss.sql.Database;
import com.fss.util.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class TableDao {
	/**
	 * Binds nothing before executing. The return expression is evaluated before the finally block
	 * runs, so the rows are already converted when rs and stmt are closed.
	 */
	public Vector<HashMap<String, String>> getData(Connection con, String strSql) throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			SQLParamMapper mapper = new SQLParamMapper(con, stmt, strSql);
			stmt = mapper.getStatement();
			rs = stmt.executeQuery(); 
			return DatabaseDao.convertToVectorMap(rs);
		} finally {
			Database.closeObject(rs);
			Database.closeObject(stmt);
		}
	}
	
	public Vector<HashMap<String, String>> getData(Connection con, String strSql,String param, Object value) throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			SQLParamMapper mapper = new SQLParamMapper(con, stmt, strSql);
			
			// Each branch parses value.toString() back to a primitive so the addValue call
			// resolves by that static type; an Integer 42 goes through addValue(param, 42). Other
			// types such as Short or BigDecimal raise AppException, and a null value reaches the
			// else branch, where value.getClass() throws NullPointerException.
			if(value instanceof Integer) {
				mapper.addValue(param, Integer.parseInt(value.toString()));
			} else if(value instanceof Double) {
				mapper.addValue(param, Double.parseDouble(value.toString()));
			} else if(value instanceof Long) {
				mapper.addValue(param, Long.parseLong(value.toString()));
			} else if(value instanceof String) {
				mapper.addValue(param, value.toString());
			} else if(value instanceof Float){
				mapper.addValue(param, Float.parseFloat(value.toString()));
			} else {
				throw new AppException(value.getClass().toString() + " is not support");
			}
			
			stmt = mapper.getStatement();
			rs = stmt.executeQuery(); 
			return DatabaseDao.convertToVectorMap(rs);
		} finally {
			Database.closeObject(rs);
			Database.closeObject(stmt);
		}
	}
	
	public Vector<HashMap<String, String>> getData(Connection con, String strSql, String[] param, String[] value) throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Checked before any mapper is built, so mismatched arrays fail without preparing
			// anything on the connection.
			if(param.length != value.length) {
				throw new AppException("param list and value list are not same size");
			}
			
			SQLParamMapper mapper = new SQLParamMapper(con, stmt, strSql);
			// Pairs param[x] with value[x] by index and binds each value as a String.
			for(int x=0; x<param.length; x++) {
				mapper.addValue(param[x], value[x]);
			}
			stmt = mapper.getStatement();
			rs = stmt.executeQuery(); 
			return DatabaseDao.convertToVectorMap(rs);
		} finally {
			Database.closeObject(rs);
			Database.closeObject(stmt);
		}
	}
	
	/**
	 * Uses the same binding rules as the single-parameter getData but returns only row 0, or null
	 * when there are no rows; a query yielding three rows gives back just the first.
	 */
	public HashMap<String, String> getDataExists(Connection con, String strSql,String param, Object value) throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			SQLParamMapper mapper = new SQLParamMapper(con, stmt, strSql);
			
			if(value instanceof Integer) {
				mapper.addValue(param, Integer.parseInt(value.toString()));
			} else if(value instanceof Double) {
				mapper.addValue(param, Double.parseDouble(value.toString()));
			} else if(value instanceof Long) {
				mapper.addValue(param, Long.parseLong(value.toString()));
			} else if(value instanceof String) {
				mapper.addValue(param, value.toString());
			} else if(value instanceof Float){
				mapper.addValue(param, Float.parseFloat(value.toString()));
			} else {
				throw new AppException(value.getClass().toString() + " is not support");
			}
			
			stmt = mapper.getStatement();
			rs = stmt.executeQuery(); 
			Vector<HashMap<String, String>> result = DatabaseDao.convertToVectorMap(rs);
			if(result != null && result.size()>0) {
				return result.elementAt(0);
			} else {
				return null;
			}
		} finally {
			Database.closeObject(rs);
			Database.closeObject(stmt);
		}
	}
	
	/**
	 * Applies the same size check and string binding as the array form of getData, returning the
	 * first row or null.
	 */
	public HashMap<String, String> getDataExists(Connection con, String strSql, String[] param, String[] value) throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			if(param.length != value.length) {
				throw new AppException("param list and value list are not same size");
			}
			
			SQLParamMapper mapper = new SQLParamMapper(con, stmt, strSql);
			for(int x=0; x<param.length; x++) {
				mapper.addValue(param[x], value[x]);
			}
			stmt = mapper.getStatement();
			rs = stmt.executeQuery(); 
			Vector<HashMap<String, String>> result = DatabaseDao.convertToVectorMap(rs);
			if(result != null && result.size()>0) {
				return result.elementAt(0);
			} else {
				return null;
			}
		} finally {
			Database.closeObject(rs);
			Database.closeObject(stmt);
		}
	}
}
