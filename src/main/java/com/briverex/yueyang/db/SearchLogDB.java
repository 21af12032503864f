/*
 * Keeps a local SQLite cache of vehicle lookups, bus-line and bus-stop searches, road-image
 * records and push messages, each in its own table. A caller sets the context with LogDB, calls
 * open() to get the writable handle held in mDb, uses the insert, fetch, update and delete
 * methods, then calls close(). The three history inserts first query for a row with the same key
 * and skip the insert when one exists. The nested helper creates every table, or on a version
 * change drops and recreates them, and seeds three alarm-sound preferences.
 */
package com.briverex.yueyang.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.briverex.yueyang.entry.PushMessageItem;

import java.util.List;
import java.util.Map;

//本地缓存数据库
public class SearchLogDB {

	public static final String KEY_NAME = "name";
	public static final String KEY_THUMBNAIL = "thumbnail";
	public static final String KEY_TYPE_CONTENT = "type_content";
	public static final String KEY_TYPE_CONTENT_DESC = "type_content_desc";
	public static final String KEY_TYPE_CODE = "type_code";
	public static final String KEY_TYPE_CODE_DESC = "type_code_desc";
	public static final String KEY_PLAN_TIME = "plantime";
	public static final String KEY_APPRECV_TIME = "apprecvtime";
	public static final String KEY_SEE_TIME = "seetime";

	public static final String KEY_ROWID = "_id";
	private static final String TAG = "DbAdapter";

	public static final int FIND_BY_NAME = 0;

	private DatabaseHelper mDbHelper;// 数据库帮助器实例
	private SQLiteDatabase mDb;// 数据库实例
	private Context mCtx;

	private static final String DATABASE_NAME = "zhcsapp.db";// 数据库名
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops every table and
	 * loses all cached rows.
	 */
	private static final int DATABASE_VERSION = 101;// 数据库版本

	public static final int FIND_BY_THUMBNAIL = 1;

	public static final String KEY_MAP_LINE_NAME = "linename";
	public static final String KEY_MAP_START_STOP = "startstop";
	public static final String KEY_MAP_END_STOP = "endstop";
	public static final String KEY_MAP_CAR_NUM = "car_num";
	public static final String KEY_MAP_LOG_TYPE = "log_type";
	public static final String KEY_MAP_CHEPAI_TYPE = "chepai_type";
	public static final String KEY_MAP_FADONGJIHAO = "fadongji_num";
	public static final String KEY_MAP_STOP_NAME = "stopname";
	public static final String KEY_MAP_STOP_NUM = "stopnum";
	public static final String KEY_MAP_STOP_ISArrival = "isrealtimearrival";
	public static final String KEY_JTYDP_NAME = "road_name";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_MESSAGE_SEQ = "messagepushseq";

	private static final String DATABASE_MAP_TABLE = "log_map";
	public static final String KEY_LINE_TABLE_NAME = "search_line";
	public static final String KEY_STOP_TABLE_NAME = "search_stop";
	public static final String KEY_MESSAGE_TABLE_NAME = "push_message_log";

	private static final String LOG_MAP_DB_CREATE = "create table log_map (_id integer primary key autoincrement,log_type integer not null, car_num text not null, fadongji_num text not null, chepai_type text not null);";
	private static final String LOG_SEARCH_LINE_DB_CREATE = "create table search_line (_id integer primary key autoincrement, linename text not null, startstop text not null, endstop text not null,isrealtimearrival text);";
	private static final String LOG_SEARCH_STOP_DB_CREATE = "create table search_stop (_id integer primary key autoincrement, stopname text not null, stopnum text not null);";
	private static final String LOG_JTYDP_DB_CREATE = "create table log_jtydp (_id integer primary key autoincrement,type text not null,yd_image_name text not null,road_name text not null,url text not null,count text not null,time text)";
	/**
	 * No column is unique, so the same messagepushseq can be stored more than once, and
	 * DeleteMessageLog(String) removes every copy.
	 */
	private static final String MEASSAGE_LOG_DB_CREATE = "create table push_message_log (_id integer primary key autoincrement, messagepushseq text , message text, type_code text , type_code_desc text, type_content text , type_content_desc text , plantime text , apprecvtime text , seetime text );";

	/**
	 * Both fields are filled by DatabaseHelper, not by the outer constructor; pref is set only
	 * when onCreate or onUpgrade runs.
	 */
	private SharedPreferences pref = null;
	private Context mContext = null;

	public SearchLogDB() {

	}

	/**
	 * Sets the context open() needs; the no-argument constructor leaves mCtx unset, so this must
	 * be called before open().
	 */
	public void LogDB(Context ctx) {
		this.mCtx = ctx;
	}

	public SearchLogDB open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// getWritableDatabase runs DatabaseHelper.onCreate on the first open and onUpgrade when
		// the stored version is lower, so schema and preference setup happen here.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper closes the handle in mDb too, so open() must be called again before
		// further queries.
		mDbHelper.close();
	}

	public long InsterListMap(int type, String carNum, String fdjNum,
			String chepaiType) {
		long rev = 0;
		// The duplicate check matches car number and type together, so a plate is stored once per
		// log type; inserting plate A with type 1 twice adds one row and the second call returns
		// 0.
		Cursor cur = fetchSearchList(carNum, type);
		int count = cur.getCount();
		cur.close();
		if (count == 0) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_MAP_LOG_TYPE, type);
			initialValues.put(KEY_MAP_CAR_NUM, carNum);
			initialValues.put(KEY_MAP_FADONGJIHAO, fdjNum);
			initialValues.put(KEY_MAP_CHEPAI_TYPE, chepaiType);
			rev = mDb.insert(DATABASE_MAP_TABLE, null, initialValues);
		}
		// 0 means a matching row already existed; otherwise this is the new row id, or -1 if
		// SQLiteDatabase.insert failed.
		return rev;
	}

	public long InsterLine(String linename, String start, String end,
			String isrealtimearrival) {
		long rev = 0;
		// Only the line name is compared, so a later call with the same name but other stops keeps
		// the first row unchanged.
		Cursor cur = fetchSearchLine(linename);
		int count = cur.getCount();
		cur.close();
		if (count == 0) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_MAP_LINE_NAME, linename);
			initialValues.put(KEY_MAP_START_STOP, start);
			initialValues.put(KEY_MAP_END_STOP, end);
			initialValues.put(KEY_MAP_STOP_ISArrival, isrealtimearrival);
			rev = mDb.insert(KEY_LINE_TABLE_NAME, null, initialValues);
		}
		return rev;
	}

	/**
	 * Joins all items' image names, URLs and times with commas, e.g. two items give "a,b". The
	 * result goes onto the row matching the last item's road name with type "lksj". Returns the
	 * updated row count, or 0 for null or empty input.
	 */
	public int updateJtydP(List<Map<String, Object>> jData) {
		int rev = 0;
		if (jData != null && !jData.isEmpty()) {
			String yd_image_names = "";
			String urls = "";
			String road_name = "";
			String time = "";
			for (Map<String, Object> obj : jData) {

					// String concatenation turns a missing key into the text null, so each list
					// still gets one entry per item.
					yd_image_names += (String) obj.get("YDIMAGE_NAME") + ",";
					urls += (String) obj.get("URL") + ",";
					time += (String) obj.get("TIME") + ",";
					road_name = (String) obj.get("ROAD_NAME");
			}
			// Each string ends with one comma after the loop and substring drops it; the non-empty
			// check above guarantees that comma exists.
			yd_image_names = yd_image_names.substring(0,
					yd_image_names.length() - 1);
			urls = urls.substring(0, urls.length() - 1);
			time = time.substring(0, time.length() - 1);
			ContentValues cv = new ContentValues();
			cv.put("yd_image_name", yd_image_names);
			cv.put("url", urls);
			cv.put("time", time);
			String[] whereArgs = { String.valueOf(road_name),
					String.valueOf("lksj") };
			// This only updates: if no log_jtydp row has that road name and type, nothing is
			// inserted and 0 is returned.
			rev = mDb.update("log_jtydp", cv, "road_name=? and type=?",
					whereArgs);
		}

		return rev;
	}

	public long InsterStop(String stopName, String stopNum) {
		long rev = 0;
		// A row with the same stop name blocks the insert even if stopNum differs; return values
		// follow the same rules as InsterListMap.
		Cursor cur = fetchSearchStop(stopName);
		int count = cur.getCount();
		cur.close();
		if (count == 0) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_MAP_STOP_NAME, stopName);
			initialValues.put(KEY_MAP_STOP_NUM, stopNum);
			rev = mDb.insert(KEY_STOP_TABLE_NAME, null, initialValues);
		}
		return rev;
	}

	public Cursor fetchAllPlayListMap() {

		// Returns rows of every log type; fetchLogListMap filters by one.
		return mDb.query(DATABASE_MAP_TABLE, new String[] { KEY_ROWID,
				KEY_MAP_CAR_NUM, KEY_MAP_FADONGJIHAO, KEY_MAP_CHEPAI_TYPE },
				null, null, null, null, null);
	}

	public Cursor fetchLogLine() throws SQLException {
		// The distinct flag cannot merge rows here because _id is selected and is unique per row.
		Cursor mCursor = mDb.query(true, KEY_LINE_TABLE_NAME, new String[] {
				KEY_ROWID, KEY_MAP_LINE_NAME, KEY_MAP_START_STOP,
				KEY_MAP_END_STOP, KEY_MAP_STOP_ISArrival }, null, null, null,
				null, null, null);
		return mCursor;
	}

	public boolean deleteLineLog() {
		// True only if at least one row was removed; an empty table gives false.
		return mDb.delete(KEY_LINE_TABLE_NAME, null, null) > 0;
	}

	public boolean deleteBusStopLog() {
		return mDb.delete(KEY_STOP_TABLE_NAME, null, null) > 0;
	}

	public Cursor fetchLogStop() throws SQLException {
		Cursor mCursor = mDb.query(true, KEY_STOP_TABLE_NAME, new String[] {
				KEY_ROWID, KEY_MAP_STOP_NAME, KEY_MAP_STOP_NUM }, null, null,
				null, null, null, null);
		return mCursor;
	}

	public Cursor fetchLogListMap(long rowId) throws SQLException {

		// The argument is compared with log_type, not _id. Columns come back as _id, car_num,
		// chepai_type, fadongji_num, an order unlike fetchAllPlayListMap, so index-based reads
		// must match the method used.
		Cursor mCursor = mDb.query(true, DATABASE_MAP_TABLE, new String[] {
				KEY_ROWID, KEY_MAP_CAR_NUM, KEY_MAP_CHEPAI_TYPE,
				KEY_MAP_FADONGJIHAO }, "" + KEY_MAP_LOG_TYPE + "=" + rowId,
				null, null, null, null, null);
		return mCursor;
	}

	public boolean deleteLogList(long logType) {
		// Removes every row of the given log type; logType 2 clears all type-2 lookups and leaves
		// other types.
		return mDb.delete(DATABASE_MAP_TABLE, KEY_MAP_LOG_TYPE + "=" + logType,
				null) > 0;
	}

	public Cursor fetchSearchStop(String rowId) throws SQLException {

		// The argument is a stop name matched exactly; InsterStop reads only the count, not the
		// row moved to.
		Cursor mCursor = mDb.query(true, KEY_STOP_TABLE_NAME,
				new String[] { KEY_ROWID }, KEY_MAP_STOP_NAME + "=?",
				new String[] { String.valueOf(rowId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchSearchJdydp(String type, String rowId) {

		Cursor mCursor;
		// An empty rowId selects every road of the given type; otherwise road and type must both
		// match. rowId must be non-null since equals is called on it.
		if (rowId.equals("")) {
			mCursor = mDb.query(true, "log_jtydp", new String[] {
					"yd_image_name", KEY_JTYDP_NAME, "url", "count", "time" },
					"type=?", new String[] { String.valueOf(type) }, null,
					null, null, null);
		} else {
			mCursor = mDb.query(true, "log_jtydp", new String[] {
					"yd_image_name", KEY_JTYDP_NAME, "url", "count", "time" },
					"road_name=? and type=?",
					new String[] { rowId, String.valueOf(type) }, null, null,
					null, null);
		}
		return mCursor;
	}

	public Cursor fetchSearchLine(String rowId) throws SQLException {

		Cursor mCursor = mDb.query(true, KEY_LINE_TABLE_NAME,
				new String[] { KEY_ROWID }, KEY_MAP_LINE_NAME + "=?",
				new String[] { String.valueOf(rowId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchSearchList(String rowId, int type) throws SQLException {

		// The car number is bound as a parameter while the int type is written into the SQL text;
		// both must match.
		Cursor mCursor = mDb.query(true, DATABASE_MAP_TABLE,
				new String[] { KEY_ROWID }, KEY_MAP_CAR_NUM + "=? AND "
						+ KEY_MAP_LOG_TYPE + "=" + type,
				new String[] { String.valueOf(rowId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchMessageLog() throws SQLException {
		// _id is not selected, so with the distinct flag rows identical in all nine columns come
		// back as one.
		return mDb.query(true, KEY_MESSAGE_TABLE_NAME,
				new String[] { KEY_MESSAGE_SEQ, KEY_MESSAGE, KEY_TYPE_CODE,
						KEY_TYPE_CODE_DESC, KEY_TYPE_CONTENT,
						KEY_TYPE_CONTENT_DESC, KEY_PLAN_TIME, KEY_APPRECV_TIME,
						KEY_SEE_TIME }, null, null, null, null, null, null);
	}

	public boolean DeleteMessageLog() {
		// The count only lets an empty table return false without deleting; with any row present
		// the whole table is cleared.
		Cursor cursor = fetchMessageLog();
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		if (count > 0) {
			return mDb.delete(KEY_MESSAGE_TABLE_NAME, null, null) > 0;
		} else {
			return false;
		}

	}

	public boolean DeleteMessageLog(String seq) {
		return mDb.delete(KEY_MESSAGE_TABLE_NAME, KEY_MESSAGE_SEQ + "=?",
				new String[] { String.valueOf(seq) }) > 0;
	}

	public long InsterMessage(PushMessageItem item) {
		// A null item inserts nothing, and unlike the search-history inserts there is no duplicate
		// check on messagepushseq.
		if (item != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_MESSAGE_SEQ, item.getMessagepushseq());
			initialValues.put(KEY_MESSAGE, item.getMessage());
			initialValues.put(KEY_TYPE_CODE, item.getTypeCode());
			initialValues.put(KEY_TYPE_CODE_DESC, item.getTypeCodeDesc());
			initialValues.put(KEY_TYPE_CONTENT, item.getTypeContent());
			initialValues
					.put(KEY_TYPE_CONTENT_DESC, item.getTypeContentDesc());
			initialValues.put(KEY_PLAN_TIME, item.getPlantime());
			initialValues.put(KEY_APPRECV_TIME, item.getApprecvtime());
			initialValues.put(KEY_SEE_TIME, item.getSeetime());
			try {
				// Exceptions from the insert are logged and not rethrown.
				mDb.insert(KEY_MESSAGE_TABLE_NAME, null, initialValues);
			} catch (Exception e) {
				Log.e("SearcLogDB", e.toString());
			}

		}
		// Returns 0 in every case, whether or not a row was added.
		return 0;
	}

	/**
	 * As an inner class it writes the outer instance's mContext and pref, which initAlarmSound
	 * then reads.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(LOG_MAP_DB_CREATE);
			db.execSQL(LOG_SEARCH_LINE_DB_CREATE);
			db.execSQL(LOG_SEARCH_STOP_DB_CREATE);
			db.execSQL(LOG_JTYDP_DB_CREATE);
			db.execSQL(MEASSAGE_LOG_DB_CREATE);
			// Preference seeding runs with table creation, so it happens for each fresh database
			// and after each upgrade.
			initAlarmSound();
		}

		private void initAlarmSound() {
			pref = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			// Each flag is set to true with a blank name only while it is false or absent; once
			// true, a name chosen later is left untouched on later runs.
			boolean flag = pref.getBoolean("alarmsound", false);
			if (!flag) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("alarmsound", true);
				editor.putString("alarmName", "");
				editor.commit();
			}

			boolean flag_down = pref.getBoolean("alarmDownSound", false);
			if (!flag_down) {
				SharedPreferences.Editor editor_down = pref.edit();
				editor_down.putBoolean("alarmDownSound", true);
				editor_down.putString("alarmDownName", "");
				editor_down.commit();
			}

			boolean flag_appointment = pref.getBoolean(
					"alarmAppointmentSound", false);
			if (!flag_appointment) {
				SharedPreferences.Editor editor_appointment = pref.edit();
				editor_appointment.putBoolean("alarmAppointmentSound", true);
				editor_appointment.putString("alarmAppointmentName", "");
				editor_appointment.commit();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading db from version" + oldVersion + " to"
					+ newVersion + ", which will destroy all old data");
			// Every table, plus one named data, is dropped before recreating, so all cached
			// history and messages are lost.
			db.execSQL("DROP TABLE IF EXISTS data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_MAP_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + KEY_LINE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + KEY_STOP_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS log_jtydp");
			db.execSQL("DROP TABLE IF EXISTS " + KEY_MESSAGE_TABLE_NAME);
			onCreate(db);
			// onCreate has already seeded the preferences, so this call finds all three flags true
			// and writes nothing.
			initAlarmSound();
		}

	}

}
