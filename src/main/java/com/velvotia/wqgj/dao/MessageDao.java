/*
 * Keeps chat messages and one summary row per conversation, all scoped to the signed-in user's
 * mobile number. The constructor reads that number from Setting, and every query and insert passes
 * it as key. Each method opens the shared DatabaseHelperUtil connection, runs SQL built by SQLUtil
 * and closes the helper in finally, so no connection outlives a call. Group rows are replaced
 * rather than updated: the save methods delete the row for a usersKey and insert a fresh one, and
 * saveFromMessageGroup first reads the old row's unread counter. Most errors are only logged,
 * leaving empty lists or unchanged rows.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.MessageGroupVO;
import com.velvotia.wqgj.vo.MessageVO;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	private SQLiteDatabase mdb;
	private Context ctx;
	/**
	 * Holds the current user's mobile number after construction, which keeps one user's rows apart
	 * from another's on the same device.
	 */
	private String key="";
	public MessageDao(Context ctx) {
		this.ctx = ctx;
		// Setting must be loaded before getUser is read, so the order of these two calls matters.
		Setting.setSettings(ctx);
		key = Setting.getUser().getMobile();
	}

	public List<MessageGroupVO> getMessageGroupList() throws Exception {
		Cursor c = null;
		List<MessageGroupVO> data = new ArrayList<MessageGroupVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getMessageGroupListSQL(key);
			c = mdb.rawQuery(sql, null);
			// Columns are read by position, so indexes 0 to 13 follow the select order of
			// SQLUtil's group query. The last column is the unread count that the save methods
			// store.
			while (c.moveToNext()) {
				MessageGroupVO vo = new MessageGroupVO();
				vo.setId(c.getLong(0));// _id
				vo.setUsersKey(c.getString(1));// usersKey
				vo.setGroupName(c.getString(2));// groupname
				vo.setCreateuser(c.getString(3));// createuser
				vo.setCreateuserId(c.getLong(4));// createuserid
				vo.setCreatetime(c.getString(5));// createtime
				vo.setType(c.getString(6));// type
				vo.setLastContent(c.getString(7));// lastContent
				vo.setLastCUser(c.getString(8));// lastCUser
				vo.setLastCtime(c.getString(9));// lastCtime
				vo.setLastStatus(c.getString(10));// lastStatus
				vo.setKey(c.getString(11));// key
				vo.setGroupImg(c.getString(12));// groupimg
				vo.setNewMsgCount(c.getInt(13));
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		// After a query failure the list holds only the rows read before the error, possibly none.
		return data;
	}

	public List<MessageVO> getMessageList(String usersKey) throws Exception {
		Cursor c = null;
		List<MessageVO> data = new ArrayList<MessageVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			// The query is narrowed to one conversation by usersKey and to the current user by
			// key.
			String sql = SQLUtil.getInstance().getMessageListSQL(usersKey,key);
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				MessageVO vo = new MessageVO();
				vo.setId(c.getLong(0));// _id
				vo.setServerId(c.getLong(1));// serverId
				vo.setType(c.getString(2));// Type
				vo.setCreatetime(c.getString(3));// createtime
				vo.setCreateuser(c.getString(4));// createuser
				vo.setCreateuserId(c.getLong(5));// createuserid
				vo.setReadStatus(c.getString(6));// readstatus
				vo.setSendStatus(c.getString(7));// SendStatus
				vo.setContent(c.getString(8));// content
				vo.setLength(c.getInt(9));// length
				vo.setTopImg(c.getString(10));// topImg
				vo.setUsersKey(c.getString(11));// usersKey
				vo.setKey(c.getString(12));// key
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

	public void saveMessage(MessageVO vo) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getMessageSaveSQL();
			// The twelve values follow the insert statement's placeholder order, with key appended
			// last so the row belongs to the current user.
			mdb.execSQL(
					sql,
					new Object[] { vo.getServerId(),// serverId
							vo.getType(), // Type
							vo.getCreatetime(), // createtime
							vo.getCreateuser(), // createuser
							vo.getCreateuserId(), // createuserid
							vo.getReadStatus(), vo.getSendStatus(),
							vo.getContent(), vo.getLength(), vo.getTopImg(),
							vo.getUsersKey(),key });
			// Reads the new row's id on the same connection, right after the insert and before the
			// helper is closed. SQLite reports the last rowid per connection, so reading it after
			// a close or after another insert would give a different value.
			vo.setId(DatabaseUtils.longForQuery(mdb, "select last_insert_rowid()", null));
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	public void deleteMessageByGroup(String usersKey){
		try{
			 mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			 String delGroupSql = SQLUtil.getInstance().getMessageGroupDelByIdSQL(usersKey,key);
			 String delMessageSql = SQLUtil.getInstance().getMessageDelByKeySQL(usersKey,key);
			 // Messages and the group row for one conversation are removed by two separate
			 // statements with no transaction around them. Any failure is only logged.
			 mdb.execSQL(delMessageSql);
			 mdb.execSQL(delGroupSql);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	public void saveToMessageGroup(MessageGroupVO vo)throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String inSql = SQLUtil.getInstance().getMessageGroupSaveSQL();
			String delSql = SQLUtil.getInstance().getMessageGroupDelByIdSQL(vo.getUsersKey(),key);
			// Deleting first turns the insert into a replace, so one row per usersKey and user
			// remains. The trailing 0 resets the unread counter.
			mdb.execSQL(delSql);
			mdb.execSQL(
					inSql,
					new Object[] { vo.getUsersKey(),// usersKey
							vo.getGroupName(), // groupname
							vo.getCreateuser(), // createuser
							vo.getCreateuserId(), // createuserid
							vo.getCreatetime(),// createtime
							vo.getType(), vo.getLastContent(), // lastContent
							vo.getLastCUser(), vo.getLastCtime(),
							vo.getLastStatus(),// lastStatus
							key, //key
							vo.getGroupImg(),//groupimg
							0
							});
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	public void saveFromMessageGroup(MessageGroupVO vo)throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String inSql = SQLUtil.getInstance().getMessageGroupSaveSQL();
			String delSql = SQLUtil.getInstance().getMessageGroupDelByIdSQL(vo.getUsersKey(),key);
			// Must run before the delete below, because the delete removes the row the count is
			// read from. getNewMessageCount also relies on mdb having just been opened here.
			// Example: a stored count of 2 is saved back as 3.
			int count = getNewMessageCount(vo.getUsersKey());
			mdb.execSQL(delSql);
			mdb.execSQL(
					inSql,
					new Object[] { vo.getUsersKey(),// usersKey
							vo.getGroupName(), // groupname
							vo.getCreateuser(), // createuser
							vo.getCreateuserId(), // createuserid
							vo.getCreatetime(),// createtime
							vo.getType(), vo.getLastContent(), // lastContent
							vo.getLastCUser(), vo.getLastCtime(),
							vo.getLastStatus(),// lastStatus
							key, //key
							vo.getGroupImg(),//groupimg
							count+1
							});
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * Has no connection handling of its own: it queries whatever mdb the caller opened and leaves
	 * it open, so it only works inside a method that has already set mdb. The result is the first
	 * column of the last row, or 0 when there is no row or the query fails.
	 */
	public int getNewMessageCount(String usersKey)throws Exception{
		int count = 0;
		Cursor c = null;
		try{
			String sql = SQLUtil.getInstance().getNewMessageCountSQL(usersKey,key);
			c = mdb.rawQuery(sql, null);
			while(c.moveToNext()){
				count = c.getInt(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null)c.close();
		}
		return count;
	}
	
	public void updateMessageGroup(String usersKey)throws Exception {
		try{
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Runs SQLUtil's update for one conversation of the current user, and any failure is
			// only logged.
			String sql = SQLUtil.getInstance().updateMessageGroupSQL(usersKey,key);
			mdb.execSQL(sql);
		}catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	public void updateMessageNoRead(Long id)throws Exception {
		try{
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Changes the read status of one message chosen by its local id.
			String sql = SQLUtil.getInstance().updateMessageReadStatusSQL(id);
			mdb.execSQL(sql);
		}catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
}
