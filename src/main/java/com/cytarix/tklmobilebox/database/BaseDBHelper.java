/*
 * Opens an Android SQLite database named ZW_TKBOX_DB through an SQLiteOpenHelper and offers write,
 * query and debug-dump helpers over it. The write methods take a helper as a parameter, while
 * testSelectDatas and selectTables use the sqlhelper field and so need getConnection first. Every
 * write opens the writable database, runs its statements inside a transaction, marks it successful
 * only after they return, and then passes the database to closeConnection to end the transaction
 * and close it.
 */
package com.cytarix.tklmobilebox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytarix.tklmobilebox.common.MyMethods;

public class BaseDBHelper {
	public static final String DATABASE_NAME = "ZW_TKBOX_DB";
	/**
	 * Read only when getConnection builds the helper, so changing it afterwards has no effect on
	 * that helper.
	 */
	public static int DATEBASE_VERSION = 1;
	public SQLiteOpenHelper sqlhelper = null;

	public void getConnection(Context context) {
		// onCreate and onUpgrade are empty, so the helper creates no tables and a version change
		// runs no migration; the file is opened only when a database is requested.
		sqlhelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATEBASE_VERSION) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
			}
		};
	}

	public void closeAllConnection() {
		if (sqlhelper != null) {
			sqlhelper.close();
		}
	}

	public void closeConnection(SQLiteDatabase db) {
		if (db != null) {
			try {
				// endTransaction must come before close: it commits when setTransactionSuccessful
				// was called and rolls back otherwise, so a statement that threw leaves no partial
				// change.
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean insert(SQLiteOpenHelper helper, String TableName, String logId, ContentValues values) {
		boolean isDone = false;
		// Opening the database sits outside the try, so a failure to open is thrown to the caller
		// rather than returned as false.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			// replace inserts the row or replaces one that conflicts on a unique key; logId is the
			// null column hack for an empty values set, and -1 means failure.
			long nRetVal = db.replace(TableName, logId, values);
			db.setTransactionSuccessful();
			isDone = nRetVal != -1;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			closeConnection(db);
		}
		return isDone;
	}

	public boolean delete(SQLiteOpenHelper helper, String TableName, String where, String[] whereValue) {
		boolean isDone = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TableName, where, whereValue);
			int nRetVal = db.delete(TableName, where, whereValue);
			isDone = nRetVal > 0;
			db.setTransactionSuccessful();
			// success is reported whenever no exception was thrown
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeConnection(db);
		}
		return isDone;
	}

	/**
	 * Unlike delete, the selection arguments come before the where clause in this signature.
	 */
	public boolean update(SQLiteOpenHelper helper, String TableName, ContentValues values, String[] whereValue, String where) {
		boolean isDone = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			int nRetVal = db.update(TableName, values, where, whereValue);
			isDone = nRetVal > 0;
			db.setTransactionSuccessful();
			// success is reported whenever no exception was thrown
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeConnection(db);
		}
		return isDone;
	}

	public boolean updateBySql(SQLiteOpenHelper helper, String TableName, String sql) {
		boolean isDone = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// execSQL runs a single statement and returns nothing, so success here means only that
			// it did not throw.
			db.execSQL(sql);
			db.setTransactionSuccessful();
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeConnection(db);
		}
		return isDone;
	}

	/**
	 * The database stays open because the returned cursor reads from it, and the caller must close
	 * both; null comes back if the query throws.
	 */
	public Cursor select_query(SQLiteDatabase db, String TableName, String[] columns, String where, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = db.query(TableName, columns, where, selectionArgs, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Prints every row of tableName, or only rows whose idName column equals id when id is
	 * non-null; for table t, idName code and id 5 it runs select * from 't' where code=? with 5
	 * bound.
	 */
	public void testSelectDatas(String tableName, String idName, String id) {
		MyMethods.SystemPrint("****************** select data  start ??******************");
		try {
			SQLiteDatabase db = sqlhelper.getWritableDatabase();
			Cursor newCursor = null;
			try {
				String newSql = "select * from '" + tableName + "'";
				String[] args = null;
				if (id != null) {
					newSql = "select * from '" + tableName + "' where " + idName + "=?";
					args = new String[] { id };
				}
				MyMethods.SystemPrint(newSql);
				newCursor = db.rawQuery(newSql, args);
				if (newCursor != null) {
					int count = newCursor.getColumnCount();
					int index = 0;
					MyMethods.SystemPrint("--------how many row =" + newCursor.getCount());
					if (newCursor.moveToFirst()) {
						do {
							index++;
							MyMethods.SystemPrint("index = " + index);
							for (int i = 0; i < count; i++) {
								MyMethods.SystemPrint("--------" + i + ": " + newCursor.getColumnName(i) + "=" + newCursor.getString(i));
							}
						} while (newCursor.moveToNext());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (newCursor != null) {
					newCursor.close();
				}
				closeConnection(db);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyMethods.SystemPrint("****************** select data  end******************");
	}

	/**
	 * Prints each table name from sqlite_master, then the CREATE statement stored for it, using a
	 * second cursor per table.
	 */
	public void selectTables() {
		MyMethods.SystemPrint("how many table ?????????????");
		SQLiteDatabase db = sqlhelper.getWritableDatabase();
		try {
			String sql = "SELECT name FROM sqlite_master WHERE type = 'table'";
			MyMethods.SystemPrint(sql);
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null) {
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						while (!cur.isAfterLast()) {
							MyMethods.SystemPrint("get columnCount " + cur.getColumnCount());
							int id = cur.getInt(0);
							MyMethods.SystemPrint("id = " + id);
							// The query selects only name, so getColumnCount() - 1 is column 0.
							String name = cur.getString(cur.getColumnCount() - 1);
							MyMethods.SystemPrint(cur.getColumnName(cur.getColumnCount() - 1) + " 'name = " + name);

							String newSql = "select sql from sqlite_master where name = '" + name + "'";
							MyMethods.SystemPrint(newSql);
							Cursor newCursor = db.rawQuery(newSql, null);
							if (newCursor != null) {
								if (newCursor.getCount() > 0) {
									if (newCursor.moveToFirst()) {
										while (!newCursor.isAfterLast()) {
											MyMethods.SystemPrint("get columnCount " + newCursor.getColumnCount());
											String newname = newCursor.getString(newCursor.getColumnCount() - 1);
											MyMethods.SystemPrint(newCursor.getColumnName(newCursor.getColumnCount() - 1) + " 'newname = " + newname);

											newCursor.moveToNext();
										}
									}
									MyMethods.SystemPrint(newCursor.moveToFirst());
								}
								newCursor.close();
							}

							// Both cursors are stepped by hand, so leaving out moveToNext would
							// loop forever on one row.
							cur.moveToNext();
						}
					}
					MyMethods.SystemPrint(cur.moveToFirst());
				}
				cur.close();
			}
		} catch (Exception e) {
			// errors are ignored silently
		} finally {
			closeConnection(db);
		}
	}
}
