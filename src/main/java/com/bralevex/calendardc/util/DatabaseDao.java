/*
 * Moves data between JDBC and Java objects. The convert methods turn each result row into a new
 * object filled through its public setters, or into a map of column name to string. The insert,
 * update, replace and delete methods build a parameterised SQL statement from column arrays or
 * ContentValues and return the affected row count. A column array holds {column, value} pairs, or
 * {column, value, expression} entries whose expression text goes into the SQL where a placeholder
 * would be. Methods given a Connection close their own statement and result set through
 * Database.closeObject, while methods given a ResultSet leave closing it to the caller.
 */
package com.bralevex.calendardc.util;

import com.fss.sql.Database;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * The type parameter E only types the lists returned by the instance convertToArray methods; the
 * static methods ignore it.
 */
public class DatabaseDao<E> {

    /**
     * Each row becomes a new instance of className, and a setter is called when its name minus the
     * set prefix matches a column name with underscores removed, ignoring case. For example,
     * column START_DATE keys as startdate and matches setStartDate. Only setters taking String,
     * int, long or double are filled. The ResultSet is read to its end and is not closed here.
     */
    public static Vector convertToVector(ResultSet rsData, String className) throws Exception {
        HashMap<String, String> hasField = new HashMap<String, String>();
        ResultSetMetaData meta = rsData.getMetaData();
        for (int i = 0; i < meta.getColumnCount(); i++) {
            String strCol = meta.getColumnName(i + 1);
            // Maps the normalised name back to the real column label so the value can be read by
            // name; when two columns normalise alike, the later one replaces the earlier.
            hasField.put(strCol.replaceAll("_", "").toLowerCase(), strCol);
        }
        Vector vtResult = new Vector();

        // The class and its setter list are resolved once, before the row loop, and Class.forName
        // throws if the name cannot be loaded.
        Class<?> cls = Class.forName(className);
        // getMethods returns public methods, inherited ones included, so setters declared on
        // superclasses are filled too.
        Method[] methods = cls.getMethods();
        while (rsData.next()) {
            // newInstance needs an accessible no-argument constructor; its exceptions propagate
            // and stop the whole conversion.
            Object obj = cls.newInstance();
            for (int i = 0; i < methods.length; i++) {
                String methodName = methods[i].getName();
                if (!methodName.startsWith("set")) {
                    continue;
                }
                // The type comes from the first parameter and is compared by simple name, so boxed
                // Integer, Long or Double parameters fall into the unsupported branch.
                String typeName = methods[i].getParameterTypes()[0].getSimpleName();
                if (typeName.equals("String")) {
                    try {
                        Method m = cls.getMethod(methodName, new Class[]{String.class});
                        // substring(3) drops the set prefix. A setter with no matching column is
                        // not called and keeps whatever the constructor set.
                        String field = hasField.get(methodName.substring(3).toLowerCase());
                        if (field != null) {
                            try {
                                // A SQL NULL string is stored as an empty string through nvl
                                // rather than as null.
                                m.invoke(obj, new Object[]{com.fss.util.StringUtil.nvl(rsData.getString(field), "")});
                            } catch (Exception e) {
                                // A failure while reading the column or invoking the setter is
                                // caught and a message is printed, and the remaining setters still
                                // run.
                                System.out.println("Does not has " + field + "in the SQL query");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (typeName.equals("int")) {
                    try {
                        Method m = cls.getMethod(methodName, new Class[]{Integer.TYPE});
                        String field = hasField.get(methodName.substring(3).toLowerCase());
                        if (field != null) {
                            try {
                                // getInt, getLong and getDouble return 0 for SQL NULL, so a null
                                // column sets the field to zero.
                                m.invoke(obj, new Object[]{Integer.valueOf(rsData.getInt(field))});
                            } catch (Exception e) {
                                System.out.println("Warning: Does not has " + field + "in the SQL query");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (typeName.equals("long")) {
                    try {
                        Method m = cls.getMethod(methodName, new Class[]{Long.TYPE});
                        String field = hasField.get(methodName.substring(3).toLowerCase());
                        if (field != null) {
                            try {
                                m.invoke(obj, new Object[]{Long.valueOf(rsData.getLong(field))});
                            } catch (Exception e) {
                                System.out.println("Warning: Does not has " + field + "in the SQL query");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (typeName.equals("double")) {
                    try {
                        Method m = cls.getMethod(methodName, new Class[]{Double.TYPE});
                        String field = hasField.get(methodName.substring(3).toLowerCase());
                        if (field != null) {
                            try {
                                m.invoke(obj, new Object[]{Double.valueOf(rsData.getDouble(field))});
                            } catch (Exception e) {
                                System.out.println("Warning: Does not has " + field + "in the SQL query");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // The notice is printed for each row, because the setter loop runs once per
                    // row.
                    System.out.println("Procedure/function " + methodName + " of class " + className + "with has parameter with type " + typeName + " which does not support.");
                }
            }
            vtResult.addElement(obj);
        }
        return vtResult;
    }

    /**
     * Does the same row-to-object mapping as convertToVector, but collects the objects into an
     * ArrayList typed by E.
     */
    public ArrayList<E> convertToArray(ResultSet rsData, String className) throws Exception {
        HashMap<String, String> hasField = new HashMap<String, String>();
        ResultSetMetaData meta = rsData.getMetaData();
        for (int i = 0; i < meta.getColumnCount(); i++) {
            String strCol = meta.getColumnName(i + 1);
            hasField.put(strCol.replaceAll("_", "").toLowerCase(), strCol);
        }
        Class<?> cls = Class.forName(className);
        ArrayList<E> resultList = new ArrayList<E>();
        Method[] methods = cls.getMethods();
        while (rsData.next()) {
            Object obj = cls.newInstance();
            for (int i = 0; i < methods.length; i++) {
                String methodName = methods[i].getName();
                if (!methodName.startsWith("set")) {
                    continue;
                }
                String typeName = methods[i].getParameterTypes()[0].getSimpleName();

                if (typeName.equals("String")) {
                    try {
                        Method m = cls.getMethod(methodName, new Class[]{String.class});
                        String field = hasField.get(methodName.substring(3).toLowerCase());
                        if (field != null) {
                            try {
                                m.invoke(obj, new Object[]{com.fss.util.StringUtil.nvl(rsData.getString(field), "")});
                            } catch (Exception e) {
                                System.out.println("Does not has " + field + "in the SQL query");
                            }
                        }

                    } catch (Exception e) {
                    }

                } else if (typeName.equals("int")) {
                    try {
                        Method m = cls.getMethod(methodName, new Class[]{Integer.TYPE});
                        String field = hasField.get(methodName.substring(3).toLowerCase());
                        if (field != null) {
                            try {
                                m.invoke(obj, new Object[]{Integer.valueOf(rsData.getInt(field))});
                            } catch (Exception e) {
                                System.out.println("Warning: Does not has " + field + "in the SQL query");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (typeName.equals("long")) {
                    try {
                        Method m = cls.getMethod(methodName, new Class[]{Long.TYPE});
                        String field = hasField.get(methodName.substring(3).toLowerCase());
                        if (field != null) {
                            try {
                                m.invoke(obj, new Object[]{Long.valueOf(rsData.getLong(field))});
                            } catch (Exception e) {
                                System.out.println("Warning: Does not has " + field + "in the SQL query");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (typeName.equals("double")) {
                    try {
                        Method m = cls.getMethod(methodName, new Class[]{Double.TYPE});
                        String field = hasField.get(methodName.substring(3).toLowerCase());
                        if (field != null) {
                            try {
                                m.invoke(obj, new Object[]{Double.valueOf(rsData.getDouble(field))});
                            } catch (Exception e) {
                                System.out.println("Warning: Does not has " + field + "in the SQL query");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    System.out.println("Procedure/function " + methodName + " of class " + className + "with has parameter with type " + typeName + " which does not support.");
                }
            }
            // The cast is unchecked because of erasure; if className does not match E, the error
            // shows only where the caller reads an element.
            resultList.add((E) obj);
        }
        return resultList;
    }

    /**
     * Maps by the class's fully qualified name through the string overload.
     */
    public ArrayList<E> convertToArray(ResultSet rsData, Class cls) throws Exception {
        return convertToArray(rsData, cls.getName());
    }

    public static Vector convertToVector(ResultSet rsData, Class cls) throws Exception {
        return convertToVector(rsData, cls.getName());
    }

    /**
     * Runs strSql with no parameters and maps the rows; the result set and statement are closed in
     * finally, even when mapping throws.
     */
    public static Vector convertToVector(Connection con, String strSql, Class cls) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rsData = null;
        try {
            stmt = con.prepareStatement(strSql);
            rsData = stmt.executeQuery();
            return convertToVector(rsData, cls.getName());
        } finally {
            Database.closeObject(rsData);
            Database.closeObject(stmt);
        }
    }

    /**
     * Returns one map per row keyed by the lower-cased column label, with underscores kept. A SQL
     * NULL becomes an empty string, so the maps hold no null values. Columns whose labels match
     * after lower-casing share one key.
     */
    public static Vector<HashMap<String, String>> convertToVectorMap(Connection con, String sql) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(sql);
            rs = stmt.executeQuery();
            // Column names are collected once, in result order, before any row is read.
            ArrayList<String> field = new ArrayList<String>();
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 0; i < meta.getColumnCount(); i++) {
                String strCol = meta.getColumnName(i + 1);
                field.add(strCol.toLowerCase());
            }

            Vector<HashMap<String, String>> vtResult = new Vector<HashMap<String, String>>();

            while (rs.next()) {
                HashMap<String, String> item = new HashMap<String, String>();
                for (int i = 0; i < field.size(); i++) {
                    String value = rs.getString(field.get(i));
                    if (value != null) {
                        item.put(field.get(i), rs.getString(field.get(i)));
                    } else {
                        item.put(field.get(i), "");
                    }
                }

                vtResult.add(item);
            }
            return vtResult;

        } finally {
            Database.closeObject(rs);
            Database.closeObject(stmt);
        }
    }

    /**
     * Works like the Connection overload but on a ResultSet the caller owns; it reads to the end
     * and does not close it.
     */
    public static Vector<HashMap<String, String>> convertToVectorMap(ResultSet rs) throws Exception {
        ArrayList<String> field = new ArrayList<String>();
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 0; i < meta.getColumnCount(); i++) {
            String strCol = meta.getColumnName(i + 1);
            field.add(strCol.toLowerCase());
        }

        Vector<HashMap<String, String>> vtResult = new Vector<HashMap<String, String>>();
        while (rs.next()) {
            HashMap<String, String> item = new HashMap<String, String>();
            for (int i = 0; i < field.size(); i++) {
                String value = rs.getString(field.get(i));
                if (value != null) {
                    item.put(field.get(i), rs.getString(field.get(i)));
                } else {
                    item.put(field.get(i), "");
                }
            }
            vtResult.add(item);
        }
        return vtResult;
    }

    /**
     * Builds an update from the column array and appends conditions word for word after where;
     * null or empty conditions add no where clause, so every row is updated. Example:
     * {{"name","A"},{"note","B"}} with conditions id = 3 gives update t set name = ?, note = ?
     * where id = 3, binding A to 1 and B to 2.
     */
    public static int updateTable(Connection con, String tableName, String[][] mappingValues, String conditions) throws Exception {
        PreparedStatement stmt = null;
        try {
            StringBuffer sbfSql = new StringBuffer();
            sbfSql.append("update ");
            sbfSql.append(tableName);
            sbfSql.append(" set ");
            for (int i = 0; i < mappingValues.length; i++) {
                sbfSql.append(mappingValues[i][0]);
                // A two-element entry gets a placeholder, and a longer entry writes its third
                // element into the SQL as text.
                if (mappingValues[i].length == 2) {
                    sbfSql.append(" = ?");
                } else {
                    sbfSql.append(" = " + mappingValues[i][2]);
                }
                if (i < mappingValues.length - 1) {
                    sbfSql.append(", ");
                }
            }
            if (conditions != null && conditions.length() > 0) {
                sbfSql.append(" where " + conditions);
            }

            String strSql = sbfSql.toString();

            stmt = con.prepareStatement(strSql);
            // Values are bound as strings by position from index 1, in the same order the columns
            // were written.
            int iCountParam = 1;
            for (int i = 0; i < mappingValues.length; i++) {
                stmt.setString(iCountParam, mappingValues[i][1]);
                iCountParam++;
            }

            return stmt.executeUpdate();
        } finally {
            Database.closeObject(stmt);
        }

    }

    /**
     * Like the string-conditions overload, but each condition entry becomes col = ? or col =
     * expression, joined by and. Condition values are bound after all set values, so placeholder
     * numbering carries on from the set clause. Example: {{"name","A"}} with {{"id","7"}} gives
     * update t set name = ? where id = ?, binding A to 1 and 7 to 2. An empty condition array adds
     * no where clause.
     */
    public static int updateTable(Connection con, String tableName, String[][] mappingValues, String[][] mappingConditions) throws Exception {
        PreparedStatement stmt = null;
        try {
            StringBuffer sbfSql = new StringBuffer();
            sbfSql.append("update ");
            sbfSql.append(tableName);
            sbfSql.append(" set ");
            for (int i = 0; i < mappingValues.length; i++) {
                sbfSql.append(mappingValues[i][0]);
                if (mappingValues[i].length == 2) {
                    sbfSql.append(" = ?");
                } else {
                    sbfSql.append(" = " + mappingValues[i][2]);
                }
                if (i < mappingValues.length - 1) {
                    sbfSql.append(", ");
                }
            }
            // where is written only when at least one condition exists.
            if (mappingConditions.length > 0) {
                sbfSql.append(" where ");
            }
            for (int i = 0; i < mappingConditions.length; i++) {
                sbfSql.append(mappingConditions[i][0]);
                if (mappingConditions[i].length == 2) {
                    sbfSql.append(" = ?");
                } else {
                    sbfSql.append(" = " + mappingConditions[i][2]);
                }
                if (i < mappingConditions.length - 1) {
                    sbfSql.append(" and ");
                }
            }

            String strSql = sbfSql.toString();

            stmt = con.prepareStatement(strSql);
            int iCountParam = 1;
            for (int i = 0; i < mappingValues.length; i++) {
                stmt.setString(iCountParam, mappingValues[i][1]);
                iCountParam++;
            }

            for (int i = 0; i < mappingConditions.length; i++) {
                stmt.setString(iCountParam, mappingConditions[i][1]);
                iCountParam++;
            }

            return stmt.executeUpdate();
        } finally {
            Database.closeObject(stmt);
        }

    }

    /**
     * Insert or replace data
     * @param con
     * @param tableName
     * @param mappingValues
     * @return
     * @throws Exception
     */
    public static int replaceTable(Connection con, String tableName,
                                   String[][] mappingValues) throws Exception {
        // Builds insert or replace into table (cols) values(...), a form SQLite accepts. Columns
        // and values both follow the order of mappingValues, so the nth value slot belongs to the
        // nth column.
        PreparedStatement stmt = null;
        try {
            StringBuffer sbfSql = new StringBuffer();
            sbfSql.append("insert or replace into ");
            sbfSql.append(tableName);
            sbfSql.append(" (");
            for (int i = 0; i < mappingValues.length; i++) {
                sbfSql.append(mappingValues[i][0]);
                if (i < mappingValues.length - 1) {
                    sbfSql.append(", ");
                }
            }
            sbfSql.append(") values(");
            for (int i = 0; i < mappingValues.length; i++) {
                if (mappingValues[i].length == 2) {
                    sbfSql.append(" ?");
                } else {
                    sbfSql.append(" " + mappingValues[i][2]);
                }
                if (i < mappingValues.length - 1) {
                    sbfSql.append(", ");
                }
            }
            sbfSql.append(")");
            String strSql = sbfSql.toString();
            stmt = con.prepareStatement(strSql);

            int iCountParam = 1;
            for (int i = 0; i < mappingValues.length; i++) {
                stmt.setString(iCountParam, mappingValues[i][1]);
                iCountParam++;
            }

            return stmt.executeUpdate();
        } finally {
            Database.closeObject(stmt);
        }
    }

    /**
     * Insert or replace data
     * @param con
     * @param tableName
     * @param values
     * @return
     * @throws Exception
     */
    public static int replaceTable(Connection con, String tableName,
                                   ContentValues values) throws Exception {
        // getStringArray yields only {key, value} pairs, so each column here gets a placeholder.
        String[][] mappingValues = getStringArray(values);
        return replaceTable(con, tableName, mappingValues);
    }

    /**
     * Update table
     * @param con
     * @param tableName
     * @param values
     * @param mappingConditions
     * @return
     * @throws Exception
     */
    public static int updateTable(Connection con, String tableName, ContentValues values,
                                  String[][] mappingConditions) throws Exception {
        // Only the set values come from ContentValues; the conditions pass through unchanged.
        String[][] mappingValues = getStringArray(values);
        return updateTable(con, tableName, mappingValues, mappingConditions);
    }

    public static int updateTable(Connection con, String tableName, ContentValues values,
                                  String conditions) throws Exception {
        String[][] mappingValues = getStringArray(values);
        return updateTable(con, tableName, mappingValues, conditions);
    }

    /**
     * Delete data
     * @param con
     * @param tableName
     * @param conditions
     * @return
     * @throws Exception
     */
    public static int deleteTable(Connection con, String tableName, String conditions) throws Exception {
        // Appends conditions word for word, and a null or empty string deletes every row in the
        // table. The statement has no parameters, so any values must be written into conditions.
        PreparedStatement stmt = null;
        try {
            StringBuffer sbfSql = new StringBuffer();
            sbfSql.append("delete from ");
            sbfSql.append(tableName);
            if (conditions != null && !conditions.isEmpty()) {
                sbfSql.append(" where ");
                sbfSql.append(conditions);
            }

            stmt = con.prepareStatement(sbfSql.toString());
            return stmt.executeUpdate();
        } finally {
            Database.closeObject(stmt);
        }

    }

    /**
     * Insert data to database.
     * @param con
     * @param tableName
     * @param mappingValues
     * @return
     * @throws Exception
     */
    public static int insertTable(Connection con, String tableName, String[][] mappingValues) throws Exception {
        // Builds insert into table (cols) values(...) with the same entry rules as replaceTable,
        // then binds each entry's second element in order from index 1.
        PreparedStatement stmt = null;
        try {
            StringBuffer sbfSql = new StringBuffer();
            sbfSql.append("insert into  ");
            sbfSql.append(tableName);
            sbfSql.append(" (");
            for (int i = 0; i < mappingValues.length; i++) {
                sbfSql.append(mappingValues[i][0]);
                if (i < mappingValues.length - 1) {
                    sbfSql.append(", ");
                }
            }
            sbfSql.append(") values(");
            for (int i = 0; i < mappingValues.length; i++) {
                if (mappingValues[i].length == 2) {
                    sbfSql.append(" ?");
                } else {
                    sbfSql.append(" " + mappingValues[i][2]);
                }
                if (i < mappingValues.length - 1) {
                    sbfSql.append(", ");
                }
            }
            sbfSql.append(")");
            String strSql = sbfSql.toString(); // Insert script.
            stmt = con.prepareStatement(strSql);

            int iCountParam = 1;
            for (int i = 0; i < mappingValues.length; i++) {
                stmt.setString(iCountParam, mappingValues[i][1]);
                iCountParam++;
            }
            return stmt.executeUpdate();
        } finally {
            Database.closeObject(stmt);
        }
    }

    /**
     * Insert data to database.
     * @param con
     * @param tableName
     * @param values
     * @return
     * @throws Exception
     */
    public static int insertTable(Connection con, String tableName,
                                  ContentValues values) throws Exception {
        // Converts and delegates, so each column gets a placeholder.
        String[][] mappingValues = getStringArray(values);
        return insertTable(con, tableName, mappingValues);
    }

    /**
     * Turns each ContentValues entry into {key, value as text}, keeping null as null. Every row is
     * replaced with a new two-element array, so the width given when allocating has no effect. Row
     * order follows the key set's iteration order.
     */
    private static String[][] getStringArray(ContentValues values) {
        String mappingValues[][] = new String[values.size()][1];
        Set<String> keys = values.keySet();
        int i = 0;
        for (String key : keys) {
            if (values.get(key) != null) {
                // toString gives the text form of numbers or other values, which is later bound
                // with setString.
                mappingValues[i] = new String[]{key, values.get(key).toString()};
            } else {
                mappingValues[i] = new String[]{key, null};
            }
            i++;
        }
        return mappingValues;
    }

    /**
     * Deletes rows matching all conditions joined by and, binding each entry's second element from
     * index 1. An empty array gives delete from table with no where clause, which removes all
     * rows.
     */
    public static int deleteTable(Connection con, String tableName, String[][] mappingConditions) throws Exception {
        PreparedStatement stmt = null;
        try {
            StringBuffer sbfSql = new StringBuffer();
            sbfSql.append("delete from ");
            sbfSql.append(tableName);
            if (mappingConditions.length > 0) {
                sbfSql.append(" where ");
            }
            for (int i = 0; i < mappingConditions.length; i++) {
                sbfSql.append(mappingConditions[i][0]);
                if (mappingConditions[i].length == 2) {
                    sbfSql.append(" = ?");
                } else {
                    sbfSql.append(" = " + mappingConditions[i][2]);
                }
                if (i < mappingConditions.length - 1) {
                    sbfSql.append(" and ");
                }
            }

            String strSql = sbfSql.toString();

            stmt = con.prepareStatement(strSql);
            int iCountParam = 1;

            for (int i = 0; i < mappingConditions.length; i++) {
                stmt.setString(iCountParam, mappingConditions[i][1]);
                iCountParam++;
            }

            return stmt.executeUpdate();
        } finally {
            Database.closeObject(stmt);
        }

    }
}
