/*
 * Caches a catalog of apps and their resource URLs in a local SQLite database with two tables: one
 * row per app keyed by package name, and one row per resource linked back to that package.
 * insertEtys writes a batch of entities, replacing each app row and rebuilding its resource rows,
 * while deleapptypeEtys prunes apps of a type that a newer batch no longer lists. selectappbyType
 * and selectappbyid read rows back into entities, and selectappbyType attaches resources by
 * matching package. Each public method gets its own database handle and closes it before
 * returning, so no connection or transaction is held between calls.
 */
package com.cytarix.tklmobilebox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;
import com.cytarix.tklmobilebox.entity.ResourceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Mobile Box DB<br>
 */
public class AppDBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "ZW_TKBOX_DB";
	public static final String TABLE_NAME = "ZW_TKBOX_APP";
	public static final String TABLE_NAME2RES = "ZW_TKBOX_RESOURCE";
	/**
	 * Values stored in RES_STATUS; insertEtys writes STATUS_OK for every resource row it inserts.
	 */
	public static final String STATUS_NO = "1";
	public static final String STATUS_OK = "0";

	/**
	 * These column constants must match the bracketed names in the CREATE TABLE text of onCreate,
	 * which spells them out literally; renaming one means editing both places.
	 */
	public static final String APP_ID = "APP_ID";
	public static final String APP_NAME = "APP_NAME";
	public static final String APP_PACKAGE = "APP_PACKAGE";
	public static final String APP_DEVEICE_URL = "APP_DEVEICE_URL";
	public static final String APP_VERSION = "APP_VERSION";
	public static final String APP_DOWNTIMES = "APP_DOWNTIMES";
	public static final String APP_TYPE = "APP_TYPE";
	public static final String SUPPORT_VERSION = "SUPPORT_VERSION";
	public static final String APP_SUPPORT = "APP_SUPPORT";
	public static final String APP_DEVELOPER = "APP_DEVELOPER";
	public static final String APP_SIZE = "APP_SIZE";
	public static final String APP_DOWNLOAD_URL = "APP_DOWNLOAD_URL";
	public static final String APP_ICON_URL = "APP_ICON_URL";
	public static final String APP_POST_XML = "APP_POST_XML";
	public static final String APP_DESCRIPTION = "APP_DESCRIPTION";
	public static final String UPATE_DESCRIPTION = "UPATE_DESCRIPTION";
	public static final String APP_SAVE_PATH = "APP_SAVE_PATH";
	public static final String APP_ICON_SAVE_PATH = "APP_ICON_SAVE_PATH";
	public static final String RES_ID = "RES_ID";
	public static final String RES_BASE_ID = "RES_BASE_ID";
	public static final String RES_STATUS = "RES_STATUS";
	public static final String RES_URL = "RES_URL";
	/**
	 * SQLiteOpenHelper compares this against the version stored in the database file to decide
	 * between onCreate and onUpgrade.
	 */
	public static final int DATEBASE_VERSION = 2;

	public AppDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATEBASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except the key is a nullable VARCHAR, so numbers such as download counts
		// are stored as text and parsed on read.
		String DB_CREATE = "CREATE TABLE IF NOT EXISTS ["
				+ TABLE_NAME
				+ "] ([APP_ID] VARCHAR(50)  NOT NULL PRIMARY KEY,[APP_NAME] VARCHAR(50)  NULL,[APP_PACKAGE] VARCHAR(50)  NULL,[APP_DEVEICE_URL] VARCHAR(50)  NULL,[APP_VERSION] VARCHAR(20)  NULL,[APP_DOWNTIMES] VARCHAR(10)  NULL,"
				+ "[APP_TYPE] VARCHAR(20)  NULL,[SUPPORT_VERSION] VARCHAR(20)  NULL,[APP_SUPPORT] VARCHAR(200)  NULL,[APP_DEVELOPER] VARCHAR(50)  NULL,[APP_SIZE] VARCHAR(20)  NULL,[APP_DOWNLOAD_URL] VARCHAR(100)  NULL,"
				+ "[APP_ICON_URL] VARCHAR(50)  NULL,[APP_POST_XML] VARCHAR(200)  NULL,[APP_DESCRIPTION] VARCHAR(1000)  NULL,[UPATE_DESCRIPTION] VARCHAR(1000)  NULL,[APP_SAVE_PATH] VARCHAR(100)  NULL,[APP_ICON_SAVE_PATH] VARCHAR(100)  NULL)";
		db.execSQL(DB_CREATE);
		// Resource rows link to an app through RES_BASE_ID, which holds the app's package name
		// rather than a foreign key.
		DB_CREATE = "CREATE TABLE IF NOT EXISTS ["
				+ TABLE_NAME2RES
				+ "] ([RES_ID] VARCHAR(50)  NOT NULL PRIMARY KEY,"
				+ "[RES_BASE_ID] VARCHAR(50)  NULL,[RES_URL] VARCHAR(100)  NULL,[RES_STATUS] VARCHAR(1)  NULL)";
		db.execSQL(DB_CREATE);
	}

	/**
	 * Nothing runs on a version change, so a database created at an older version keeps its tables
	 * exactly as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Writes one app row; replace deletes any existing row with the same APP_ID and inserts the
	 * new one, so columns absent from values become NULL.
	 */
	public boolean insertDB1(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		boolean isDone = false;
		try {
			db.replace(TABLE_NAME, APP_ID, values);
			db.setTransactionSuccessful();
			// The result only reports that the transaction was committed; the row id returned by
			// replace is not checked.
			isDone = true;
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}
		return isDone;
	}

	/**
	 * Same replace-and-commit pattern as insertDB1, applied to the resource table and keyed by
	 * RES_ID.
	 */
	public boolean insertDB2RES(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		boolean isDone = false;
		try {
			db.replace(TABLE_NAME2RES, RES_ID, values);
			db.setTransactionSuccessful();
			isDone = true;
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}
		return isDone;
	}

	/**
	 * Returns after closing the database, so a following call must open a fresh handle.
	 */
	public boolean delete(String tableName, String where, String[] whereValue) {
		boolean isDone = false;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (db.delete(tableName, where, whereValue) > 0) {
				isDone = true;
			} else {
				isDone = false;
			}
			// Once the delete runs without throwing, isDone ends true whether zero or more rows
			// matched; it reports the commit, not a row count.
			db.setTransactionSuccessful();
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}
		return isDone;
	}

	/**
	 * Always targets the app table; the where clause and its bound values come from the caller.
	 */
	public boolean update(ContentValues values, String where, String[] whereValue) {
		boolean isDone = false;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (db.update(TABLE_NAME, values, where, whereValue) > 0) {
				isDone = true;
			} else {
				isDone = false;
			}
			db.setTransactionSuccessful();
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}
		return isDone;
	}

	/**
	 * Returns null when no row has this APP_ID or when any exception occurs, since the catch block
	 * swallows it.
	 */
	public String selectIconSavePath(String appid) {
		String iconPath = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor cursor = db.query(TABLE_NAME,
					new String[] { APP_ICON_SAVE_PATH }, APP_ID + "=?",
					new String[] { appid }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					iconPath = cursor.getString(cursor
							.getColumnIndex(APP_ICON_SAVE_PATH));

				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
		}
		return iconPath;
	}

	/**
	 * On a missing id the returned entity is the freshly constructed one with nothing set, never
	 * null.
	 */
	public GeneralAppEntity selectappbyid(String appid) {
		GeneralAppEntity appety = new GeneralAppEntity();
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, new String[] { "*" }, APP_ID
					+ "=?", new String[] { appid }, null, null, null);

			if (cursor.moveToFirst()) {
				// Here the icon URL field receives the local save path, not the remote icon URL.
				appety.setIconURL(cursor.getString(cursor
						.getColumnIndex(APP_ICON_SAVE_PATH)));
				appety.setAppName(cursor.getString(cursor
						.getColumnIndex(APP_NAME)));
				appety.setAppVersion(cursor.getString(cursor
						.getColumnIndex(APP_VERSION)));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appety;
	}

	/**
	 * @param apptype
	 *            if null,select all
	 */
	public GeneralAppEntity[] selectappbyType(String apptype) {
		List<GeneralAppEntity> appetys = new ArrayList<GeneralAppEntity>();
		GeneralAppEntity appety = new GeneralAppEntity();
		try {
			SQLiteDatabase db = getReadableDatabase();
			String where = AppDBHelper.APP_TYPE + "=?";
			String[] whereValue = { apptype };
			if (apptype == null) {
				where = null;
				whereValue = null;
			}
			Cursor cursor = db.query(TABLE_NAME, new String[] { "*" }, where,
					whereValue, null, null, null);
			if (cursor != null) {
				// A fresh cursor stands before the first row, so an empty one reads nothing.
				while (cursor.moveToNext()) {
					appety = new GeneralAppEntity();
					// This save-path value is overwritten further down by setIconURL with
					// APP_ICON_URL, so the entity ends with the remote icon URL.
					appety.setIconURL(cursor.getString(cursor
							.getColumnIndex(APP_ICON_SAVE_PATH)));
					appety.setAppName(cursor.getString(cursor
							.getColumnIndex(APP_NAME)));
					appety.setAppVersion(cursor.getString(cursor
							.getColumnIndex(APP_VERSION)));
					appety.setAppPackage(cursor.getString(cursor
							.getColumnIndex(APP_PACKAGE)));
					appety.setAppDeverloper(cursor.getString(cursor
							.getColumnIndex(APP_DEVELOPER)));
					appety.setAppPostXML(cursor.getString(cursor
							.getColumnIndex(APP_POST_XML)));
					appety.setAppSupport(cursor.getString(cursor
							.getColumnIndex(APP_SUPPORT)));
					appety.setAppType(cursor.getString(cursor
							.getColumnIndex(APP_TYPE)));
					appety.setAppUrl(cursor.getString(cursor
							.getColumnIndex(APP_DEVEICE_URL)));
					appety.setDisctription(cursor.getString(cursor
							.getColumnIndex(APP_DESCRIPTION)));
					// Long.valueOf throws on a null or non-numeric count such as "12k"; the catch
					// leaves download times at the entity's default.
					try {
						appety.setDownLoadTimes(Long.valueOf(cursor
								.getString(cursor.getColumnIndex(APP_DOWNTIMES))));
					} catch (Exception e) {
					}
					appety.setDownloadUrl(cursor.getString(cursor
							.getColumnIndex(APP_DOWNLOAD_URL)));
					appety.setIconURL(cursor.getString(cursor
							.getColumnIndex(APP_ICON_URL)));
					appety.setUpdateDiscription(cursor.getString(cursor
							.getColumnIndex(UPATE_DESCRIPTION)));
					appety.setAppSize(cursor.getString(cursor
							.getColumnIndex(APP_SIZE)));

					// Resources are found by package because insertEtys stores the package as both
					// APP_ID and RES_BASE_ID; an app with no resource rows keeps whatever resource
					// list the entity starts with.
					try {
						Cursor cur = db.query(AppDBHelper.TABLE_NAME2RES,
								new String[] { "*" }, RES_BASE_ID + "=?",
								new String[] { appety.getAppPackage() }, null,
								null, null);
						if (cur != null && cur.moveToFirst()) {
							List<ResourceEntity> resourceList = new ArrayList<ResourceEntity>();
							do {
								ResourceEntity temRes = new ResourceEntity();
								temRes.setResourceId(cur.getString(cur
										.getColumnIndex(RES_ID)));
								temRes.setResourceUrl(cur.getString(cur
										.getColumnIndex(RES_URL)));
								resourceList.add(temRes);
							} while (cur.moveToNext());
							appety.setResourceList(resourceList
									.toArray(new ResourceEntity[resourceList
											.size()]));
						}
						cur.close();
					} catch (Exception e) {
					}

					appetys.add(appety);
				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception during the read returns only the entities completed so far.
		return appetys.toArray(new GeneralAppEntity[appetys.size()]);
	}

	/**
	 * For each entity, the app row is replaced first, then all old resource rows for its package
	 * are deleted before the current ones are inserted, so the resource table mirrors the latest
	 * list. Each step opens and closes its own transaction, so a failure midway leaves earlier
	 * steps committed. Because replace rewrites the whole row, APP_SAVE_PATH and
	 * APP_ICON_SAVE_PATH, which are not written here, end NULL for a re-inserted app.
	 */
	public void insertEtys(GeneralAppEntity[] genEtys) {
		for (int i = 0; i < genEtys.length; i++) {
			GeneralAppEntity tempEty = genEtys[i];
			ContentValues values = new ContentValues();
			values.put(APP_ID, tempEty.getAppPackage());
			values.put(APP_NAME, tempEty.getAppName());
			values.put(APP_PACKAGE, tempEty.getAppPackage());
			values.put(APP_DEVEICE_URL, tempEty.getAppUrl());
			values.put(APP_DESCRIPTION, tempEty.getDisctription());
			values.put(APP_DOWNLOAD_URL, tempEty.getDownloadUrl());
			values.put(APP_ICON_URL, tempEty.getIconURL());
			values.put(APP_POST_XML, tempEty.getAppPostXML());
			values.put(APP_SIZE, tempEty.getAppSize());
			values.put(APP_SUPPORT, tempEty.getAppSupport());
			values.put(APP_TYPE, tempEty.getAppType());
			values.put(APP_VERSION, tempEty.getAppVersion());
			values.put(APP_DOWNTIMES, tempEty.getDownLoadTimes());
			insertDB1(values);
			deleresbypack(tempEty.getAppPackage());

			ResourceEntity[] ress = tempEty.getResourceList();
			for (int j = 0; j < ress.length; j++) {
				// The same ContentValues object is reused, so clearing it stops app columns from
				// leaking into resource rows.
				values.clear();
				values.put(RES_ID, ress[j].getResourceId());
				values.put(RES_BASE_ID, tempEty.getAppPackage());
				values.put(RES_STATUS, STATUS_OK);
				values.put(RES_URL, ress[j].getResourceUrl());
				insertDB2RES(values);
			}
		}
	}

	/**
	 * Removes every resource row whose base id equals the package.
	 */
	private void deleresbypack(String appPackage) {
		String where = RES_BASE_ID + "=?";
		String[] whereValue = { appPackage };
		delete(TABLE_NAME2RES, where, whereValue);
	}

	/**
	 * Deletes app rows of the given type whose package is not among genEtys, so after a sync only
	 * listed apps of that type remain; resource rows are left untouched.
	 */
	public void deleapptypeEtys(GeneralAppEntity[] genEtys, String type) {
		String sql = APP_TYPE + "=? and " + APP_ID + " not in (";
		List<String> list = new ArrayList<String>();
		list.add(type);
		for (int i = 0; i < genEtys.length; i++) {
			sql += "?,";
			list.add(genEtys[i].getAppPackage());
		}
		// Drops the trailing comma of the placeholder list. With two entities the clause becomes
		// "APP_TYPE=? and APP_ID not in (?,?)", bound to [type, pkg1, pkg2]; with none it is
		// "not in ()", so every app of the type goes.
		sql = (genEtys.length > 0 ? sql.substring(0, sql.lastIndexOf(",")) : sql) + ")";
		delete(TABLE_NAME, sql, list.toArray(new String[list.size()]));
	}

	/**
	 * Prints the name of each table in sqlite_master and then queries that table's CREATE
	 * statement and prints it. The trailing moveToFirst prints only report whether each cursor had
	 * rows. An exception ends the walk silently, and the finally block still closes the database.
	 */
	public void selectTables() {
		MyMethods.SystemPrint("how many table ?????????????");
		SQLiteDatabase db = getWritableDatabase();
		try {
			String sql = "SELECT name FROM sqlite_master WHERE type = 'table'";
			MyMethods.SystemPrint(sql);
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null) {
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						while (!cur.isAfterLast()) {
							MyMethods.SystemPrint("get columnCount "
									+ cur.getColumnCount());
							int id = cur.getInt(0);
							MyMethods.SystemPrint("id = " + id);
							String name = cur.getString(cur.getColumnCount() - 1);
							MyMethods.SystemPrint(cur.getColumnName(cur
									.getColumnCount() - 1)
									+ " 'name = "
									+ name);

							// The table name is placed into the SQL text directly rather than
							// bound as an argument.
							String newSql = "select sql from sqlite_master where name = '"
									+ name + "'";
							MyMethods.SystemPrint(newSql);
							Cursor newCursor = db.rawQuery(newSql, null);
							if (newCursor != null) {
								if (newCursor.getCount() > 0) {
									if (newCursor.moveToFirst()) {
										while (!newCursor.isAfterLast()) {
											MyMethods.SystemPrint("get columnCount "
													+ newCursor.getColumnCount());

											String newname = newCursor.getString(newCursor
													.getColumnCount() - 1);
											MyMethods.SystemPrint(newCursor.getColumnName(newCursor
													.getColumnCount() - 1)
													+ " 'newname = "
													+ newname);

											newCursor.moveToNext();
										}
									}
									MyMethods.SystemPrint(newCursor.moveToFirst());
								}
								newCursor.close();
							}

							cur.moveToNext();
						}
					}
					MyMethods.SystemPrint(cur.moveToFirst());
				}
				cur.close();
			}
		} catch (Exception e) {
			return;
		} finally {
			closeConnection(db);
		}
	}

	/**
	 * Prints every column of every row in tableName, or only rows where idName equals id when id
	 * is non-null. Table and column names are inserted into the SQL text; only id is passed as a
	 * bound argument.
	 */
	public void testSelectDatas(String tableName, String idName, String id) {
		MyMethods.SystemPrint("****************** select data  start ??******************");

		try {
			SQLiteDatabase db = getWritableDatabase();
			try {
				String newSql = "select * from '" + tableName + "'";
				String[] args = null;
				if (id != null) {
					newSql = "select * from '" + tableName + "' where "
							+ idName + "=?";
					args = new String[] { id };
				}

				MyMethods.SystemPrint(newSql);
				Cursor newCursor = db.rawQuery(newSql, args);
				if (newCursor != null) {
					// Column count is read once before the loop and used to print each row column
					// by column, numbered from 0.
					int count = newCursor.getColumnCount();
					int index = 0;
					MyMethods.SystemPrint("--------how many row ="
							+ newCursor.getCount());
					if (newCursor.moveToFirst()) {
						do {
							index++;
							MyMethods.SystemPrint("index = " + index);
							for (int i = 0; i < count; i++) {
								MyMethods.SystemPrint("--------" + i + ": "
										+ newCursor.getColumnName(i) + "="
										+ newCursor.getString(i));
							}
						} while (newCursor.moveToNext());
					}
					newCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeConnection(db);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyMethods.SystemPrint("****************** select data  end******************");
	}

	/**
	 * Ends any transaction still open before closing, so a handle left mid-transaction is rolled
	 * back rather than closed with the transaction pending; errors are printed and not rethrown.
	 */
	public void closeConnection(SQLiteDatabase db) {
		if (db != null) {
			try {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
