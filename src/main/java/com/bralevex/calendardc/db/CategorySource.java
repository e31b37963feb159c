/*
 * Reads and seeds rows of the category_list table through the connection helpers inherited from
 * DBUtil. Each reader opens a connection, queries the rows where status = 1 and maps the seven
 * selected columns into CategoryBean objects by position. It then closes in a finally block, so
 * the statements and the connection are handed back even when reading fails. A missing or empty
 * category_name falls back to App.getString keyed by image_code. getList indexes the beans for
 * lookup, getOrderList returns them sorted, and initList fills the table with a fixed set of rows
 * on one connection.
 */
package com.bralevex.calendardc.db;

import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.ContentValues;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Inherits DBUtil's single connection and its list of tracked statements, so open must come before
 * query or insert on an instance, and close releases everything opened through it.
 */
public class CategorySource extends DBUtil{

	/**
	 * A SQLException while reading is printed and swallowed, so the caller gets whatever entries
	 * were added before the failure. Other exceptions propagate after close runs.
	 */
	public HashMap<String, CategoryBean> getList() throws Exception{
		HashMap<String, CategoryBean> result = new HashMap<String, CategoryBean>();
		try {
			open();
			// The getString and getInt indexes below are 1-based positions in this column array,
			// so reordering it means renumbering every getter. Passing null selectionArgs works
			// only because "status = 1" has no :name parameters; adding one would require a
			// matching argument.
			ResultSet rst = query("category_list", new String[]{"category_uuid", "category_code", "category_name", "image_code", "image_url","readable", "type"},
							"status = 1", null, null, null, null);
			while (rst.next()){
				CategoryBean entry = new CategoryBean();
				entry.category_uuid = rst.getString(1);
				entry.category_code = rst.getString(2);
				entry.image_code = rst.getString(4);
				entry.image_url = rst.getString(5);
				// For a SQL NULL, JDBC getInt returns 0, so a missing readable or type reads as 0.
				entry.readable = rst.getInt(6);
				entry.type = rst.getInt(7);
				entry.name = rst.getString(3);
				// Seeded rows carry a null name, so for example image_code "go_home" gives the
				// name App.getString("go_home").
				if (entry.name == null || (entry.name != null && entry.name.isEmpty()))
					entry.name = App.getString(entry.image_code);
				
				// The uuid key is always stored. The same bean may also be stored under its
				// category_code below, so the map can hold more keys than there are rows.
				result.put(entry.category_uuid, entry);
				// image_url must be non-null for every active row, since startsWith is called on
				// it directly. Example: the icon0.png row is reachable under its uuid and under
				// "0", while the animal.png row is reachable only under its uuid.
				if (entry.image_url.startsWith("icon")){
					result.put(entry.category_code, entry);
				}
			}	
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			// Runs after success or failure, closing every statement that query registered and
			// then the connection.
			close();
		}
		
		return result;
	}

	/**
	 * Same read and name fallback as getList, but this returns a list, which keeps a row that
	 * shares a key with another.
	 */
	public ArrayList<CategoryBean> getOrderList() throws Exception{
		ArrayList<CategoryBean> result = new ArrayList<CategoryBean>();
		try {
			open();
			ResultSet rst = query("category_list", new String[]{"category_uuid", "category_code", "category_name", "image_code", "image_url","readable", "type"},
							"status = 1", null, null, null, null); 
			while (rst.next()){
				CategoryBean entry = new CategoryBean();
				entry.category_uuid = rst.getString(1);
				entry.category_code = rst.getString(2);
				entry.image_code = rst.getString(4);
				entry.image_url = rst.getString(5);
				entry.readable = rst.getInt(6);
				entry.type = rst.getInt(7);
				entry.name = rst.getString(3);
				if (entry.name == null || (entry.name != null && entry.name.isEmpty()))
					entry.name = App.getString(entry.image_code);
				
				result.add(entry);
				// Sorting runs after every add, so when the loop ends the list is in
				// CategoryBean's natural order, which compareTo defines. If no rows match, the
				// result is an empty list.
				Collections.sort(result);
			}	
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			close();
		}
		
		return result;
	}

	/**
	 * Does not open or close a connection, so the caller must have called open first, as initList
	 * does. The parameter name goes into the category_name column. status is not set here, so
	 * whether getList later sees the row depends on the table's default for status.
	 */
	public long insert(String category_uuid, String category_code, String name, String image_code, String image_url, int readable, int type) throws Exception{
		ContentValues values = new ContentValues();
		
		values.put("category_uuid", category_uuid);
		values.put("category_code", category_code);
		values.put("category_name", name);
		values.put("image_code", image_code);
		values.put("image_url", image_url);
		values.put("readable", readable);
		values.put("type", type);
		
		// Resolves to DBUtil.insert(String, ContentValues), and its int result is widened to long.
		return this.insert("category_list", values);
	}
	
	/**
	 * Uses one connection for all inserts. autoCommit is left at the JDBC default of true because
	 * startBatchExecution is never called, so each row is committed on its own. The first
	 * exception skips the remaining inserts, while rows already inserted stay, and close still
	 * runs.
	 */
	public static void initList(){
		CategorySource cs = new CategorySource();
		try {
			cs.open();
			// Rows with codes "0" to "28" use iconN.png images, so getList also indexes them by
			// code. Their null names are resolved from image_code when they are read.
			cs.insert("fa424a5b-6286-4289-b143-deb2ef500b87", "0", null, "go_home", "icon0.png", 1, 0);
			cs.insert("aa76e268-6337-4d57-b54b-efd4268d4f2b", "1", null, "stock", "icon1.png", 1, 0);
			cs.insert("58aa3b7a-2715-4109-bf04-d9f2ddc60517", "2", null, "event", "icon2.png", 1, 0);
			cs.insert("28e33280-cab3-45b5-9316-3a72685aeb98", "3", null, "surf_web", "icon3.png", 1, 0);
			cs.insert("e7b5f5b5-9f0b-4433-8f6f-bb31b2b70685", "4", null, "note", "icon4.png", 1, 0);
			cs.insert("fc08a627-614d-45be-83f3-1899eff25a0b", "5", null, "shopping", "icon5.png", 1, 0);
			cs.insert("41172dc9-41ed-496f-8cc0-5cb5dbd4540d", "6", null, "sport", "icon6.png", 1, 0);
			cs.insert("aa4628b2-7d64-4826-8f63-8abb2988224b", "7", null, "cafe", "icon7.png", 1, 0);
			cs.insert("08807140-2cdb-4cd2-b504-af861c984c34", "8", null, "birthday", "icon8.png", 1, 0);
			cs.insert("a1de2a32-0f3b-4337-8523-bc0a7cbd2a4e", "9", null, "doctor", "icon9.png", 1, 0);
			cs.insert("43b71b3b-8d9f-4f98-9488-96415ab2aa12", "10", null, "phone", "icon10.png", 1, 0);
			cs.insert("13813434-8f70-467a-ba8f-ec3e5f55b064", "11", null, "work", "icon11.png", 1, 0);
			cs.insert("a6f6ea53-81d6-4f56-b60f-b2827186506f", "12", null, "meeting", "icon12.png", 1, 0);
			cs.insert("304e9f1f-f545-464f-aeb8-4c4fdb0a15c4", "13", null, "drive", "icon13.png", 1, 0);
			cs.insert("551bb5ed-cce5-4c6b-bc4c-82eaabf10c2e", "14", null, "save", "icon14.png", 1, 0);
			cs.insert("0b67c46c-0514-4f62-bebc-7f66ea415bce", "15", null, "music", "icon15.png", 1, 0);
			cs.insert("88013389-2972-43c9-ab01-0abd68a068ab", "16", null, "photograph", "icon16.png", 1, 0);
			cs.insert("abfead2e-76ae-410b-992a-c5f428eac64a", "17", null, "airport", "icon17.png", 1, 0);
			cs.insert("269e7f75-7c64-47c6-99c8-d487d4249e21", "18", null, "on_boat", "icon18.png", 1, 0);
			cs.insert("facbad72-7540-44dd-bd0e-921448dd2679", "19", null, "cook", "icon19.png", 1, 0);
			cs.insert("32186b8c-516c-423d-86a3-0d6d9aca5e7e", "20", null, "noel", "icon20.png", 1, 0);
			cs.insert("4e02e124-dee4-4e51-bb35-13b1ac076d26", "21", null, "love", "icon21.png", 1, 0);
			cs.insert("a45af869-d7af-4599-a92d-91bdcefa60de", "22", null, "eat", "icon22.png", 1, 0);
			cs.insert("82103856-6a2f-4c2f-993d-4d2d801d533e", "23", null, "train", "icon23.png", 1, 0);
			cs.insert("ef723c01-e713-4c91-9b8d-79c72235e6dc", "24", null, "game", "icon24.png", 1, 0);
			cs.insert("12a41664-cefd-4a61-a3f1-82ce72630f50", "25", null, "computer", "icon25.png", 1, 0);
			cs.insert("b233e5ec-f64f-4d45-ae98-1a1c85ec40bb", "26", null, "notification", "icon26.png", 1, 0);
			cs.insert("8e826924-1e8d-44bb-9751-35bf0598064d", "27", null, "vacation", "icon27.png", 1, 0);
			cs.insert("4aa9e0c4-dd20-4801-a1a9-e03bc8580055", "28", null, "wedding", "icon28.png", 1, 0);
			// From here on, the code equals the image code and image_url does not start with
			// "icon", so getList keys these rows only by uuid.
			cs.insert("cab5a8b5-8804-49a3-bb46-4286ab034c16", "animal", null, "animal", "animal.png", 1, 0);
			cs.insert("bc99c15f-3b9b-4259-aec2-8ef2392c4e20", "beer", null, "beer", "beer.png", 1, 0);
			cs.insert("7cb5f8d6-a55d-4d2f-873e-453fd2b5a6a1", "bill", null, "bill", "bill.png", 1, 0);
			cs.insert("7abf9b11-7382-49bf-92a3-2d27fb6aa68c", "car_garage", null, "car_garage", "car_garage.png", 1, 0);
			cs.insert("f9802988-00de-4276-bcf6-dd602b219572", "cash_withdraw", null, "cash_withdraw", "cash_withdraw.png", 1, 0);
			cs.insert("77984b61-8407-470a-8873-c62290f7a814", "cemetery", null, "cemetery", "cemetery.png", 1, 0);
			cs.insert("51102835-e50c-4ef3-90c5-e6390a813547", "child", null, "child", "child.png", 1, 0);
			cs.insert("72086639-a52f-4db9-8a8f-9ab370320917", "church", null, "church", "church.png", 1, 0);
			cs.insert("ef8b5233-2f1b-45ef-ad4f-160fc26b764b", "film", null, "film", "film.png", 1, 0);
			cs.insert("3535a98d-0e19-48e5-9d1c-26fd631ffcd1", "gardening", null, "gardening", "gardening.png", 1, 0);
			cs.insert("3f4b59bb-2907-40b0-ad32-38c1e0d09f67", "go_to_school", null, "go_to_school", "go_to_school.png", 1, 0);
			cs.insert("4c745e8f-5fca-44a1-bd86-e65709ccf961", "have_baby", null, "have_baby", "have_baby.png", 1, 0);
			cs.insert("eb57383f-a7e9-4c50-bdcf-8f897012f090", "home_repair", null, "home_repair", "home_repair.png", 1, 0);
			cs.insert("a985ae41-f192-44ef-b988-710f58d637e8", "housekeeping", null, "housekeeping", "housekeeping.png", 1, 0);
			cs.insert("aad540be-2248-4728-82e1-5bdaad05f276", "insurance", null, "insurance", "insurance.png", 1, 0);
			cs.insert("aba2c1a5-1795-417a-a3a6-055c83452685", "interview", null, "interview", "interview.png", 1, 0);
			cs.insert("04dfe79b-b56a-41c5-bb53-9e1cdc75e65b", "learn_school", null, "learn_school", "learn_school.png", 1, 0);
			cs.insert("795b6e1d-0902-468e-9992-ce5c965161e2", "library", null, "library", "library.png", 1, 0);
			cs.insert("ce5de7c0-a698-47fa-8c8d-432391e987fd", "maintenance", null, "maintenance", "maintenance.png", 1, 0);
			cs.insert("6f0738d0-ffe9-4513-868c-de9ae8560946", "pagoda", null, "pagoda", "pagoda.png", 1, 0);
			cs.insert("0274cf7a-bc0e-4127-b8ab-20c2a50144d1", "parking", null, "parking", "parking.png", 1, 0);
			cs.insert("d7c47b3b-7f37-4afb-8f66-ff40bb88ab1a", "payment", null, "payment", "payment.png", 1, 0);
			cs.insert("7ab22c8e-50e4-4d56-8f48-59f63cc066ea", "pill", null, "pill", "pill.png", 1, 0);
			cs.insert("e9b9fbc2-4d07-43e6-afd0-1a3d0fd32108", "restaurant", null, "restaurant", "restaurant.png", 1, 0);		
			cs.insert("afc072c0-5e0c-4f91-a37a-4ca969382406", "plan", null, "plan", "plan.png", 1, 0);
			cs.insert("b2778274-2086-4f99-a819-76805e90efd6", "pollerblade", null, "pollerblade", "pollerblade.png", 1, 0);
			cs.insert("5db4f960-7910-4bba-b606-71fca4ad2cc8", "receive_money", null, "receive_money", "receive_money.png", 1, 0);		
			cs.insert("b4a832e9-e87d-4bb3-9922-2583ff00d51b", "refuel", null, "refuel", "refuel.png", 1, 0);		
			cs.insert("d970a5e1-3e87-480f-82b4-c764cfb9c400", "report", null, "report", "report.png", 1, 0);
			cs.insert("4c6c807d-bea2-4ddd-b727-84095a92b155", "send_email", null, "send_email", "send_email.png", 1, 0);		
			cs.insert("b81fcb4e-39d7-4646-8661-bc3d7c8aeeb4", "sleeping", null, "sleeping", "sleeping.png", 1, 0);		
			cs.insert("8ec4b3d5-87ef-4396-b700-013ab68720aa", "soccer", null, "soccer", "soccer.png", 1, 0);
			cs.insert("162f2c4f-9218-4027-905c-7c05efda12ef", "student_female", null, "student_female", "student_female.png", 1, 0);
			cs.insert("6cb7a538-d888-46cc-833c-d24c04bd4a80", "student_male", null, "student_male", "student_male.png", 1, 0);
			cs.insert("9c83f3d6-bd26-41e9-bad0-a751e3efd27e", "tennis", null, "tennis", "tennis.png", 1, 0);
			cs.insert("b66a1217-ede1-40b6-8ffa-aae49349aa65", "tooth_brush", null, "tooth_brush", "tooth_brush.png", 1, 0);
			cs.insert("869c53af-914e-4fe3-9cd6-bd9c9c3c5460", "toy", null, "toy", "toy.png", 1, 0);
			cs.insert("995f325d-923a-4375-b86e-42845373beb9", "wakeup", null, "wakeup", "wakeup.png", 1, 0);
			cs.insert("3ae4cef6-352b-4ce3-bc6f-33630925814c", "watch_tv", null, "watch_tv", "watch_tv.png", 1, 0);
			cs.insert("241ab8ac-8fb1-4473-a932-472cfc5c5199", "yoga", null, "yoga", "yoga.png", 1, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// Closes the statements and connection opened on this instance, whether the inserts
			// finished or stopped early.
			cs.close();
		}
	}	
}
