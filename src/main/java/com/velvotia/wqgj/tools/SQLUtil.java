/*
 * Builds the SQL text for the app's local SQLite tables. It covers three kinds of statement:
 * create table statements, insert statements whose ? placeholders the caller binds in column
 * order, and select, update and delete statements with their values spliced straight into the
 * text. Text values pass through quote(), which escapes them and wraps them in single quotes,
 * while numbers and id lists are concatenated as they are. Most tables carry a key column that the
 * statements filter on, so one table holds separate row sets side by side. Paged queries use
 * SQLite's "limit offset,count" form. The class keeps no state apart from the lazily created
 * instance that getInstance returns, so its methods can be called in any order, but each table
 * must first be made by its create statement before the others can run on it.
 */
package com.velvotia.wqgj.tools;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.SignVO;

/**
 * 文件名: SQLUtil.java
 * 功能说明:　　sql语句工具类
 */
public class SQLUtil {

	/**
	 * The one shared instance. It is null until the first getInstance call creates it, and it is
	 * only read or written inside that synchronized method.
	 */
	private static SQLUtil sqlUtil;
	
	/**
	 * Turns any value into a SQL string literal: String.valueOf first, then sqlEscapeString, which
	 * adds surrounding single quotes and doubles each quote inside, so O'Hara becomes 'O''Hara'. A
	 * null argument becomes the text 'null', not SQL NULL, so it only matches rows that store that
	 * word.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Counts the products of every key together, since no key condition is applied.
	 */
	public String getProductCountSQL(){
		return "select count(*) from t_product";
	}
	
	/**
	 * Deletes only the product rows of the given key; rows under other keys remain.
	 */
	public String getProductDelAllSQL(String key){
		return "delete from t_product where key ="+quote(key);
	}
	
	/**
	 * TextUtils.isEmpty treats both null and "" as no search and returns all products of the key.
	 * Otherwise the term is wrapped in %, so param ab gives name like '%ab%' and matches ab
	 * anywhere in the name.
	 */
	public String getProductfindSQL(String key,String param){
		if(TextUtils.isEmpty(param))
			return "select * from t_product where key="+quote(key);
		else
			return "select * from t_product where name like "+quote("%"+param+"%")+" and key="+quote(key);
	}
	
	/**
	 * Six placeholders, bound in this column order; id is left out so SQLite autoincrement assigns
	 * it.
	 */
	public String getProductSaveSQL(){
		return "insert into t_product (name,namePinyin,remark,price,serverId,key) values (?,?,?,?,?,?)";
	}
	
	public String getDailylogproductSaveSQL(){
		return "insert into t_dailylog_product (product_id,product_name,product_count,log_id) values (?,?,?,?)";
	}
	
	public String getDailylogSaveSQL(){
		return "insert into t_dailylog (line_id,line_name,shop_id,shop_name,photo_paths,work_type,outher_remark,user_id,create_date) values (?,?,?,?,?,?,?,?,?)";
	}
	
	/**
	 * A plain create table, so running it a second time fails once the table exists, unlike the
	 * "if not exists" statements further down.
	 */
	public String getProductCreateSQL(){
		return "create table t_product (id integer primary key autoincrement,name varchar(100),namePinyin varchar(200),remark varchar(200),price double,serverId bigint,key varchar(20))";
	}
	
	/**
	 * pid is an int, so it is spliced in as bare digits with no quoting.
	 */
	public String getCityFindCountByPid(int pid){
		return "select count(*) from t_city where pid="+pid;
	}
	
	public String getCityFindByPid(int pid,String param){
		if(TextUtils.isEmpty(param))
			return "select * from t_city where pid="+pid;
		else
			return "select * from t_city where name like "+quote("%"+param+"%");
	}
	
	public String getCitySaveSQL(){
		return "insert into t_city (name,type,pid) values (?,?,?)";
	}
	
	public String getCityCreateSQL(){
		return "create table t_city (id integer primary key autoincrement,name varchar(100),type varchar(4),pid bigint)";
	}
	
	
	/**
	 * serverIds goes unquoted inside in (...), so it must already be a comma-separated list such
	 * as 4,9,12. Visit status is stored as the text 'true' or 'false', which is what the count
	 * queries below test.
	 */
	public String getVisitStatusUpdateSQL(String serverIds,String key){
		return "update t_visit set status='true' where key="+quote(key)+" and serverId in ("+serverIds+")";
	}
	
	/**
	 * Counts the open visits, status 'false', of one type within the key.
	 */
	public String getVisitCountByTypeSQL(String key,String type){
		return "select count(*) from t_visit where key="+quote(key)+" and type ="+quote(type)+" and status='false'";
	}
	
	/**
	 * This finished count and the pending count below split a key's visits on the status text
	 * 'true' or 'false'.
	 */
	public String getVisitFinishCountSQL(String key){
		return "select count(*) from t_visit where key="+quote(key)+" and status ='true'";
	}
	
	public String getVisitPendingCountSQL(String key){
		return "select count(*) from t_visit where key="+quote(key)+" and status ='false'";
	}
	
	public String getVisitByServerIdSQL(Long id,String key) {
		return "select * from t_visit where serverId = " + id + " and key ="+quote(key);
	}
	
	/**
	 * Returns one row per distinct createdate inside the inclusive stime to etime range, giving
	 * the days that have finished visits.
	 */
	public String getVisitFinishByDateSQL(String stime,String etime,String key) {
		return "select createdate from t_visit where key="+quote(key)+" and status ='true' and createdate between "+quote(stime)+" and "+quote(etime)+" group by createdate order by createtime desc";
	}
	
	public String getVisitFinishSQL(String date,String key) {
		return "select * from t_visit where key="+quote(key)+" and createdate = "+quote(date)+" and status='true' order by createtime desc";
	}
	
	/**
	 * start is the row offset and size the row count, so start 40 and size 20 give rows 41 to 60
	 * of the newest-first list.
	 */
	public String getVisitFinishByPageSQL(int start,int size,String key) {
		return "select * from t_visit where key="+quote(key)+" and status='true' order by createtime desc limit "+start+","+size;
	}
	
	public String getVisitPendingByStyleSQL(String style,String key) {
		return "select * from t_visit where key ="+quote(key)+" and type ="+quote(style)+" and status ='false'";
	}
	
	/**
	 * Matches serverId, the id from the server, not the local autoincrement id.
	 */
	public String getVisitDelById(Long id,String key){
		return "delete from t_visit where key ="+quote(key)+" and serverId ="+id;
	}
	
	public String getVisitDelAllSQL(String key) {
		return "delete from t_visit where key ="+quote(key);
	}
	
	public String getVisitSaveSQL() {
		return "insert into t_visit(serverId,title,content,startTime,endTime,createtime,createuser,visitType,type,createdate,key,status,createuserId,username,userId) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}
	
	public String getVisitCreateSQL() {
		return "create table t_visit (id integer primary key autoincrement,serverId bigint,title varchar(200),content varchar(2000),startTime datetime,endTime datetime,createtime datetime,createuser varchar(20),visitType varchar(4),type varchar(4),createdate datetime,key varchar(20),status varchar(10),createuserId bigint,username varchar(20),userId bigint)";
	}
	
	public String getTransRecordsDelAllSQL(String key) {
		return "delete from t_apply_trans_records where key ="+quote(key);
	}
	
	/**
	 * Ordered by createtime ascending, so the earliest transfer record of the apply comes first.
	 */
	public String getTransRecordsByIdSQL(Long applyId,String key) {
		return "select * from t_apply_trans_records where key ="+quote(key)+" and applyId ="+applyId+" order by createtime";
	}
	
	public String getTransRecordSaveSQL() {
		return "insert into t_apply_trans_records (serverId,applyId,handler,handlerId,dbhandler,dbhandlerId,createtime,key) values (?,?,?,?,?,?,?,?)";
	}
	
	public String getApplyTransRecordsCreateSQL() {
		return "create table t_apply_trans_records (id integer primary key autoincrement,serverId bigint,applyId bigint,handler varchar(20),handlerId bigint,dbhandler varchar(20),dbhandlerId bigint,createtime datetime,key varchar(20))";
	}
	
	/**
	 * Lists the applies of one key made on one exact createdate, newest first.
	 */
	public String getApplyFindByDateSQL(String date,String key) {
		return "select * from t_apply where key="+quote(key)+" and createdate = "+quote(date)+" order by createtime desc";
	}
	
	/**
	 * The page number times 20 gives the offset: page 0 gives limit 0,20 and page 3 gives limit
	 * 60,20. Only applies created by userId are included, oldest first.
	 */
	public String getApplyFindByPageSQL(int page,String key,Long userId) {
		return "select * from t_apply where key="+quote(key)+" and createuserId  ="+userId+" order by createtime asc limit "+(page*20)+",20";
	}
	
	public String getApplyGroupSQL(String stime,String etime,String key,Long userId) {
		return "select createdate from t_apply where key="+quote(key)+" and createuserId ="+userId+" and createdate between "+quote(stime)+" and "+quote(etime)+" group by createdate order by createtime desc";
	}
	
	public String getApplyDelAllSQL(String key) {
		return "delete from t_apply where key ="+quote(key);
	}
	
	/**
	 * The day text gets a start and an end clock time, making an inclusive span over that whole
	 * day: a day text D becomes 'D 00:00:00' to 'D 23:59:59'.
	 */
	public String getDeleteDailylogSQL(String date,Long userId) {
		String stime = date + " 00:00:00";
		String etime = date + " 23:59:59";
		return "delete from t_dailylog where user_id = " + userId + " and create_date between "+quote(stime)+" and "+quote(etime);
	}
	
	/**
	 * Deletes the product lines of one log; together with getDeleteDailylogSQL(Long) it drops a
	 * log and its child rows.
	 */
	public String getDeleteDailylogproductSQL(Long logId) {
		return "delete from t_dailylog_product where log_id = " + logId;
	}
	
	public String getDeleteDailylogSQL(Long logId) {
		return "delete from t_dailylog where id = " + logId;
	}
	
	/**
	 * Finds the parent logs through the same whole-day span as getDeleteDailylogSQL(date, userId),
	 * so run this one first. Once the parent logs are gone, the subquery finds no ids and their
	 * product rows would remain.
	 */
	public String getDeleteDailylogproductSQL(String date,Long userId) {
		String stime = date + " 00:00:00";
		String etime = date + " 23:59:59";
		return "delete from t_dailylog_product where log_id in (select id from t_dailylog where user_id = " + userId + " and create_date between "+quote(stime)+" and "+quote(etime)+")";
	}
	
	/**
	 * Finds one apply by its server id within the key.
	 */
	public String getApplyByIdSQL(Long serverId,String key) {
		return "select * from t_apply where serverId = " + serverId + " and key = "+quote(key);
	}
	
	/**
	 * An empty status selects every apply made by other users whose result is not 'WH'. Any other
	 * status narrows the rows to that exact result and to applies whose handler is userId. status
	 * must not be null, because status.equals would throw NullPointerException. A row with a NULL
	 * handlerResult matches neither form, since != against NULL is never true in SQL.
	 */
	public String getPendingApplySQL(String key,Long userId,String status) {
		if(!status.equals("")){
			return "select * from t_apply where key ="+quote(key)+" and handlerResult ="+quote(status)+" and createuserId != "+userId+" and handlerId="+userId+" order by createtime desc";
		}else{
			return "select * from t_apply where key ="+quote(key)+" and handlerResult !='WH' and createuserId != "+userId+" order by createtime desc";
		}
	}
	
	/**
	 * Uses the same two filters as getPendingApplySQL, oldest first, in pages of 20: page 2 sets i
	 * to 40 and gives limit 40,20.
	 */
	public String getPendingApplyByPageSQL(String key,Long userId,String status,int page) {
		int i = page*20;
		if(!status.equals("")){
			return "select * from t_apply where key ="+quote(key)+" and handlerResult ="+quote(status)+" and createuserId != "+userId+" and handlerId="+userId+" order by createtime asc limit "+i+",20";
		}else{
			return "select * from t_apply where key ="+quote(key)+" and handlerResult !='WH' and createuserId != "+userId+" order by createtime asc limit "+i+",20";
		}
	}
	
	/**
	 * Hands the apply with serverId applyId to a new handler and sets its result to the literal
	 * 'WT'.
	 */
	public String getApplyTransUpdateSQL(String handler,Long handlerId,String key,Long applyId) {
		return "update t_apply set handler ="+quote(handler)+" , handlerId ="+handlerId+" ,handlerResult='WT'  where serverId = "+applyId+" and key ="+quote(key);
	}
	
	/**
	 * Stores the handling text, time and result on one apply; all three are quoted, so a null
	 * becomes the text 'null'.
	 */
	public String getApplyUpdateSQL(String key,Long applyId,String content,String time,String status) {
		return "update t_apply set handleContent ="+quote(content)+" , handlerTime ="+quote(time)+" , handlerResult ="+quote(status)+" where serverId = "+applyId+" and key ="+quote(key);
	}
	
	public String getApplyDelByIdSQL(Long id,String key) {
		return "delete from t_apply where serverId ="+id+" and key = "+quote(key);
	}
	
	public String getApplyReportedSQL(Long userId,String key) {
		return "select count(*) from t_apply where createuserId = "+userId+" and key = "+quote(key);
	}
	
	/**
	 * The pending count and the finished count below split other users' applies on handlerResult
	 * being 'WH' or not; rows with a NULL result are counted by neither.
	 */
	public String getApplyPendingCountSQL(String key,Long userId) {
		return "select count(*) from t_apply where createuserId != "+userId+" and key = "+quote(key)+" and handlerResult = 'WH'";
	}
	
	public String getApplyFinishCountSQL(String key,Long userId) {
		return "select count(*) from t_apply where createuserId != "+userId+" and key = "+quote(key)+" and handlerResult != 'WH'";
	}
	
	public String getApplySaveSQL() {
		return "insert into t_apply (serverId,type,content,startTime,endTime,createuser,createuserId,handler,handlerId,handlerResult,handlerTime,createdate,key,createtime,handleContent) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}
	
	public String getApplyCreateSQL() {
		return "create table t_apply (id integer primary key autoincrement,serverId bigint,type varchar(10),content varchar(2000),startTime datatime,endTime datetime,createuser varchar(20),createuserId bigint,handler varchar(20),handlerId bigint,handlerResult varchar(4),handlerTime datetime,createdate datetime,key varchar(20),createtime datetime,handleContent varchar(2000))";
	}
	
	/**
	 * Matches the local id column, not serverId.
	 */
	public String updateMessageReadStatusSQL(Long id) {
		return "update t_message set readStatus = 'Y' where id = "+id;
	}
	
	public String getMessageListSQL(String usersKey,String key) {
		return "select * from t_message where usersKey ="+quote(usersKey)+" and key = "+quote(key);
	}
	
	/**
	 * Produces the same statement as getMessageDelByKeySQL apart from spacing, removing one
	 * conversation's messages.
	 */
	public String getMessageDelByGroupIdSQL(String usersKey,String key) {
		return "delete from t_message where usersKey ="+quote(usersKey)+" and key = "+quote(key);
	}
	
	public String getMessageDelByIdSQL(Long id,String key) {
		return "delete from t_message where id = "+id+" and key = "+quote(key);
	}
	
	public String getMessageDelBySId(Long serverId,String key) {
		return "delete from t_message where serverId = "+serverId+" and key = "+quote(key);
	}
	
	public String getMessageSaveSQL() {
		return "insert into t_message (serverId,type,createtime,createuser,createuserId,readStatus,sendStatus,content,length,topImg,usersKey,key) values (?,?,?,?,?,?,?,?,?,?,?,?)";
	}
	
	public String getMessageCreateSQL() {
		return "create table t_message (id integer primary key autoincrement,serverId bigint,type varchar(10),createtime datetime,createuser varchar(20),createuserId bigint,readStatus varchar(10),sendStatus varchar(10),content varchar(200),length integer,topImg varchar(20),usersKey varchar(200),key varchar(20))";
	}
	
	public String getMessageDelByKeySQL(String usersKey,String key) {
		return "delete from t_message where usersKey = "+quote(usersKey)+" and key = "+quote(key);
	}
	
	/**
	 * Resets the unread counter of one conversation group to zero, for example after it has been
	 * opened.
	 */
	public String updateMessageGroupSQL(String usersKey,String key) {
		return "update t_message_group set newMsgCount = 0 where usersKey = "+quote(usersKey)+" and key = "+quote(key);
	}
	
	public String getNewMessageCountSQL(String usersKey,String key) {
		return "select newMsgCount from t_message_group where usersKey = "+quote(usersKey)+" and key = "+quote(key);
	}
	
	/**
	 * Lists a key's conversation groups, most recently active first, ordered by lastCtime.
	 */
	public String getMessageGroupListSQL(String key) {
		return "select * from t_message_group where key = "+quote(key)+" order by lastCtime desc";
	}
	
	public String getMessageGroupDelByIdSQL(String usersKey,String key) {
		return "delete from t_message_group where usersKey = "+quote(usersKey)+" and key = "+quote(key);
	}
	
	public String getMessageGroupSaveSQL() {
		return "insert into t_message_group (usersKey,groupName,createuser,createuserId,createtime,type,lastContent,lastCUser,lastCtime,lastStatus,key,groupImg,newMsgCount) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}
	
	public String getMessageGroupCreateSQL() {
		return "create table t_message_group (id integer primary key autoincrement,usersKey varchar(200),groupName varchar(20),createuser varchar(20),createuserId bigint,createtime datetime,type varchar(10),lastContent varchar(200),lastCUser varchar(20),lastCtime datetime,lastStatus varchar(10),key varchar(20),groupImg varchar(50),newMsgCount integer)";
	}
	
	/**
	 * Requires serverId, key and userId all to match.
	 */
	public String getWorkTaskByIDSQL(Long serverId,String key,Long userId) {
		return "select * from t_work_task where serverId = "+serverId+" and key = "+quote(key)+" and userId = "+userId;
	}
	
	/**
	 * completedate != '' leaves out both empty and NULL completion dates, so only completed
	 * feedback is returned.
	 */
	public String getTaskFeedBackFindByTaskIdSQL(Long taskId,String key) {
		return "select * from t_task_feedback where taskId = "+taskId+" and key = "+quote(key)+" and completedate != ''";
	}
	
	/**
	 * With all true, every feedback row of the task is counted; with false, only completed ones
	 * are counted, using the same completedate test as the find query.
	 */
	public String getTaskFeedBackCountByTaskIdSQL(Long taskId,String key,boolean all) {
		if(all){
			return "select count(*) from t_task_feedback where taskId = "+taskId+" and key = "+quote(key);
		}else{
			return "select count(*) from t_task_feedback where taskId = "+taskId+" and key = "+quote(key)+" and completedate != '' ";
		}
	}
	
	public String getTaskFeedBackCreateSQL() {
		return "create table t_task_feedback (id integer primary key autoincrement,taskId integer,userId bigint,userName varchar(20),overContent varchar(500),serverId bigint,completedate datetime,key varchar(20))";
	}
	
	public String getTaskFeedBackSaveSQL() {
		return "insert into t_task_feedback (taskId,userId,userName,overContent,serverId,completedate,key,imgPath) values (?,?,?,?,?,?,?,?)";
	}
	
	public String getTaskFeedBackDelSQL(String key) {
		return "delete from t_task_feedback where key = "+quote(key);
	}
	
	/**
	 * Removes one feedback row by its server id within the key.
	 */
	public String getTaskFeedBackDelByIdSQL(Long serverId,String key) {
		return "delete from t_task_feedback where serverId = "+serverId+" and key = "+quote(key);
	}
	
	public String getWorkTaskReportedSQL(Long userId,String key) {
		return "select count(*) from t_work_task where createuserId = "+userId+" and key = "+quote(key);
	}
	
	/**
	 * Counts every task created by others in the key, whatever its iscomplete value. The two
	 * counts below split those rows by 'N' and 'Y'.
	 */
	public String getWorkTaskPendingCountSQL(String key,Long userId) {
		return "select count(*) from t_work_task where createuserId != "+userId+" and key = "+quote(key);
	}
	
	public String getTaskPendingCountSQL(String key,Long userId) {
		return "select count(*) from t_work_task where createuserId != "+userId+" and key = "+quote(key)+" and iscomplete = 'N'";
	}
	
	public String getTaskFinishCountSQL(String key,Long userId) {
		return "select count(*) from t_work_task where createuserId != "+userId+" and key = "+quote(key)+" and iscomplete = 'Y'";
	}
	
	/**
	 * type "report" gives the tasks userId created on that date; any other value gives tasks
	 * created by others. type must not be null, because equals is called on it.
	 */
	public String getWorkTaskFindSQL(String date,String key,Long userId,String type) {
		if(type.equals("report")){//汇报列表
			return "select * from t_work_task where key = "+quote(key)+" and createdate = "+quote(date)+" and createuserId = "+userId+"  order by createtime desc";
		}else{
			return "select * from t_work_task where key = "+quote(key)+" and createdate = "+quote(date)+" and createuserId != "+userId+"   order by createtime desc";
		}
	}
	
	/**
	 * Gives three lists: "report" for userId's own tasks, "pend" for other users' open tasks, and
	 * any other value for their finished ones. In the report list, ordering by iscomplete
	 * ascending puts 'N' rows ahead of 'Y' rows; in the other two iscomplete is fixed, so
	 * createtime alone orders them.
	 */
	public String getWorkTaskFindByPageSQL(int start, int size, String key,Long userId,String type) {
		if(type.equals("report")){//汇报列表
			return "select * from t_work_task where key = "+quote(key)+" and createuserId = "+userId+"  order by iscomplete asc, createtime desc limit "+start+","+size;
		}else if(type.equals("pend")){//待完成
			return "select * from t_work_task where key = "+quote(key)+" and createuserId != "+userId+" and iscomplete = 'N'   order by iscomplete asc, createtime desc limit "+start+","+size;
		}else{//已完成
			return "select * from t_work_task where key = "+quote(key)+" and createuserId != "+userId+" and iscomplete = 'Y'   order by iscomplete asc, createtime desc limit "+start+","+size;
		}
	}
	
	/**
	 * Lists the distinct createdate values in the inclusive range, split on createuserId the same
	 * way as getWorkTaskFindSQL.
	 */
	public String getWorkTaskGroupSQL(String stime,String etime,String key,Long userId,String type) {
		if(type.equals("report")){//汇报列表
			return "select createdate from t_work_task where key = "+quote(key)+" and ( createdate between "+quote(stime)+" and "+quote(etime)+") and createuserId =" + userId + " group by createdate order by createtime desc";
		}else{
			return "select createdate from t_work_task where key = "+quote(key)+" and ( createdate between "+quote(stime)+" and "+quote(etime)+") and createuserId !=" + userId + " group by createdate order by createtime desc";
		}
	}
	
	/**
	 * This statement has no key condition, so it removes the matching serverId rows under every
	 * key.
	 */
	public String getWorkTaskDelByIdSQL(Long serverId) {
		return "delete from t_work_task where serverId = "+serverId;
	}
	
	/**
	 * iscomplete is quoted as given; the count queries test for 'N' and 'Y'.
	 */
	public String getWorkTaskUpdateSQL(Long serverId,String iscomplete,String key) {
		return "update t_work_task set iscomplete ="+quote(iscomplete)+" where serverId = "+serverId+" and key = "+quote(key);
	}
	
	public String getWorkTaskDeleteSQL(String key) {
		return "delete from t_work_task where key = "+quote(key);
	}
	
	public String getWorkTaskSaveSQL() {
		return "insert into t_work_task(title,content,users,overtime,serverId,createtime,createdate,createuser,createuserId,iscomplete,key) values(?,?,?,?,?,?,?,?,?,?,?)";
	}
	
	public String getWorkTaskCreateSQL() {
		return "create table t_work_task (id integer primary key autoincrement,title varchar(20),content varchar(500),users varchar(200),overtime datetime,serverId bigint,createtime datetime,createdate datetime,createuser varchar(20),createuserId integer,iscomplete varchar(2),key varchar(20))";
	}
	
	public String getNotifyCountSQL() {
		return "select count(*) from t_notify";
	}
	
	
	/**
	 * status != 'Y' also leaves out rows whose status is NULL, so such rows count as neither read
	 * nor unread here.
	 */
	public String getNotifyNoreadSQL() {
		return "select * from t_notify where status != 'Y'";
	}
	
	public String getNotifyNoreadCountSQL() {
		return "select count(*) from t_notify where status != 'Y'";
	}
	
	
	/**
	 * Looks up by server id; getNotifyByIdSQL below uses the local id instead.
	 */
	public String getNotifyByServerIdSQL(Long serverId) {
		return "select * from t_notify where serverId = "+serverId;
	}
	
	public String getDelNotifyByServerIdSQL(Long serverId) {
		return "delete from t_notify where serverId = "+serverId;
	}
	
	public String getNotifyByIdSQL(Long id) {
		return "select * from t_notify where id = "+id;
	}
	
	public String getNotifyDeleteSQL() {
		return "delete from t_notify";
	}
	
	/**
	 * Returns the notices of one exact createdate, newest first.
	 */
	public String getNotifyFindSQL(String date) {
		return "select * from t_notify where createdate = "+quote(date)+" order by createtime desc";
	}
	
	/**
	 * Sorts by the status text ascending, then newest createtime, and takes size rows starting at
	 * offset start.
	 */
	public String getNotifyFindByPageSQL(int start,int size) {
		return "select * from t_notify order by status asc,createtime desc limit "+start+","+size;
	}
	
	public String getNotifyGroupSQL(String stime,String etime) {
		return "select createdate from t_notify where createdate between "+quote(stime)+" and "+quote(etime)+" group by createdate order by createtime desc";
	}
	
	public String getNotifyUpdateSQL(String status,Long serverId) {
		return "update t_notify set status = 'Y' where serverId = "+serverId;
	}
	
	public String getNotifySaveSQL() {
		return "insert into t_notify (title,status,content,createUser,createtime,serverId,createdate) values(?,?,?,?,?,?,?)";
	}
	
	public String getNotifyCreateSQL() {
		return "create table t_notify (id integer primary key autoincrement,title varchar(20),status varchar(2),content varchar(2000),createUser varchar(10),createtime datetime,serverId bigint,createdate datetime)";
	}
	
	/**
	 * SQLite's date() cuts create_date down to its day part, so each result row is one day with
	 * its log count: three logs on one day give up_count 3.
	 */
	public String getDailygroup(Long userId) {
		return "select date(create_date) as up_date,count(*) as up_count from t_dailylog where user_id = " + userId + " group by date(create_date);";
	}
	
	/**
	 * Uses the same whole-day span as getDeleteDailylogSQL and returns every log the user created
	 * on that day.
	 */
	public String getDailylog(Long userId,String date) {
		String stime = date + " 00:00:00";
		String etime = date + " 23:59:59";
		return "select * from t_dailylog where user_id = " + userId + " and create_date between "+quote(stime)+" and "+quote(etime)+";";
	}
	
	/**
	 * Counts the user's logs on that day that have exactly this line name and a work_type
	 * containing workType anywhere, since workType is wrapped in %.
	 */
	public String getDailylog(Long userId,String date,String workType,String lineName) {
		String stime = date + " 00:00:00";
		String etime = date + " 23:59:59";
		return "select count(*) from t_dailylog where user_id = " + userId + " and line_name = " + quote(lineName) + " and work_type like " + quote("%" + workType + "%") + " and create_date between "+quote(stime)+" and "+quote(etime)+";";
	}
	
	public String getDailylogproduct(Long logId) {
		return "select * from t_dailylog_product where log_id = " + logId;
	}
	
	/**
	 * Counts the rows of the getDailygroup grouping, which is the number of distinct days on which
	 * the user has logs.
	 */
	public String getDailygroupCount(Long userId) {
		return "select count(*) from (select date(create_date) as up_date,count(*) as up_count from t_dailylog where user_id = " + userId + " group by date(create_date)) as view_group_count";
	}
	
	/**
	 * Looks up apps by appCode, quoted as text.
	 */
	public String getAppByCode(String code) {
		return "select * from t_app where appCode = " + quote(code);
	}
	
	public String getAppCountSQL() {
		return "select count(*) from t_app";
	}
	
	/**
	 * In SQLite's limit a,b, a is the offset and b the row count, so the second argument sets how
	 * many rows come back.
	 */
	public String getAppFindSQL(int start,int end) {
		return "select * from t_app  order by menuIndex limit " + start + "," + end;
	}
	
	/**
	 * codes goes into in (...) exactly as written, so text codes must arrive already quoted and
	 * comma-separated.
	 */
	public String getAppFindSQL(String codes) {
		return "select * from t_app where appCode in (" + codes + ") order by menuIndex";
	}
	
	public String getAppDeleteSQL() {
		return "delete from t_app";
	}
	
	public String getAppSaveSQL() {
		return "insert into t_app (count,appName,appCode,appID,imgId,menuIndex) values (?,?,?,?,?,?)";
	}
	
	public String getAppCreateSQL() {
		return "create table t_app (id integer primary key autoincrement,count integer,appName varchar(10),appCode varchar(10),appID integer,imgId integer,menuIndex integer)";
	}
	
	public String getDeptDeleteAllSQL() {
		return "delete from t_dept";
	}
	
	/**
	 * Returns the children of pid ordered by serverId; getDeptFindByPidSQL returns the same rows
	 * with no order.
	 */
	public String getDeptGetPnoteSQL(Long pid) {
		return "select * from t_dept where pid = " + pid + " order by serverId";
	}
	
	public String getDeptFindAllSQL() {
		return "select * from t_dept ";
	}
	
	public String getDeptFindByPidSQL(Long pid) {
		return "select * from t_dept where pid=" + pid;
	}
	
	public String getDeptSaveSQL() {
		return "insert into t_dept (name,namePinyin,pid,serverId) values (?,?,?,?)";
	}
	
	public String getDeptCreateSQL() {
		return "create table t_dept (id integer primary key autoincrement,name varchar(20),namePinyin varchar(20),pid bigint,serverId bigint)";
	}
	
	public String getContactGetByIdSQL(Long serverId) {
		return "select * from t_contact where serverId = " + serverId;
	}
	
	/**
	 * Sets isFavorite on the contact whose serverId the item holds. item must not be null, because
	 * getServerId is called on it.
	 */
	public String getContactUpdateSQL(ContactVO item,int isFavorite) {
		return "update t_contact set isFavorite = "+isFavorite+" where serverId = " + item.getServerId();
	}
	
	public String getContactDeleteAllSQL() {
		return "delete from t_contact";
	}
	
	public String getContactDeleteByDeptIdSQL(Long deptId) {
		return "delete from t_contact where deptId = " + deptId;
	}
	
	public String getContactCountSQL() {
		return "select count(*) from t_contact";
	}
	
	/**
	 * where 1=1 lets every optional filter begin with "and". A non-empty param is matched anywhere
	 * in name, namePy or mobile. isFavorite 3 turns the favorite filter off; any other value must
	 * match exactly. For example, startNo 40, pageSize 20, param li and isFavorite 1 add the
	 * three-way like test and isFavorite = 1, then order by serverId asc limit 40,20.
	 */
	public String getContactPageSQL(int startNo,int pageSize,String param,int isFavorite) {
		StringBuffer sql = new StringBuffer("select * from t_contact where 1=1 ");
		if(param != null && !param.equals("")){
			String pattern = quote("%"+param+"%");
			sql.append(" and ( name like "+pattern).append(" or namePy like "+pattern)
			.append(" or mobile like "+pattern+" )");
		}
		if(isFavorite != 3)
			sql.append(" and isFavorite = " + isFavorite);
		sql.append(" order by serverId asc limit "+ startNo +"," + pageSize);
		return sql.toString();
	}
	
	public String getContactFindFavoriteSQL() {
		return "select * from t_contact where isFavorite = 1";
	}
	
	public String getContactFindByDeptIdSQL(Long deptId) {
		return "select * from t_contact where deptId = " + deptId;
	}
	
	public String getContactSaveSQL() {
		return "insert into t_contact (serverId,name,namePy,headImg,mobile,deptId,isFavorite) values (?,?,?,?,?,?,?)";
	}
	
	public String getContactCreateSQL() {
		return "create table t_contact (id integer primary key autoincrement,serverId bigint,name varchar(10),namePy varchar(10),headImg varchar(50),mobile varchar(11),deptId bigint,isFavorite integer);";
	}
	
	/**
	 * A null sign_out_time or status is stored as the text 'null' through quote(), not as SQL
	 * NULL.
	 */
	public String getUpdateSignSQL(SignVO vo) {
		return "update t_sign set sign_out_time = "+quote(vo.getSign_out_time())+",status = "+quote(vo.getStatus())+" where id = "+vo.getId();
	}
	
	/**
	 * Newest sign rows of one place come first, because local ids grow with each insert.
	 */
	public String getSignFindByPoiIdSQL(Long poiId) {
		return "select * from t_sign where poiId = "+poiId+" order by id desc";
	}
	
	public String getSignSaveSQL() {
		return "insert into t_sign (status,longitude,latitude,poiId,sign_in_time,sign_out_time,sign_id) values (?,?,?,?,?,?,?)";
	}
	
	public String getSignCreateSQL() {
		return "create table t_sign (id integer primary key autoincrement,status varchar(4),longitude double,latitude double,poiId bigint,sign_in_time datetime,sign_out_time datetime,sign_id bigint);";
	}
	
	public String getlabelPoiCountSQL() {
		return "select count(*) from t_label_poi where flag = 1";
	}
	
	/**
	 * Only rows with flag 1 are listed; a non-empty params is matched anywhere in title.
	 */
	public String getLabelPoiAllSQL(String params) {
		if(TextUtils.isEmpty(params))
			return "select * from t_label_poi where flag = 1 order by createtime desc";
		else
			return "select * from t_label_poi where flag = 1 and title like "+quote("%"+params+"%")+" order by createtime desc";
	}
	
	public String getLabelPoiFindSQL(String date) {
		return "select * from t_label_poi where createdate = "+ quote(date) +" order by createtime desc";
	}
	
	public String getLabelPoiFindSQL(int page) {
		// Zero-based pages of 20 of the rows dated between the two bound dates (inclusive). Page 1
		// skips the first 20 rows.
		return "select * from t_label_poi where createdate between ? and ? order by createtime desc limit "+page*20+",20";
	}
	
	/**
	 * Returns the distinct createdate values within the inclusive range.
	 */
	public String getLabelPoiGroupSQL(String stime, String etime) {
		return "select createdate from t_label_poi where createdate between "+quote(stime)+" and "+quote(etime)+" group by createdate order by createtime desc";
	}
	
	public String getLabelPoiDelByServerIdSQL(Long serverId){
		return "delete from t_label_poi where serverId = "+serverId;
	}
	
	/**
	 * Clears every labelled point with flag 1; rows with other flags remain.
	 */
	public String getLabelPoiDelByFlagSQL(){
		return "delete from t_label_poi where flag = 1 ;";
	}
	
	/**
	 * ids is spliced into in (...) unchanged and must be a comma-separated list of local ids such
	 * as 3,5.
	 */
	public String getLabelPoiDelSQL(String ids){
		return "delete from t_label_poi where id in ("+ids+");";
	}
	
	public String getLabelPoiSaveSQL(){
		return "insert into t_label_poi (title,content,longitude,latitude,address,imgPath,serverId,createtime,flag,createdate) values (?,?,?,?,?,?,?,?,?,?)";
	}
	
	public String getLabelPoiCreateSQL(){
		return "create table t_label_poi (id integer primary key autoincrement,title varchar(20),content varchar(200),longitude double,latitude double,address varchar(20),imgPath varchar(20),serverId bigint,createtime varchar(20),flag integer,createdate datetime)";
	}
	
	public String getLocationLocusDelSQL(String ids){
		return "delete from t_location_locus where id in ("+ids+");";
	}
	
	/**
	 * There is no order by clause, so SQLite decides which rows, at most size of them, come back.
	 */
	public String getLocationLocusFindSQL(int size){
		return "select * from t_location_locus limit " + size;
	}
	
	public String getLocationLocusSaveSQL(){
		return "insert into t_location_locus (radius,longitude,latitude,locationType,address,createTime) values (?,?,?,?,?,?)";
	}
	
	/**
	 * id is an integer primary key without autoincrement, so SQLite assigns it when the insert
	 * leaves it out, and it may reuse the highest id after that row has been deleted.
	 */
	public String getLocationLocusCreateSQL(){
		return "create table t_location_locus (id integer primary key,radius double,longitude double,latitude double,locationType varchar(10),address varchar(200),createTime datetime)";
	}
	
	public String getMobileventDelSQL(String ids){
		return "delete from tc_mobile_event where id in ("+ids+");";
	}
	
	public String getMobileventSearchAllSQL(int size){
		return "select * from tc_mobile_event limit " + size;
	}
	
	public String getMobileventSaveSQL(){
		return "insert into tc_mobile_event (event_type,event_content,create_time) values (?,?,?)";
	}
	
	/**
	 * "if not exists" turns it into a no-op when the table is already there, so it can run
	 * repeatedly.
	 */
	public String getMobileventCreateSQL(){
		return "create table if not exists tc_mobile_event (id integer primary key autoincrement,event_type varchar(100),event_content varchar(2000),create_time datetime)";
	}
	
	public String getSetAttendanceAlarmCreateSQL(){
		return "create table if not exists tc_set_attendance_alarm (id integer primary key,time varchar(20),onOroff int,repeat int,week1 int,week2 int,week3 int,week4 int,week5 int,week6 int,week7 int)";
	}
	
	/**
	 * id is left out of the insert, so SQLite assigns it as the row id.
	 */
	public String getSetAttendanceAlarmSaveSQL(){
		return "insert into tc_set_attendance_alarm (time,onOroff,repeat,week1,week2,week3,week4,week5,week6,week7) values (?,?,?,?,?,?,?,?,?,?)";
	}
	
	public String getSetAttendanceAlarmSearchAllSQL(){
		return "select * from tc_set_attendance_alarm";
	}
	
	public String getAttendanceCreateSQL(){
		return "create table if not exists t_attendance (id integer primary key autoincrement,upExceptionStatus int,downExceptionStatus int,upAddress varchar(200),upLng double,upLat double,downAddress varchar(200),downLng double,downLat double,upFlagContent text,downFlagContent text,upDate1 datetime,upStatus varchar(10),downDate datetime,downStatus varchar(10),createDate datetime,server_id integer)";
	}
	
	/**
	 * Only createDate is set on insert; every other column starts as NULL.
	 */
	public String getAttendanceSaveSQL(){
		return "insert into t_attendance (createDate) values (?)";
	}
	
	public String getAttendanceSearchAllSQL(){
		return "select * from t_attendance";
	}
	
	/**
	 * stime gets the start of its day and etime the end of its day, so passing the same day twice
	 * selects that whole day, newest first.
	 */
	public String getAttendanceThatDaySQL(String stime, String etime){
		return "select * from t_attendance where createDate BETWEEN "+quote(stime+" 00:00:00")+" AND "+quote(etime+" 23:59:59")+" order by createDate desc";
	}
	
	//>>>>工作汇报>>>>>>>>>>>>>>>>>>>>>>>>>>>工作汇报领域的开始输出>>>>>>>>>>>>>>>
	public String getWorkReportedCreateSQL(){
		return "create table if not exists t_work_reported (id integer primary key autoincrement,server_id integer,userName varchar(100),userId integer,createdate datetime,worklogdate datetime,worklogContent text,worklogTitle varchar(200),handlerName varchar(100),handlerId integer,handleContent text,handledate datetime,lng double,lat double,address varchar(2000),flag integer,markdate datetime)";
	}

	/**
	 * Returns the distinct markdate values within the inclusive range.
	 */
	public String getWorkReportedfindDateTimeSQL(String stime, String etime) {
		return "select markdate from t_work_reported where markdate BETWEEN " + quote(stime)
				+ " AND " + quote(etime) + "  group by markdate order by createDate desc";
	}

	/**
	 * Returns the reports one user wrote for one exact markdate, newest first.
	 */
	public String getWorkReportedSearchAllSQL(Long userid,String time) {
		return "select * from t_work_reported where userId = "+userid+" and  markdate = " + quote(time) + " order by createDate desc";
	}

	public String getWorkReportedPendingSearchAllSQL(Long userid,String time) {
		return "select * from t_work_reported where (handlerId = "+userid+" or cc_id = "+userid+") and  markdate = " + quote(time) + " order by createDate desc";
	}
	
	/**
	 * handleContent is null keeps only the reports not yet handled. The two ? bind the markdate
	 * range, and page steps the offset by 20, so page 2 gives limit 40,20.
	 */
	public String getWorkReportedPendingSearchAllSQLNEW(Long userid,int page) {
		return "select * from t_work_reported where handleContent is null and (handlerId = "+userid+" or cc_id = "+userid+") and markdate between ? and ? order by createDate asc limit "+(page*20)+",20";
	}

	public String getWorkReportedAllSQL(Long userid) {
		return "select count(*) from t_work_reported where userId = "+userid+" order by createDate desc";
	}

	/**
	 * Counts the unhandled reports whose handler is userid.
	 */
	public String getWorkReportedPendingCountSQL(Long userid) {
		return "select count(*) from t_work_reported where handlerId = "+userid+" and handleContent is null order by createDate desc";
	}

	
	public String getWorkReportedFileCreateSQL(){
		return "create table if not exists t_work_reported_files (id integer primary key autoincrement,server_id integer,parent_server_id integer,createtime datetime,path varchar(200),fileName varchar(200),fileType varchar(10),fileSize double,fileRemark text)";
	}
	
	public String getWorkReportedFileSaveSQL(){
		return "insert into t_work_reported_files (server_id,parent_server_id,createtime,path,fileName,fileType,fileSize,fileRemark) values (?,?,?,?,?,?,?,?)";
	}
	
	/**
	 * id is compared with parent_server_id, so it must be the server id of the parent report.
	 */
	public String getWorkReportedFileSearchAllSQL(Long id){
		return "select * from t_work_reported_files where parent_server_id="+id;
	}
	//<<<<<工作汇报<<<<<<<<<<<<<<<<<<<<<<<<<<工作汇报领域的结束输出<<<<<<<<<<<<<<<<<<<<<<<<<<<
	
	
	//>>>>信息采集>>>>>>>>>>>>>>>>>>>>>>>>>信息采集领域的开始输出>>>>>>>>>>>>>>>>>
	public String getInformationcollectionCreateSQL(){
		return "create table if not exists t_information_collection (id integer primary key autoincrement,server_id integer,createdate datetime,content text,title varchar(200),lng double,lat double,address varchar(2000),flag integer,markdate datetime)";
	}
	
	public String getInformationcollectionfindDateTimeSQL(String stime, String etime) {
		return "select markdate from t_information_collection where markdate BETWEEN " + quote(stime)
				+ " AND " + quote(etime) + "  group by markdate order by createDate desc";
	}

	/**
	 * The current user id is read from Setting when the string is built and fixed in the text, so
	 * a string kept after the user changes still holds the old id.
	 */
	public String getInformationcollectionSearchAllSQLMY(String time) {
		return "select * from t_information_collection where userId = "+Setting.getUser().getId()+" and markdate = " + quote(time) + " order by createDate desc";
	}
	
	/**
	 * The same as the MY form but with userId !=, giving the records of everyone except the
	 * current user.
	 */
	public String getInformationcollectionSearchAllSQLOT(String time) {
		return "select * from t_information_collection where userId != "+Setting.getUser().getId()+" and markdate = " + quote(time) + " order by createDate desc";
	}
	
	public String getInformationcollectionSearchAllSQLMYByPage(int page) {
		// Zero-based pages of 20 for the current user's own records marked between the two bound
		// dates (inclusive). Page 1 gives "limit 20,20".
		return "select * from t_information_collection where userId = "+Setting.getUser().getId()+" and markdate between ? and ? order by createDate desc limit "+(page*20)+",20";
	}
	
	/**
	 * Mirrors the MY paged form for other users' records, using the same two bound ? and offset of
	 * page times 20.
	 */
	public String getInformationcollectionSearchAllSQLOTByPage(int page) {
		return "select * from t_information_collection where userId != "+Setting.getUser().getId()+" and markdate between ? and ? order by createDate desc limit "+(page*20)+",20";
	}
	
	
	public String getInformationcollectionFileCreateSQL(){
		return "create table if not exists t_information_collection_files (id integer primary key autoincrement,parent_server_id integer,createtime datetime,local_path varchar(200),fileName varchar(200),fileType varchar(10),fileSize varchar(100),fileRemark text)";
	}
	
	/**
	 * id is matched against parent_server_id, the server id of the parent record.
	 */
	public String getInformationcollectionFileSearchAllSQL(Long id){
		return "select * from t_information_collection_files where parent_server_id="+id;
	}
	
	
	//<<<<<信息采集<<<<<<<<<<<<<<<<<<<<<<<<<信息采集领域的结束输出<<<<<<<<<<<<<<<<<<<<<<<<<<<
	
	
	//>>>>客户管理>>>>>>>>>>>>>>>>>>>>>>>>>>>
	
	public String getCustomerCreateSQL(){
		// id is a plain integer column, not a primary key, so SQLite does not fill it in; each row
		// holds whatever id the insert supplies, or NULL.
		return "create table t_customer (id integer,server_id integer,address varchar(200),city varchar(200),county varchar(200),create_date datetime,industry varchar(200),lat double,lng double,name varchar(200),name_pinyin char(200),province varchar(200),telphone char(200),top_img varchar(200),zipcode char(200),company_id integer, user_id integer, mark_date datetime, is_share int,flag int,user_name varchar(200),remark text, website varchar(200), foxphone varchar(200))";
	}
	
	public String getCustomerShareRecordCreateSQL(){
		return "create table t_customer_user (id integer primary key autoincrement,server_id integer,is_oneself int,custom_id integer,user_id integer,user_name varchar(200),flag int)";
	}
	
	public String getCustomerContactCreateSQL(){
		return "create table t_customer_contact (id integer primary key autoincrement,server_id integer,name varchar(200),namePinyin varchar(200),officeTelphone varchar(200),mobile varchar(200),position varchar(200),dept varchar(200),customId integer,userId integer,userName varchar(200),createDate varchar(200),flag int,email char(200), birthday varchar(200), remark text)";
	}
	
	public String getCustomerVisitCreateSQL(){
		return "create table t_customer_visit (id integer primary key autoincrement,server_id integer, customId integer, linkmanId integer, visitContent text, createDate varchar(200), type varchar(50), userName varchar(200), linkmanName varchar(200), userId integer,flag int)";
	}
	
	//<<<<<客户管理>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	
	
	//>>>>>>日志管理>>>>>>>>>>>>>>>>>>>>>>>
	public String getDailylogCreateSQL() {
		// getDailylogSaveSQL does not fill address, lng or lat, so they stay NULL on rows saved
		// through it.
		return "create table t_dailylog (id integer primary key autoincrement,line_id integer,line_name varchar(200),shop_id integer,shop_name varchar(200),photo_paths text,work_type varchar(200),outher_remark text,user_id integer,create_date datetime,address varchar(200),lng double,lat double)";
	}
	
	public String getDailylogproductCreateSQL() {
		return "create table t_dailylog_product (id integer primary key autoincrement,product_id integer,product_name varchar(200),product_count integer,log_id integer)";
	}
	
	/**
	 * Like t_shop below, the id here is a plain integer column with no primary key, so it must be
	 * supplied on insert.
	 */
	public String getLineCreateSQL() {
		return "create table t_line (id integer, name varchar(200), area varchar(200), userId integer)";
	}
	
	public String getShopCreateSQL() {
		return "create table t_shop (id integer, shopsId integer, shopsName varchar(200), lineId integer)";
	}
	
	//<<<<<<日志管理<<<<<<<<<<<<<<<<<<<<<<
	
	
	//主表date(日期)  week(周) remark(工作任务)
	//副表line_name(线路名称)  line_id  pack_count(产品包装)  bespread_count  display_count  activity_count(活动台数)   outher_remark(其他)
	//产品表  product_name product_count product_id(对应线路中的产品)
	public String getWeeklyPlanMainCreateSQL() {
		return "create table t_weekly_plan_main (id integer primary key autoincrement, date datetime, week varchar(200), remark varchar(200), userId integer)";
	}
	
	public String getWeeklyPlanLineCreateSQL() {
		return "create table t_weekly_plan_line (id integer primary key autoincrement, line_name varchar(200), line_id integer, pack_count integer, bespread_count	integer, display_count integer, activity_count integer, outher_remark varchar(200), mainId integer, userId integer)";
	}
	
	public String getWeeklyPlanProductCreateSQL() {
		return "create table t_weekly_plan_product (id integer primary key autoincrement, product_name varchar(200), product_count integer, product_id integer, mainId integer, userId integer)";
	}
	
	/**
	 * synchronized makes the null check and the creation atomic, so concurrent first calls still
	 * share one instance. The class keeps no per-instance data, so every caller gets the same
	 * results from it.
	 */
	public static synchronized SQLUtil getInstance() {
		if(sqlUtil == null){
			sqlUtil = new SQLUtil();
		}
		return sqlUtil;
	}

}
