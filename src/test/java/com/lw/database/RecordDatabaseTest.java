/*
 * Exercises RecordDatabase through its public methods with the Robolectric application context. It
 * covers history counting, the recent-record list, the failure flag, which orders count as
 * pending, an upgrade from a version-one schema, and point sums per period. Each test takes the
 * shared instance in open() and closes it in close(). The counts asserted below assume each test
 * starts from an empty database.
 */
package com.lw.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.lw.communication.OrderInfo;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordDatabaseTest {
  private RecordDatabase db;

  @Before
  public void open() {
    db = RecordDatabase.getInstance(RuntimeEnvironment.getApplication());
  }

  @After
  public void close() {
    db.close();
  }

  @Test
  public void historyKeepsEachNumberOnceAndOrdersByUse() {
    db.addHistory("111");
    db.addHistory("222");
    // Adding "111" a second time adds no row: the count asserted below stays at 2, so a number
    // already present is not stored twice.
    db.addHistory("111");
    db.incrementHistoryCount("111");
    db.incrementHistoryCount("111");
    db.incrementHistoryCount("222");
    // Columns are read by position: 1 is the number and 2 its count. The less-used number comes
    // first: "222" with count 1, then "111" with count 2.
    Cursor cursor = db.queryHistory();
    assertEquals(2, cursor.getCount());
    cursor.moveToFirst();
    assertEquals("222", cursor.getString(1));
    assertEquals(1, cursor.getInt(2));
    cursor.moveToNext();
    assertEquals("111", cursor.getString(1));
    assertEquals(2, cursor.getInt(2));
    cursor.close();
  }

  @Test
  public void recentRecordsNewestFirstWithFailedAndIgnored() {
    // A fresh database reports no failed records, so the true result below comes only from the
    // insert.
    assertFalse(db.hasFailedRecords());
    db.insertFailedRecord("failed");
    db.insertIgnoredRecord("ignored");
    assertTrue(db.hasFailedRecords());
    // Newest first. The ignored record, inserted last, leads with status -1, and the failed record
    // follows with status -2.
    Cursor cursor = db.getRecentRecords();
    assertEquals(2, cursor.getCount());
    cursor.moveToFirst();
    assertEquals("ignored", cursor.getString(cursor.getColumnIndex("message")));
    assertEquals(-1, cursor.getInt(cursor.getColumnIndex("status")));
    cursor.moveToNext();
    assertEquals(-2, cursor.getInt(cursor.getColumnIndex("status")));
    cursor.close();
  }

  @Test
  public void onlyFailedRecordsCountAsFailed() {
    db.insertIgnoredRecord("ignored");
    assertFalse(db.hasFailedRecords());
    db.insertFailedRecord("failed");
    assertTrue(db.hasFailedRecords());
  }

  @Test
  public void ordersStayPendingAfterUpgradeFromVersionOne() {
    // Writes a version-one record table holding one row (status 1, 10 points) straight into the
    // database file named "record". The test then expects the next RecordDatabase call to find
    // version 1 and upgrade it.
    SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("record", 0, null);
    old.execSQL("create table record (_id INTEGER PRIMARY KEY, orderID TEXT, status INTEGER,"
        + " message TEXT, points INTEGER, settingTime INTEGER)");
    old.execSQL("insert into record (status, points) values (1, 10)");
    old.setVersion(1);
    old.close();
    db.insertOrderRecord(order(1, 20, System.currentTimeMillis()));
    // The old row and the newly inserted order both come back as pending, so the upgrade keeps the
    // old row and its status. The arguments 7 and 500 are the same as in the next test.
    assertEquals(2, db.getPendingOrders(7, 500).size());
  }

  @Test
  public void pendingOrdersUntilTheyHaveAServerId() {
    // Of three orders, the status-0 one is never listed, and the first status-1 order drops out
    // once updateServerId gives it 99. Only the 20-point order remains.
    long sent = db.insertOrderRecord(order(1, 10, System.currentTimeMillis()));
    long waiting = db.insertOrderRecord(order(1, 20, System.currentTimeMillis()));
    db.insertOrderRecord(order(0, 40, System.currentTimeMillis()));
    db.updateServerId(sent, 99);
    List<OrderInfo> pending = db.getPendingOrders(7, 500);
    assertEquals(1, pending.size());
    assertEquals(waiting, pending.get(0).getId());
    assertEquals(20, pending.get(0).getPoint());
  }

  @Test
  public void pointsSummedOverPastDaysWithoutToday() {
    // Every entry is placed at noon, so going back n whole days lands inside that calendar day
    // whatever time the test runs.
    Calendar noon = Calendar.getInstance();
    noon.set(Calendar.HOUR_OF_DAY, 12);
    int[][] daysAgoAndPoints = {{0, 1}, {1, 10}, {3, 100}, {20, 1000}, {40, 10000}};
    for (int[] entry : daysAgoAndPoints) {
      Calendar day = (Calendar) noon.clone();
      day.add(Calendar.DAY_OF_MONTH, -entry[0]);
      db.insertOrderRecord(order(1, entry[1], day.getTimeInMillis()));
    }
    // Today's 1 point is never counted. The last day gives 10, the last week 10+100=110, and the
    // last month 10+100+1000=1110; the entry 40 days back falls outside all three.
    assertEquals(10, db.getPointsLastDay());
    assertEquals(110, db.getPointsLastWeek());
    assertEquals(1110, db.getPointsLastMonth());
  }

  /**
   * Each message is "m" plus the points, e.g. "m20", so every order's message differs; the
   * remaining OrderInfo fields keep their defaults.
   */
  private static OrderInfo order(int status, int points, long time) {
    OrderInfo info = new OrderInfo();
    info.setStatus(status);
    info.setPoint(points);
    info.setTime(time);
    info.setMessage("m" + points);
    return info;
  }
}
