/*
 * SQLite store shared through one cached instance, holding two tables: record, with one row per
 * points or order event and a server_id that stays -1 until updateServerId sets it, and history, a
 * set of distinct number strings with a use count. Callers insert events, later pick unsynced
 * status-1 rows with getPendingOrders and mark them synced, and read totals over recent day
 * windows. Closing the helper drops the cached instance so the next getInstance call opens a fresh
 * one.
 */
package com.lw.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lw.communication.OrderInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.youmi.android.offers.EarnPointsOrderInfo;

public class RecordDatabase extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "record";
	private static final int DATABASE_VERSION = 2;
	private static final String RECORD_TABLE = "record";
	private static final String HISTORY_TABLE = "history";
	
	public static final String COLUMN_SERVER_ID = "server_id";
	public static final String COLUMN_ORDER_ID = "orderID";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_POINTS = "points";
	public static final String COLUMN_SETTING_TIME = "settingTime";
	
	private static RecordDatabase instance;
	/**
	 * Used only by onUpgrade to bring a version 1 record table to the schema onCreate builds
	 * directly.
	 */
	private String addServerIdSql = "ALTER table record ADD server_id INTEGER DEFAULT -1;";
	
	protected RecordDatabase(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public static RecordDatabase getInstance(Context context)
	{
		// Lazily creates the single helper; close sets instance back to null, so a later call
		// builds a new one.
		if (instance == null)
		{
			instance = new RecordDatabase(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Fresh installs get server_id with default -1 here, matching what the version 2 upgrade
		// adds, so no later ALTER is needed.
		db.execSQL("create table if not exists " + RECORD_TABLE + " (_id INTEGER PRIMARY KEY," +
				  COLUMN_ORDER_ID + " TEXT," +
				  COLUMN_STATUS + " INTEGER," +
				  COLUMN_MESSAGE + " TEXT," +
				  COLUMN_POINTS + " INTEGER," +
				  COLUMN_SETTING_TIME + " INTEGER," +
				  COLUMN_SERVER_ID + " INTEGER DEFAULT -1" +
				  ")");
		
		// count starts at 0 for each new number and is raised by incrementHistoryCount.
		db.execSQL("create table if not exists " + HISTORY_TABLE + " (_id INTEGER PRIMARY KEY,number TEXT,count INTEGER default 0)");
	}

	public synchronized void addHistory(String number)
	{
		SQLiteDatabase db = getReadableDatabase();
		
		SQLiteStatement stmt = db.compileStatement("select count() as count from " + HISTORY_TABLE + " where " + "number = ?");
		stmt.bindString(1, number);
		long count = stmt.simpleQueryForLong();
		stmt.close();
		// A number already present is not inserted again, keeping history free of duplicates; its
		// count is left unchanged.
		if (count > 0)
		{
			return;
		}
		
		ContentValues values = new ContentValues();
		values.put("number", number);
		db.insert(HISTORY_TABLE, null, values);
	}

	public synchronized Cursor queryHistory()
	{
		SQLiteDatabase db = getReadableDatabase();
		// Distinct rows ordered by count ascending, so least-used numbers come first.
		return db.query(true, HISTORY_TABLE, new String[] {"_id", "number", "count"}, null, null, null, null, "count", null);
	}

	public synchronized void incrementHistoryCount(String number)
	{
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL("update " + HISTORY_TABLE + " set count = count + 1 where number = ?", new Object[] {number});
	}

	public synchronized long insertPointsRecord(EarnPointsOrderInfo info)
	{
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_ORDER_ID, info.getOrderID());
		values.put(COLUMN_STATUS, info.getStatus());
		values.put(COLUMN_MESSAGE, info.getMessage());
		values.put(COLUMN_POINTS, info.getPoints());
		values.put(COLUMN_SETTING_TIME, info.getSettlingTime());
		// Returns the new row id, or -1 if the insert fails; server_id takes its default -1 so the
		// row counts as unsynced.
		return db.insert(RECORD_TABLE, null, values);
	}

	public void updateServerId(long recordId, long serverId)
	{
		SQLiteDatabase db = getReadableDatabase();
		ContentValues value = new ContentValues();
		value.put(COLUMN_SERVER_ID, serverId);
		// Setting server_id to anything but -1 removes the row from getPendingOrders results.
		db.update(RECORD_TABLE, value, "_id = " + recordId, null);
	}
	
	public long insertOrderRecord(OrderInfo info)
	{
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_ORDER_ID, info.getOrderId());
		values.put(COLUMN_STATUS, info.getStatus());
		values.put(COLUMN_MESSAGE, info.getMessage());
		values.put(COLUMN_POINTS, info.getPoint());
		values.put(COLUMN_SETTING_TIME, info.getTime());
		return db.insert(RECORD_TABLE, null, values);
	}

	public List<OrderInfo> getPendingOrders(int deviceId, int totalPoint)
	{
		List<OrderInfo> result = new ArrayList<OrderInfo>();
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = new String[] {"_id", COLUMN_ORDER_ID, COLUMN_STATUS, COLUMN_MESSAGE, COLUMN_POINTS, COLUMN_SETTING_TIME};
		// Unsynced rows with status 1 only; rows written by insertFailedRecord (-2) or
		// insertIgnoredRecord (-1) never match.
		String selection = COLUMN_SERVER_ID + " = -1 AND " + COLUMN_STATUS + " = " + 1;
		Cursor cursor = db.query(RECORD_TABLE, projection, selection, null, null, null, null);
		while (cursor.moveToNext())
		{
			OrderInfo info = new OrderInfo();
			// Column indexes follow the projection order above: 0 _id, 1 orderID, 2 status, 3
			// message, 4 points, 5 settingTime.
			info.setId(cursor.getLong(0));
			info.setOrderId(cursor.getInt(1));
			info.setStatus(cursor.getInt(2));
			info.setMessage(cursor.getString(3));
			info.setPoint(cursor.getInt(4));
			info.setTime(cursor.getLong(5));
			// Device id and total points are not stored per row; every returned order gets the
			// caller's values.
			info.setDeviceId(deviceId);
			info.setTotalPoint(totalPoint);
			result.add(info);
		}
		cursor.close();
		return result;
	}
	
	public synchronized void insertFailedRecord(String message)
	{
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		// Status -2 marks the rows hasFailedRecords looks for.
		values.put(COLUMN_STATUS, -2);
		values.put(COLUMN_MESSAGE, message);
		values.put(COLUMN_SETTING_TIME, System.currentTimeMillis());
		db.insert(RECORD_TABLE, null, values);
	}

	public synchronized void insertIgnoredRecord(String message)
	{
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, -1);
		values.put(COLUMN_MESSAGE, message);
		values.put(COLUMN_SETTING_TIME, System.currentTimeMillis());
		db.insert(RECORD_TABLE, null, values);
	}

	public synchronized Cursor getTodayPendingRecords()
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Clearing before set drops hour, minute, second and millisecond, so startTime is local
		// midnight today; at 15:30 on a given day it becomes 00:00 of that day.
		calendar.clear();
		calendar.set(year, month, day);
		long startTime = calendar.getTimeInMillis();
		SQLiteDatabase db = getReadableDatabase();
		// Only rows with status 1, orderID 0 and a settingTime after that midnight, newest first.
		String selection = "status = 1 and orderID = 0 and settingTime > ?";
		String sortBy = "_id desc";
		return db.query(RECORD_TABLE, null, selection, new String[] {startTime + ""}, null, null, sortBy);
	}

	
	public synchronized Cursor getRecentRecords()
	{
		SQLiteDatabase db = getReadableDatabase();
		// Newest 300 rows by _id, all columns.
		return db.query(RECORD_TABLE, null, null, null, null, null, "_id desc", "300");
	}

	public int getPointsLastDay()
	{
		return sumPointsForDays(1);
	}

	public int getPointsLastWeek()
	{
		return sumPointsForDays(7);
	}

	public int getPointsLastMonth()
	{
		return sumPointsForDays(30);
	}

	public boolean hasFailedRecords()
	{
		boolean result = false;
		String selection = COLUMN_STATUS + " = -2";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(RECORD_TABLE, null, selection, null, null, null, "_id desc");
		// Any row with status -2 makes this true.
		if (cursor.getCount() > 0)
			result = true;
		cursor.close();
		return result;
	}
	
	private int sumPointsForDays(int day)
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		calendar.clear();
		// Calendar is lenient by default, so a day below 1 rolls into the previous month: on March
		// 3 with day 7, dayOfMonth-day is -4, which resolves to February 24 when February has 28
		// days.
		calendar.set(year, month, dayOfMonth-day);
		long begin = calendar.getTimeInMillis();
		
		// The end is today's midnight and both bounds are strict, so the sum covers the previous
		// day whole days and excludes today; day 1 yields only yesterday's rows.
		calendar.set(year, month, dayOfMonth);
		long end = calendar.getTimeInMillis();
		
		SQLiteDatabase db = getReadableDatabase();
		if (!db.isOpen())
		{
			return 0;
		}
		SQLiteStatement stmt = db.compileStatement("select sum("+ COLUMN_POINTS +") as count from " + RECORD_TABLE + " where " + COLUMN_SETTING_TIME + " > ? and " + COLUMN_SETTING_TIME + " < ?");
		stmt.bindLong(1, begin);
		stmt.bindLong(2, end);
		int count = (int) stmt.simpleQueryForLong();
		stmt.close();
		return count;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Switches on the target version, not oldVersion: moving to version 2 adds server_id with
		// default -1 to existing rows.
		switch (newVersion) {
		case 2:
			db.execSQL(addServerIdSql);
			break;

		default:
			break;
		}
	}
	
	@Override
	public synchronized void close()
	{
		super.close();
		instance = null;
	}
}
