/*
 * Stores a logged-in student's local data in SQLite: room bindings, room members, notices,
 * recharge and consumption records, and problems. getInstance builds one shared instance from the
 * login student id. That instance opens, or creates, a database file in a folder named after the
 * student under the app's private files directory, so each student id gets its own file. The data
 * methods wrap their database work in try/catch and report failure as null, -1 or a null list
 * instead of throwing. closeDB closes the connection and clears the shared instance, so the next
 * getInstance reopens for whichever student is logged in at that time.
 */
package com.welvatra.sytu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.welvatra.sytu.data.LoginPersonInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every reader below fetches columns by position (getString(0), getInt(4) and so on), and those
 * positions follow the column order declared in DatabaseHelper.onCreate, so reordering a table
 * there shifts every index used here.
 */
public class DBManager
{

    /**
     * Used twice when building the path, once as the folder under the files directory and once as
     * the file's base name, giving files/Sytu/<studentId>/Sytu.db.
     */
    private static final String DB_NAME = "Sytu";
    
    /**
     * Opened writable in the constructor and shared by every data method; it is closed only
     * through closeDB.
     */
    private SQLiteDatabase m_SQLiteDatabase;
    
    /**
     * Holds the single shared instance; it is null before the first getInstance call and again
     * after closeDB.
     */
    private static DBManager dbManager = null;
    
    private DatabaseHelper m_DatabaseHelper;
    
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file gets
     * onCreate, and a higher value here than in the file gets onUpgrade.
     */
    private static final int DB_VERSION = 1;
    
    /**
     * Read once in the constructor to choose the per-student folder; it is not refreshed
     * afterwards, even if the login changes while the instance lives.
     */
    private String m_strStudentId;
    
    /**
     * Creates the schema the first time a given database file is opened; the DBManager constructor
     * drives it by calling getWritableDatabase.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        
        /**
         * Passes a null CursorFactory, so queries return the platform's default cursors; name is
         * the absolute file path built by the DBManager constructor.
         */
        public DatabaseHelper(Context context, String name, int version)
        {
            super(context, name, null, version);
            
        }
        
        /**
         * Called by SQLiteOpenHelper only when the file has no schema version yet, meaning once
         * per new per-student file. Columns declared varchar get TEXT affinity in SQLite, so the
         * min/max and range checks on the date columns later compare strings character by
         * character.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            
            // room_id is the primary key, so the file holds at most one row per room, and a second
            // insert for the same room fails. bind_flag 1 is the value that getRoomID, getBindRoom
            // and getRoomIdByLogin filter on.
            db.execSQL("CREATE TABLE [bind_room] (room_id varchar PRIMARY KEY,"
                + "room_name varchar,"
                + "student_id varchar,"
                + "student_name varchar,"
                + "bind_flag integer);");
            // student_id is the primary key, so a student can appear in only one room_person row;
            // adding the same student to a second room makes the insert fail.
            db.execSQL("CREATE TABLE [room_person] (student_id varchar PRIMARY KEY,"
                + "student_name varchar," + "room_id varchar)   ;");
            // notice_id is the primary key, so adding a notice whose id is already stored fails;
            // addNoticeRecord then returns -1.
            db.execSQL("CREATE TABLE [notice_table] (notice_id varchar PRIMARY KEY,"
                + "notice_title varchar," + "notice_detail varchar,"
                + "notice_datetime varchar," + "read_flag integer);");
            // An integer PRIMARY KEY column aliases SQLite's rowid, so the inserts below, which
            // never set recharge_id, get an id assigned by SQLite. The readers skip column 0 and
            // start at room_id.
            db.execSQL("CREATE TABLE [recharge_table] (recharge_id integer PRIMARY KEY,"
                + " room_id varchar,"
                + " recharge_type varchar,"
                + "recharge_address varchar,"
                + "recharge_person varchar,"
                + "recharge_value float,"
                + "recharge_account varchar,"
                + "recharge_datetime varchar);");
            // consume_id works like recharge_id: SQLite assigns it, and readers begin at column 1.
            db.execSQL("CREATE TABLE [consume_table] (consume_id integer PRIMARY KEY,"
                + " room_id varchar,"
                + " consume_balance float,"
                + " consume_energy float," + "consume_date varchar);");
            // problem_id is the primary key, so inserting an id that is already stored fails;
            // read_flag is column 3 here, not 4 as in notice_table.
            db.execSQL("CREATE TABLE [problem_table] (problem_id varchar PRIMARY KEY,"
                + "problem_title varchar,"
                + "problem_detail varchar,"
                + "read_flag integer)");
            
        }
        
        /**
         * Runs only when DB_VERSION is higher than the version stored in the file; the body is
         * empty, so raising the version alone changes no tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            
        }
        
    }
    
    public DBManager(Context context)
    {
        // The folder name comes from the login student id; if that id is null,
        // StringBuilder.append writes the text "null" as the folder name.
        m_strStudentId = LoginPersonInfo.getInstance(context)
            .getLoginStudentId();
        Environment.getExternalStorageDirectory();
        StringBuilder sb = new StringBuilder(context.getFilesDir().toString());
        // Builds <filesDir>/Sytu/<studentId>; this directory must exist before the helper can
        // create the .db file inside it.
        sb.append(File.separator).append(DB_NAME).append(File.separator)
            .append(m_strStudentId);
        File dirFile = new File(sb.toString());
        if (!dirFile.exists())
        {
            // mkdirs also creates the intermediate Sytu folder when it is missing.
            dirFile.mkdirs();
        }
        StringBuilder sb1 = new StringBuilder(dirFile.getAbsolutePath());
        // Appends the file name to the per-student folder, giving the full path that is handed to
        // the helper in place of a plain database name.
        sb1.append(File.separator).append(DB_NAME).append(".db");
        m_DatabaseHelper = new DatabaseHelper(context, sb1.toString(),
            DB_VERSION);
        // Opening here, rather than lazily, means onCreate runs during construction for a new
        // file. Any open failure is thrown out of the constructor and therefore out of
        // getInstance, which has no catch.
        m_SQLiteDatabase = m_DatabaseHelper.getWritableDatabase();
    }
    
    public static DBManager getInstance(Context context)
    {
        // Only the first call builds the instance. Later calls ignore their context and return the
        // same object, still tied to the student id read at that first call, until closeDB clears
        // it.
        if (dbManager == null)
        {
            dbManager = new DBManager(context);
        }
        return dbManager;
    }
    
    // 关闭数据库
    @SuppressWarnings("static-access")
    public void closeDB()
    {
        // Works on the static instance rather than this object. Closing the connection and then
        // nulling the field means the next getInstance opens a new connection, and re-reads the
        // login student id to choose the file.
        if (dbManager != null)
        {
            dbManager.m_SQLiteDatabase.close();
            dbManager = null;
        }
    }
    
    /******************************************************
     * 函数功能：获取roomID
     * 
     * @param strStudentID
     * @return
     ******************************************************/
    public String getRoomID(String strStudentID)
    {
        // Returns column 0 (room_id) of the first bind_room row for this student with bind_flag 1,
        // or null when no row matches or the query throws.
        String strRoomID = null;
        try
        {
            String sql = "select * from bind_room where student_id=? and bind_flag=1";
            // String.valueOf on a null String yields the text "null", so a null id is matched
            // against the literal value "null" rather than failing.
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strStudentID) });
            // moveToNext returns false on an empty result, which leaves strRoomID null; only the
            // first matching row is read.
            if (cursor.moveToNext())
            {
                strRoomID = cursor.getString(0);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            strRoomID = null;
        }
        return strRoomID;
    }
    
    /*******************************************************
     * 函数功能：查询绑定的房间信息
     * 
     * @param strStudentId 学生ID
     * @return
     *******************************************************/
    public List<RoomBindModel> selectRoomRecords(String strStudentId)
    {
        // Returns every binding row for the student, whatever its bind_flag: an empty list when
        // none exist, or null if the query throws.
        List<RoomBindModel> roomList = new ArrayList<RoomBindModel>();
        try
        {
            String sql = "select * from bind_room where student_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strStudentId) });
            while (cursor.moveToNext())
            {
                RoomBindModel roomBindModel = new RoomBindModel();
                // Indexes 0 to 4 follow the bind_room declaration order: room_id, room_name,
                // student_id, student_name, bind_flag.
                roomBindModel.setRoomId(cursor.getString(0));
                roomBindModel.setRoomName(cursor.getString(1));
                roomBindModel.setStudentId(cursor.getString(2));
                roomBindModel.setStudentName(cursor.getString(3));
                roomBindModel.setBindFlag(cursor.getInt(4));
                roomList.add(roomBindModel);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            roomList = null;
        }
        return roomList;
    }
    
    /********************************************************************
     * 函数功能：查询指定的绑定信息
     * 
     * @param strStudentId
     * @param strRoomId
     * @return
     ********************************************************************/
    public RoomBindModel selectRoomBind(String strStudentId, String strRoomId)
    {
        try
        {
            // Matches on both student and room; because room_id is the table's key, at most one
            // row can come back.
            String sql = "select * from bind_room where student_id=? and room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[] {
                String.valueOf(strStudentId), String.valueOf(strRoomId) });
            while (cursor.moveToNext())
            {
                RoomBindModel roomBindModel = new RoomBindModel();
                roomBindModel.setRoomId(cursor.getString(0));
                roomBindModel.setRoomName(cursor.getString(1));
                roomBindModel.setStudentId(cursor.getString(2));
                roomBindModel.setStudentName(cursor.getString(3));
                roomBindModel.setBindFlag(cursor.getInt(4));
                // The method returns from inside the loop on the first row, so the cursor is
                // closed here as well as after the loop, where the no-row case ends up.
                cursor.close();
                return roomBindModel;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            return null;
        }
        // Reached only when the query returned no row; callers get null both for no match and for
        // an exception.
        return null;
    }
    
    /********************************************************************
     * 函数功能：删除绑定房间记录
     * 
     * @param strRoomId 房间ID
     * @param strStudentId 学生ID
     * @return 删除的数目 -1：失败
     ********************************************************************/
    public long deleteBindRoom(String strRoomId, String strStudentId)
    {
        // Returns the number of bind_room rows removed for that room and student pair, 0 when none
        // matched, or -1 if delete throws.
        long result = -1;
        String whereClause = "room_id=? and student_id=?";
        String[] whereArgs =
            { strRoomId, strStudentId };
        try
        {
            result = m_SQLiteDatabase.delete("bind_room", whereClause,
                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /********************************************************************
     * 函数功能：查询绑定房间信息
     * 
     * @param strRoomId
     * @param strStudentId
     * @return 1：存在记录 0：不存在记录 -1：异常
     ********************************************************************/
    public int selectRoomById(String strRoomId, String strStudentId)
    {
        // Returns 1 when a bind_room row exists for the room and student pair, 0 when none does,
        // and -1 when the query throws, whatever that row's bind_flag is.
        int result = -1;
        try
        {
            String sql = "select * from bind_room where room_id=? and student_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[] {
                String.valueOf(strRoomId), String.valueOf(strStudentId) });
            if (cursor.moveToNext())
            {
                result = 1;
            }
            else
            {
                result = 0;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /**
     * 根据登录情况获取绑定的room_id
     * 
     * @return
     */
    public RoomBindModel getRoomIdByLogin()
    {
        // Takes the first bind_room row with bind_flag 1 from any student in this file and copies
        // four of its columns. bind_flag is not copied onto the model.
        RoomBindModel roomBindModel = new RoomBindModel();
        try
        {
            // No student filter is applied here; the match depends only on which student's file
            // this instance opened.
            String sql = "select * from bind_room where bind_flag=1";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                roomBindModel.setRoomId(cursor.getString(0));
                roomBindModel.setRoomName(cursor.getString(1));
                roomBindModel.setStudentId(cursor.getString(2));
                roomBindModel.setStudentName(cursor.getString(3));
                cursor.close();
                return roomBindModel;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            return null;
        }
        // When no row has bind_flag 1, the model created above is discarded and null is returned,
        // the same result as for an exception.
        return null;
    }
    
    /**********************************************************************
     * 函数功能：获取房间内指定用户的信息
     * 
     * @param strStudentId
     * @param strRoomId
     * @return 1：存在记录 0：不存在记录 -1：异常
     **********************************************************************/
    public int getPersonInRoom(String strStudentId, String strRoomId)
    {
        // Returns 1 if room_person holds this student in this room, 0 if not, and -1 if the query
        // throws.
        int result = -1;
        try
        {
            String sql = "select * from room_person where student_id=? and room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[] {
                String.valueOf(strStudentId), String.valueOf(strRoomId) });
            if (cursor.moveToNext())
            {
                result = 1;
            }
            else
            {
                result = 0;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /********************************************************************
     * 函数功能：获取房间内的用户信息
     * 
     * @param strRoomId
     * @return
     ********************************************************************/
    public List<RoomPersonModel> getPersonFromRoom(String strRoomId)
    {
        // Returns every room_person row for the room: an empty list when none exist, or null on an
        // exception.
        List<RoomPersonModel> roomPersonList = new ArrayList<RoomPersonModel>();
        try
        {
            String sql = "select * from room_person where room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strRoomId) });
            while (cursor.moveToNext())
            {
                RoomPersonModel roomPersonModel = new RoomPersonModel();
                // room_person column order is student_id, student_name, room_id, so indexes 0 to 2
                // map to those fields.
                roomPersonModel.setStudentId(cursor.getString(0));
                roomPersonModel.setStudentName(cursor.getString(1));
                roomPersonModel.setRoomId(cursor.getString(2));
                roomPersonList.add(roomPersonModel);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            roomPersonList = null;
        }
        return roomPersonList;
    }
    
    /********************************************************************
     * 函数功能：往房间添加一个人
     * 
     * @param roomPersonModel
     * @return
     ********************************************************************/
    public long addPersonInRoom(RoomPersonModel roomPersonModel)
    {
        // The getters run before the try, so a null model throws to the caller instead of
        // producing -1. insert reports a constraint failure, such as a student_id already present,
        // by returning -1.
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("student_id", roomPersonModel.getStudentId());
        values.put("student_name", roomPersonModel.getStudentName());
        values.put("room_id", roomPersonModel.getRoomId());
        try
        {
            result = m_SQLiteDatabase.insert("room_person", null, values);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /********************************************************************
     * 函数功能：删除房间内所有人信息
     * 
     * @param roomId 房间ID
     * @return 删除的数目 -1 异常
     ********************************************************************/
    public long delPersonsInRoom(String roomId)
    {
        // Removes every room_person row for the room and returns how many were removed, 0 when the
        // room had none.
        long result = -1;
        String whereClause = "room_id=?";
        String[] whereArgs =
            { roomId };
        try
        {
            result = m_SQLiteDatabase.delete("room_person", whereClause,
                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /**********************************************************************
     * 函数功能：删除指定的人
     * 
     * @param strStudentId
     * @param strRoomId
     * @return
     **********************************************************************/
    public int delPersonInRoom(String strStudentId, String strRoomId)
    {
        // Removes only this student's row in this room; the delete returns the number of rows
        // removed, 0 when the pair is absent.
        int result = -1;
        String whereClause = "student_id=? and room_id=?";
        String[] whereArgs =
            { strStudentId, strRoomId };
        try
        {
            result = m_SQLiteDatabase.delete("room_person", whereClause,
                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*****************************************************************
     * 函数功能：添加绑定信息
     * 
     * @param roomBindModel 绑定信息
     * @return 插入的行ID -1：失败
     *****************************************************************/
    public long addBindRoom(RoomBindModel roomBindModel)
    {
        // Builds all five bind_room columns from the model. insert returns the new rowid, or -1
        // when the room_id already exists, because room_id is the primary key.
        ContentValues values = new ContentValues();
        values.put("room_id", roomBindModel.getRoomId());
        values.put("room_name", roomBindModel.getRoomName());
        values.put("student_id", roomBindModel.getStudentId());
        values.put("student_name", roomBindModel.getStudentName());
        values.put("bind_flag", roomBindModel.getBindFlag());
        long result = -1;
        try
        {
            result = m_SQLiteDatabase.insert("bind_room", null, values);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /**********************************************************************
     * 函数功能：更新绑定的房间信息
     * 
     * @param roomBindModel 房间信息
     * @return 更新的数目 -1：更新失败
     **********************************************************************/
    public int updateBindRoom(RoomBindModel roomBindModel)
    {
        // Matches the row by room_id only and overwrites all five columns, so the student fields
        // of that room's row are replaced by the model's values. Returns the rows changed, which
        // is 0 when the room is not stored, or -1 on an exception.
        int result = -1;
        String whereClause = "room_id=?";
        String[] whereArgs =
            { roomBindModel.getRoomId() };
        ContentValues values = new ContentValues();
        values.put("room_id", roomBindModel.getRoomId());
        values.put("room_name", roomBindModel.getRoomName());
        values.put("student_id", roomBindModel.getStudentId());
        values.put("student_name", roomBindModel.getStudentName());
        values.put("bind_flag", roomBindModel.getBindFlag());
        try
        {
            result = m_SQLiteDatabase.update("bind_room", values, whereClause,
                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*********************************************************************
     * 函数功能：查询绑定的房间信息
     * 
     * @param strStudentId
     * @return
     *********************************************************************/
    public List<RoomBindModel> getBindRoom(String strStudentId)
    {
        // Returns every row for the student with bind_flag 1, as opposed to selectRoomRecords,
        // which ignores the flag. Gives an empty list when none match, or null on an exception.
        List<RoomBindModel> roomBindList = new ArrayList<RoomBindModel>();
        try
        {
            String sql = "select * from bind_room where student_id=? and bind_flag=1";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strStudentId) });
            while (cursor.moveToNext())
            {
                RoomBindModel roomBindModel = new RoomBindModel();
                roomBindModel.setRoomId(cursor.getString(0));
                roomBindModel.setRoomName(cursor.getString(1));
                roomBindModel.setStudentId(cursor.getString(2));
                roomBindModel.setStudentName(cursor.getString(3));
                roomBindModel.setBindFlag(cursor.getInt(4));
                roomBindList.add(roomBindModel);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            roomBindList = null;
        }
        return roomBindList;
    }
    
    /*******************************************************************
     * 函数功能：查询通知公告信息
     * 
     * @return
     *******************************************************************/
    public List<NoticeModel> selectNoticeRecord()
    {
        // Rows are sorted by notice_datetime as text, newest first, which matches time order only
        // when every stored value uses the same fixed-width format. Returns null on an exception.
        List<NoticeModel> noticeList = new ArrayList<NoticeModel>();
        try
        {
            String sql = "select * from notice_table order by notice_datetime desc";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                NoticeModel noticeModel = new NoticeModel();
                // notice_table column order is notice_id, notice_title, notice_detail,
                // notice_datetime, read_flag.
                noticeModel.setNoticeId(cursor.getString(0));
                noticeModel.setNoticeTitle(cursor.getString(1));
                noticeModel.setNoticeDetail(cursor.getString(2));
                noticeModel.setNoticeDateTime(cursor.getString(3));
                noticeModel.setReadFlag(cursor.getInt(4));
                noticeList.add(noticeModel);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            noticeList = null;
        }
        return noticeList;
    }
    
    /*******************************************************************
     * 函数功能：清空表notice_table的内容
     * 
     * @return 删除的数目 -1：清空失败
     *******************************************************************/
    public long deleteNoticeRecord()
    {
        long result = -1;
        // SQLiteDatabase.delete leaves out the WHERE clause when whereClause is empty, so this
        // removes every notice and returns the number removed.
        String where = "";
        String[] whereArray =
            {};
        try
        {
            result = m_SQLiteDatabase.delete("notice_table", where,
                whereArray);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }


	/**************************************************************
	 * 函数功能：查询表notice_table最大的日期记录
	 * 
	 * @return 查询到的最大日期字符串
	 **************************************************************/
	public String selectMaxNoticeDate()
	{
		String result = null;
		try
		{
			// An aggregate query with no GROUP BY always yields exactly one row, and on an empty
			// table that row holds NULL, so the method returns null both when there are no notices
			// and on an exception.
			String sql = "select max(notice_datetime) from notice_table";
			Cursor cursor = m_SQLiteDatabase.rawQuery(sql, null);
			// Even though this is a loop, it only ever reads the single aggregate row.
			while (cursor.moveToNext())
			{
				result = cursor.getString(0);
			}
			cursor.close();
		}
		catch (Exception e)
		{
			result = null;
		}
		return result;
	}

    
    /**************************************************************
     * 函数功能：添加推送的通知公告
     * 
     * @param noticeModel
     * @return 插入的行ID -1：添加失败
     **************************************************************/
    public long addNoticeRecord(NoticeModel noticeModel)
    {
        // Copies all five notice columns from the model. insert returns the new rowid, or -1 when
        // notice_id is already stored.
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("notice_id", noticeModel.getNoticeId());
        values.put("notice_title", noticeModel.getNoticeTitle());
        values.put("notice_detail", noticeModel.getNoticeDetail());
        values.put("notice_datetime", noticeModel.getNoticeDateTime());
        values.put("read_flag", noticeModel.getReadFlag());
        try
        {
            result = m_SQLiteDatabase.insert("notice_table", null, values);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /******************************************************************
     * 函数功能：查询推送通知公告
     * 
     * @param strNoticeId
     * @return 1：查询到 0：未查询到 -1：查询异常
     ******************************************************************/
    public int selectNoticeById(String strNoticeId)
    {
        // Returns 1 if a notice with this id exists, 0 if not, and -1 on an exception; it can be
        // used to check for an id before calling addNoticeRecord.
        int result = -1;
        String sql = "select * from notice_table where notice_id=?";
        try
        {
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strNoticeId) });
            if (cursor.moveToNext())
            {
                result = 1;
            }
            else
            {
                result = 0;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*******************************************************************
     * 函数功能：根据noticeId查询通知公告具体详情
     * 
     * @param strNoticeId
     * @return
     *******************************************************************/
    public String getNoticeDetail(String strNoticeId)
    {
        // Returns the notice_detail column (index 2) of the matching notice. noticeDetail starts
        // as an empty string, so a missing id gives "", while an exception gives null.
        String result = null;
        String noticeDetail = "";
        try
        {
            String sql = "select * from notice_table where notice_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strNoticeId) });
            // notice_id is the primary key, so at most one row is read here.
            while (cursor.moveToNext())
            {
                noticeDetail = cursor.getString(2);
            }
            cursor.close();
            result = noticeDetail;
        }
        catch (Exception e)
        {
            result = null;
        }
        return result;
    }
    
    /***************************************************************************
     * 函数功能：根据notice_id更新NoticeModel
     * 
     * @param noticeModel
     * @return
     ***************************************************************************/
    public int updateNoticeRecord(NoticeModel noticeModel)
    {
        // Finds the row by notice_id and rewrites every column from the model, including
        // read_flag. Returns the number of rows changed, 0 when the id is absent, or -1 on an
        // exception.
        int result = -1;
        String whereClause = "notice_id=?";
        String[] whereArgs =
            { noticeModel.getNoticeId() };
        ContentValues values = new ContentValues();
        values.put("notice_id", noticeModel.getNoticeId());
        values.put("notice_title", noticeModel.getNoticeTitle());
        values.put("notice_detail", noticeModel.getNoticeDetail());
        values.put("notice_datetime", noticeModel.getNoticeDateTime());
        values.put("read_flag", noticeModel.getReadFlag());
        try
        {
            result = m_SQLiteDatabase.update("notice_table", values,
                whereClause, whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /**********************************************************************
     * 函数功能：删除推送通知公告
     * 
     * @param strNoticeId
     * @return 删除的数目
     **********************************************************************/
    public long delNoticeRecord(String strNoticeId)
    {
        // Removes the notice with this id and returns 0 or 1, since notice_id is unique, or -1 on
        // an exception.
        long result = -1;
        String whereClause = "notice_id=?";
        String[] whereArgs =
            { strNoticeId };
        try
        {
            result = m_SQLiteDatabase.delete("notice_table", whereClause,
                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*********************************************************************
     * 函数功能：删除指定房间的充值记录
     * 
     * @param strRoomId
     * @return
     *********************************************************************/
    public long deleteRechargeRecord(String strRoomId)
    {
        // Removes all recharge rows for the room and returns how many were removed.
        long result = -1;
        String whereClause = "room_id=?";
        String[] whereArgs =
            { strRoomId };
        try
        {
            result = m_SQLiteDatabase.delete("recharge_table", whereClause,
                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*********************************************************************
     * 函数功能：添加用户的充值信息
     * 
     * @param rechargeModel
     * @return
     *********************************************************************/
    public long addRechargeRecord(RechargeModel rechargeModel)
    {
        // recharge_id is left out of the values, so SQLite assigns it; the method returns that new
        // rowid, or -1 on failure.
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("room_id", rechargeModel.getRoomId());
        values.put("recharge_type", rechargeModel.getRechargeType());
        values.put("recharge_address", rechargeModel.getRechargeAddress());
        values.put("recharge_person", rechargeModel.getRechargePerson());
        values.put("recharge_value", rechargeModel.getRechargeValue());
        values.put("recharge_account", rechargeModel.getRechargeAccount());
        values.put("recharge_datetime", rechargeModel.getRechargeDateTime());
        try
        {
            result = m_SQLiteDatabase.insert("recharge_table", null, values);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*********************************************************************
     * 函数功能：查询字段rechargedatetime的最大值
     * 
     * @return
     *********************************************************************/
    public String selectMaxRechargeDate(String strRoomId)
    {
        // Returns the text maximum of recharge_datetime for the room. The single aggregate row
        // holds NULL when the room has no records, so both that case and an exception give null.
        String result = null;
        try
        {
            String sql = "select max(recharge_datetime) from recharge_table where room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strRoomId) });
            while (cursor.moveToNext())
            {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            result = null;
        }
        return result;
    }
    
    /**********************************************************************
     * 函数功能：批量添加充值记录
     * 
     * @param rechargeList
     * @return
     **********************************************************************/
    public long addRechargeList(List<RechargeModel> rechargeList)
    {
        // Inserts every model in one transaction and returns 1 when the transaction ends normally,
        // or -1 when anything throws.
        long result = -1;
        try
        {
            // beginTransaction is called before the inner try, so the finally block ends only a
            // transaction that was actually started.
            m_SQLiteDatabase.beginTransaction();
            try
            {
                // A null list throws here. The finally then ends the transaction without it having
                // been marked successful, which rolls back, and the outer catch returns -1.
                for (int i = 0; i < rechargeList.size(); i++)
                {
                    ContentValues values = new ContentValues();
                    values.put("room_id", rechargeList.get(i).getRoomId());
                    values.put("recharge_type", rechargeList.get(i)
                        .getRechargeType());
                    values.put("recharge_address", rechargeList.get(i)
                        .getRechargeAddress());
                    values.put("recharge_person", rechargeList.get(i)
                        .getRechargePerson());
                    values.put("recharge_value", rechargeList.get(i)
                        .getRechargeValue());
                    values.put("recharge_account", rechargeList.get(i)
                        .getRechargeAccount());
                    values.put("recharge_datetime", rechargeList.get(i)
                        .getRechargeDateTime());
                    // insert signals a failed row by returning -1 rather than throwing, so the
                    // loop carries on past such a row and its result is not checked.
                    m_SQLiteDatabase.insert("recharge_table", null, values);
                }
            
                // Reached only when the whole loop completes; if it is skipped, endTransaction in
                // the finally rolls back every insert in the batch.
                m_SQLiteDatabase.setTransactionSuccessful();
            }
            finally
            {
                m_SQLiteDatabase.endTransaction();
            }
            // An empty list commits nothing and still returns 1.
            result = 1;
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*********************************************************************
     * 函数功能：查询recharge_table
     * 
     * @param strRoomId
     * @param _datetime
     * @return 1：查询到 0：未查询到 -1：查询异常
     *********************************************************************/
    public int selectRechargeRecord(String strRoomId, String _datetime)
    {
        // Returns 1 if the room already has a recharge with exactly this datetime string, 0 if
        // not, and -1 on an exception.
        int result = -1;
        try
        {
            String sql = "select * from recharge_table where recharge_datetime=? and room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[] {
                String.valueOf(_datetime), String.valueOf(strRoomId) });
            if (cursor.moveToNext())
            {
                result = 1;
                // Logs the matching row's room_id, recharge_type and recharge_address (columns 1
                // to 3) at error level.
                Log.e("DBManager",
                    "Recharge:" + cursor.getString(1) + ":"
                        + cursor.getString(2) + ":" + cursor.getString(3));
            }
            else
            {
                result = 0;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*********************************************************************
     * 函数功能：查询充值记录
     * 
     * @param strRoomId
     * @return
     *********************************************************************/
    public List<RechargeModel> selectRechargeRecords(String strRoomId)
    {
        // Returns every recharge row for the room in whatever order SQLite produces, since the
        // query has no ORDER BY. Gives an empty list when none exist, or null on an exception.
        List<RechargeModel> rechargeList = new ArrayList<RechargeModel>();
        try
        {
            String sql = "select * from recharge_table where room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strRoomId) });
            while (cursor.moveToNext())
            {
                RechargeModel rechargeModel = new RechargeModel();
                // Index 0 is recharge_id and is not copied; indexes 1 to 7 follow room_id through
                // recharge_datetime.
                rechargeModel.setRoomId(cursor.getString(1));
                rechargeModel.setRechargeType(cursor.getString(2));
                rechargeModel.setRechargeAddress(cursor.getString(3));
                rechargeModel.setRechargePerson(cursor.getString(4));
                rechargeModel.setRechargeValue(cursor.getFloat(5));
                rechargeModel.setRechargeAccount(cursor.getString(6));
                rechargeModel.setRechargeDateTime(cursor.getString(7));
                rechargeList.add(rechargeModel);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            rechargeList = null;
        }
        return rechargeList;
    }
    
    /*************************************************************************
     * 函数功能：查询指定年份的充值记录
     * 
     * @param year
     * @param m_UserRoomId
     * @return
     *************************************************************************/
    public List<RechargeModel> selectRechargeByYear(int year,
        String m_UserRoomId)
    {
        // The bounds are the bare year strings, compared as text. For year 2015 the range is
        // "2015" to "2016". A value such as "2015-..." is at least "2015", because it starts with
        // that text and is longer, and it is below "2016", while "2016-..." is above "2016".
        int nextYear = year + 1;
        List<RechargeModel> rechargeList = new ArrayList<RechargeModel>();
        try
        {
            String sql = "select * from recharge_table where recharge_datetime >= ?"
                + " and recharge_datetime <= ?"
                + " and room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[] {
                String.valueOf(year), String.valueOf(nextYear),
                String.valueOf(m_UserRoomId) });
            while (cursor.moveToNext())
            {
                RechargeModel rechargeModel = new RechargeModel();
                rechargeModel.setRoomId(cursor.getString(1));
                rechargeModel.setRechargeType(cursor.getString(2));
                rechargeModel.setRechargeAddress(cursor.getString(3));
                rechargeModel.setRechargePerson(cursor.getString(4));
                rechargeModel.setRechargeValue(cursor.getFloat(5));
                rechargeModel.setRechargeAccount(cursor.getString(6));
                rechargeModel.setRechargeDateTime(cursor.getString(7));
                rechargeList.add(rechargeModel);
            }
            cursor.close();
            
        }
        catch (Exception e)
        {
            rechargeList = null;
        }
        return rechargeList;
    }
    
    /********************************************************************
     * 函数功能：根据datetime参数查询返回查询结果
     * 
     * @param m_UserRoomId
     * @param startDate
     * @param endDate
     * @return
     ********************************************************************/
    public List<List<RechargeModel>> selectRechargeByTime(String m_UserRoomId,
        String startDate, String endDate)
    {
        // Returns recharge rows between startDate and endDate grouped by calendar year: one inner
        // list per year that has rows, with the newest year first. Gives an empty outer list when
        // start is after end or nothing matches, or null on an exception.
        List<List<RechargeModel>> rechargeList = new ArrayList<List<RechargeModel>>();
        try
        {
            // The first four characters are taken as the year. A string shorter than four
            // characters or with non-digits there throws, and the catch below turns that into a
            // null result.
            String startYear = startDate.substring(0, 4);
            String endYear = endDate.substring(0, 4);
            int iStartYear = Integer.valueOf(startYear);
            int iEndYear = Integer.valueOf(endYear);
            if (iStartYear > iEndYear)
            {
                // A start year later than the end year returns the empty list without running any
                // query.
                return rechargeList;
            }
            // When both dates fall in the same year, a single query from startDate to endDate,
            // with both ends inclusive, produces at most one group.
            if (iStartYear == iEndYear)
            {
                List<RechargeModel> tempList = new ArrayList<RechargeModel>();
                
                String sql = "select * from recharge_table where recharge_datetime >= ?"
                    + " and recharge_datetime <= ?"
                    + " and room_id=?";
                Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[] {
                    String.valueOf(startDate), String.valueOf(endDate),
                    String.valueOf(m_UserRoomId) });
                while (cursor.moveToNext())
                {
                    RechargeModel rechargeModel = new RechargeModel();
                    rechargeModel.setRoomId(cursor.getString(1));
                    rechargeModel.setRechargeType(cursor.getString(2));
                    rechargeModel.setRechargeAddress(cursor.getString(3));
                    rechargeModel.setRechargePerson(cursor.getString(4));
                    rechargeModel.setRechargeValue(cursor.getFloat(5));
                    rechargeModel.setRechargeAccount(cursor.getString(6));
                    rechargeModel.setRechargeDateTime(cursor.getString(7));
                    tempList.add(rechargeModel);
                }
                cursor.close();
                
                // An empty year adds no group, so a range with no records returns an empty outer
                // list rather than one holding an empty list.
                if (tempList.size() > 0)
                {
                    rechargeList.add(tempList);
                }
            }
            else
            {
                // Counts down so the groups come out newest first. For start year 2013 and end
                // year 2015, the queries are "2015" to endDate, then "2014" to "2015", then
                // startDate to "2014".
                for (int year = iEndYear; year >= iStartYear; year--)
                {
                    List<RechargeModel> tempList = new ArrayList<RechargeModel>();
                    // The end year runs from the bare year string, which sorts before any
                    // "2015-..." value, up to the caller's endDate.
                    if (year == iEndYear)
                    {
                        String sql = "select * from recharge_table where recharge_datetime >= ?"
                            + " and recharge_datetime <= ?"
                            + " and room_id=?";
                        
                        Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                            new String[] { String.valueOf(iEndYear),
                                String.valueOf(endDate),
                                String.valueOf(m_UserRoomId) });
                        while (cursor.moveToNext())
                        {
                            RechargeModel rechargeModel = new RechargeModel();
                            rechargeModel.setRoomId(cursor.getString(1));
                            rechargeModel.setRechargeType(cursor.getString(2));
                            rechargeModel.setRechargeAddress(cursor
                                .getString(3));
                            rechargeModel.setRechargePerson(cursor.getString(4));
                            rechargeModel.setRechargeValue(cursor.getFloat(5));
                            rechargeModel.setRechargeAccount(cursor
                                .getString(6));
                            rechargeModel.setRechargeDateTime(cursor
                                .getString(7));
                            tempList.add(rechargeModel);
                        }
                        cursor.close();
                        
                    }
                    else if (year == iStartYear)
                    {
                        // The start year runs from the caller's startDate up to the next year's
                        // bare string, for example "2014" for start year 2013.
                        String sql = "select * from recharge_table where recharge_datetime >= ?"
                            + " and recharge_datetime <= ?"
                            + " and room_id=?";
                        
                        Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                            new String[] { String.valueOf(startDate),
                                String.valueOf(iStartYear + 1),
                                String.valueOf(m_UserRoomId) });
                        while (cursor.moveToNext())
                        {
                            RechargeModel rechargeModel = new RechargeModel();
                            rechargeModel.setRoomId(cursor.getString(1));
                            rechargeModel.setRechargeType(cursor.getString(2));
                            rechargeModel.setRechargeAddress(cursor
                                .getString(3));
                            rechargeModel.setRechargePerson(cursor.getString(4));
                            rechargeModel.setRechargeValue(cursor.getFloat(5));
                            rechargeModel.setRechargeAccount(cursor
                                .getString(6));
                            rechargeModel.setRechargeDateTime(cursor
                                .getString(7));
                            tempList.add(rechargeModel);
                        }
                        cursor.close();
                    }
                    else
                    {
                        // Each year strictly between the start and end years uses the same
                        // year-to-next-year text bounds as selectRechargeByYear.
                        String sql = "select * from recharge_table where recharge_datetime >= ?"
                            + " and recharge_datetime <= ?"
                            + " and room_id=?";
                        Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                            new String[] { String.valueOf(year),
                                String.valueOf(year + 1),
                                String.valueOf(m_UserRoomId) });
                        while (cursor.moveToNext())
                        {
                            RechargeModel rechargeModel = new RechargeModel();
                            rechargeModel.setRoomId(cursor.getString(1));
                            rechargeModel.setRechargeType(cursor.getString(2));
                            rechargeModel.setRechargeAddress(cursor
                                .getString(3));
                            rechargeModel.setRechargePerson(cursor.getString(4));
                            rechargeModel.setRechargeValue(cursor.getFloat(5));
                            rechargeModel.setRechargeAccount(cursor
                                .getString(6));
                            rechargeModel.setRechargeDateTime(cursor
                                .getString(7));
                            tempList.add(rechargeModel);
                        }
                        cursor.close();
                        
                    }
                    if (tempList.size() > 0)
                    {
                        rechargeList.add(tempList);
                    }
                }
            }
            
        }
        catch (Exception e)
        {
            rechargeList = null;
        }
        return rechargeList;
    }
    
    /*******************************************************************
     * 函数功能：添加一条消费记录
     * 
     * @param consumeModel
     * @return
     *******************************************************************/
    public long addConsumeRecord(ConsumeModel consumeModel)
    {
        // consume_id is assigned by SQLite; the method returns the new rowid, or -1 on failure.
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("room_id", consumeModel.getRoomId());
        values.put("consume_balance", consumeModel.getConsumeBalance());
        values.put("consume_energy", consumeModel.getConsumeEnergy());
        values.put("consume_date", consumeModel.getConsumeDate());
        try
        {
            result = m_SQLiteDatabase.insert("consume_table", null, values);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*****************************************************************
     * 函数功能：删除消费记录
     * 
     * @param strRoomId
     * @return
     *****************************************************************/
    public long deleteConsumeRecord(String strRoomId)
    {
        // Removes every consumption row for the room and returns the count removed, or -1 on an
        // exception.
        long result = -1;
        String whereClause = "room_id=?";
        String[] whereArgs =
            { strRoomId };
        try
        {
            result = m_SQLiteDatabase.delete("consume_table", whereClause,
                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*****************************************************************
     * 函数功能：查询最大的消费日期
     * 
     * @param strRoomId
     * @return
     *****************************************************************/
    public String selectMaxConsumeDate(String strRoomId)
    {
        // Returns the text maximum of consume_date for the room, or null when the room has no rows
        // or the query throws, because the aggregate row then holds NULL.
        String result = null;
        try
        {
            String sql = "select max(consume_date) from consume_table where room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strRoomId) });
            while (cursor.moveToNext())
            {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            result = null;
        }
        return result;
    }
    
    /*******************************************************************
     * 函数功能：批量添加消费记录
     * 
     * @param consumeList
     * @return
     *******************************************************************/
    public long addConsumeList(List<ConsumeModel> consumeList)
    {
        // Follows the same transaction pattern as addRechargeList: all rows commit together, a
        // thrown exception rolls the batch back and gives -1, and an empty list still returns 1.
        long result = -1;
        try
        {
            m_SQLiteDatabase.beginTransaction();
            try
            {
                for (int i = 0; i < consumeList.size(); i++)
                {
                    ContentValues values = new ContentValues();
                    values.put("room_id", consumeList.get(i).getRoomId());
                    values.put("consume_balance", consumeList.get(i)
                        .getConsumeBalance());
                    values.put("consume_energy", consumeList.get(i)
                        .getConsumeEnergy());
                    values.put("consume_date", consumeList.get(i).getConsumeDate());
                    m_SQLiteDatabase.insert("consume_table", null, values);
                }
                m_SQLiteDatabase.setTransactionSuccessful();
            }
            finally
            {
                m_SQLiteDatabase.endTransaction();
            }
            // Set only after endTransaction has returned normally, so -1 means the batch was
            // rolled back or the list was null.
            result = 1;
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /******************************************************************
     * 函数功能：查询是否有了该消费日期的记录
     * 
     * @param strRoomId
     * @param ConsumeDate
     * @return
     ******************************************************************/
    public int selectConsumeRecord(String strRoomId, String ConsumeDate)
    {
        // Returns 1 if the room already has a row whose consume_date equals this string exactly, 0
        // if not, and -1 on an exception.
        int result = -1;
        String sql = "select * from consume_table where consume_date=? and room_id=?";
        try
        {
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[] {
                String.valueOf(ConsumeDate), String.valueOf(strRoomId) });
            if (cursor.moveToNext())
            {
                result = 1;
            }
            else
            {
                
                result = 0;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
        
    }
    
    /******************************************************************
     * 函数功能：根据年月返回消费记录
     * 
     * @param m_UserRoomId
     * @param year
     * @param month
     * @return
     ******************************************************************/
    public List<ConsumeModel> selectConsumeByDate(String m_UserRoomId,
        int year, int month)
    {
        // Builds inclusive text bounds covering one month in year-MM-dd form and returns that
        // room's consumption rows in that range, or null on an exception.
        List<ConsumeModel> consumeList = new ArrayList<ConsumeModel>();
        String strMonth;
        // Pads single-digit months so the bounds keep a fixed width: month 3 becomes "03", which
        // keeps text order the same as date order.
        if (month < 10)
        {
            strMonth = "0" + month;
        }
        else
        {
            strMonth = String.valueOf(month);
        }
        String startDate = String.valueOf(year) + "-" + strMonth + "-" + "01";
        // For year 2016 and month 2, the bounds are "2016-02-01" to "2016-02-29". A month outside
        // 1 to 12 makes getMonthDays return 0, so the end bound's day part becomes "0".
        String endDate = String.valueOf(year) + "-" + strMonth + "-"
            + getMonthDays(year, month);
        try
        {
            // Logs the computed bounds at error level before the query runs.
            Log.e("DBManager", "查询的起始日期：" + startDate + "结束日期：" + endDate);
            String sql = "select * from consume_table where consume_date >= ?"
                + " and consume_date <= ?"
                + " and room_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[] {
                startDate, endDate, String.valueOf(m_UserRoomId) });
            while (cursor.moveToNext())
            {
                ConsumeModel consumeModel = new ConsumeModel();
                // consume_table indexes 1 to 4 are room_id, consume_balance, consume_energy and
                // consume_date; index 0, consume_id, is not read.
                consumeModel.setRoomId(cursor.getString(1));
                consumeModel.setConsumeBalance(cursor.getFloat(2));
                consumeModel.setConsumeEnergy(cursor.getFloat(3));
                consumeModel.setConsumeDate(cursor.getString(4));
                consumeList.add(consumeModel);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            consumeList = null;
        }
        return consumeList;
        
    }
    
    /**
     * 判断当月天数
     * 
     * @param year
     * @param month
     * @return
     */
    private int getMonthDays(int year, int month)
    {
        // Returns the number of days in the month, checking the Gregorian leap rule for February,
        // or 0 for a month outside 1 to 12.
        switch (month)
        {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            return 31;
        case 4:
        case 6:
        case 9:
        case 11:
            return 30;
        case 2:
            // && binds tighter than ||, so a year is a leap year when it is divisible by 4 but not
            // by 100, or when it is divisible by 400. For example, 2000 gives 29, 1900 gives 28
            // and 2016 gives 29.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
            {
                return 29;
            }
            else
            {
                return 28;
            }
        default:
            return 0;
        }
    }
    
    /********************************************************************************
     * 函数功能：获取所有的问题列表
     * @param
     * @return
     ********************************************************************************/
	public List<ProblemModel> selectProblemRecords()
	{
		// Returns every problem row with no filter or ordering: an empty list when the table is
		// empty, or null on an exception.
		List<ProblemModel> problemList = new ArrayList<ProblemModel>();
		try
		{
			String sql = "select * from problem_table";
			Cursor cursor = m_SQLiteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext())
			{
				ProblemModel problemModel = new ProblemModel();
				// problem_table has four columns, so read_flag sits at index 3 here rather than 4.
				problemModel.setProblemId(cursor.getString(0));
				problemModel.setProblemTitle(cursor.getString(1));
				problemModel.setProblemDetail(cursor.getString(2));
				problemModel.setReadFlag(cursor.getInt(3));
				problemList.add(problemModel);
			}
			cursor.close();
		}
		catch (Exception e)
		{
			problemList = null;
		}
		return problemList;
	}
    
    /*******************************************************************************
     * 函数功能：添加推送问题
     * 
     * @param problemModel 推送问题
     * @return -1：插入异常 后面是插入的id号
     *******************************************************************************/
	public long addProblemRecord(ProblemModel problemModel)
	{
		// Copies the four problem columns from the model; insert returns the new rowid, or -1 when
		// problem_id is already stored.
		long result = -1;
		ContentValues values = new ContentValues();
		values.put("problem_id", problemModel.getProblemId());
		values.put("problem_title", problemModel.getProblemTitle());
		values.put("problem_detail", problemModel.getProblemDetail());
		values.put("read_flag", problemModel.getReadFlag());
		try
		{
			result = m_SQLiteDatabase.insert("problem_table", null, values);
		}
		catch (Exception e)
		{
			result = -1;
		}
		return result;
	}
    
    /*********************************************************************************
     * 函数功能： 删除全部问题
     * 
     * @return
     *********************************************************************************/
    public long deleteProblemRecord()
    {
        long result = -1;
        // An empty whereClause makes SQLiteDatabase.delete remove every row in problem_table; the
        // method returns how many rows were removed.
        String whereClause = "";
        String[] whereArgs =
            {};
        try
        {
            result = m_SQLiteDatabase.delete("problem_table", whereClause,
                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /********************************************************************************
     * 函数功能：根据问题ID查询问题信息
     * 
     * @param strProblemId
     * @return -1：查询异常 1：查询到 0：未查询到
     ********************************************************************************/
    public int selectProblemById(String strProblemId)
    {
        // Returns 1 if a problem with this id exists, 0 if not, and -1 on an exception.
        int result = -1;
        try
        {
            String sql = "select * from problem_table where problem_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strProblemId) });
            if (cursor.moveToNext())
            {
                result = 1;
            }
            else
            {
                result = 0;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
    /*********************************************************************************
     * 函数功能：根据id查询问题内容
     * 
     * @param strProblemId
     * @return
     *********************************************************************************/
    public String getProblemDetail(String strProblemId)
    {
        // Returns problem_detail (index 2) for the id: "" when the id is absent, because of the
        // empty-string start value, or null when the query throws.
        String result = null;
        String problemDetail = "";
        try
        {
            String sql = "select * from problem_table where problem_id=?";
            Cursor cursor = m_SQLiteDatabase.rawQuery(sql,
                new String[] { String.valueOf(strProblemId) });
            while (cursor.moveToNext())
            {
                problemDetail = cursor.getString(2);
            }
            cursor.close();
            result = problemDetail;
        }
        catch (Exception e)
        {
            result = null;
        }
        return result;
    }
    
    /*********************************************************************************
     * 函数功能：更新问题的标记信息
     * 
     * @param problemModel
     * @return -1：更新异常
     *********************************************************************************/
    public int updateProblemRecord(ProblemModel problemModel)
    {
        // Finds the row by problem_id and rewrites all four columns from the model. Returns the
        // number of rows changed, 0 when the id is absent, or -1 on an exception.
        int result = -1;
        String whereClause = "problem_id=?";
        String[] whereArgs =
            { problemModel.getProblemId() };
        ContentValues values = new ContentValues();
        values.put("problem_id", problemModel.getProblemId());
        values.put("problem_title", problemModel.getProblemTitle());
        values.put("problem_detail", problemModel.getProblemDetail());
        values.put("read_flag", problemModel.getReadFlag());
        try
        {
            result = m_SQLiteDatabase.update("problem_table", values,
                whereClause, whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
    
}
