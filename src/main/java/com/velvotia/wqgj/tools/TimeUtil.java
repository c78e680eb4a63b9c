/*
 * Converts between date strings, Date objects and Calendar fields for display text and schedule
 * checks. Most methods build a fresh SimpleDateFormat per call, parse with one pattern and format
 * with another. Many catch exceptions and return a default such as "", null, false, 0 or "异常".
 * Static methods are called directly, while instance methods are reached through the lazily
 * created shared object from getInstance. isWorkTime compares against getTime's seconds since
 * midnight, and parseTime produces values in that same unit, while setSpecificDateFormat and
 * getWeekOfMonth turn Calendar day constants into labels through the two getDayOfWeek overloads.
 */
package com.velvotia.wqgj.tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class TimeUtil {
	
	/**
	 * Log tag used by isWorkWeek and isWorkTime.
	 */
	private final static String TAG = "TimeUtil";
	/**
	 * 把时间转成 月-日 
	 * @param "yyyy-MM-dd"
	 * @return
	 */
	public static String getGBKDay(String time) {
		// Stays "" if time does not parse as yyyy-MM-dd, so callers get an empty string rather
		// than an exception; the output keeps two-digit month and day with 月 and 日 suffixes.
		String result = "";
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sf.parse(time);
			SimpleDateFormat sff = new SimpleDateFormat("MM月dd日");
			
			result = sff.format(date);
		} catch (Exception e) {
			e.printStackTrace();			
		}

		return result;
	}
	/**
	 * 把时间转成 年-月-日 
	 * @param "yyyy-MM-dd"
	 * @return
	 */
	public static String getGBKTime(String time) {
		// Same parse-then-reformat path as getGBKDay, but the output keeps the year before 年.
		String result = "";
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sf.parse(time);
			SimpleDateFormat sff = new SimpleDateFormat("yyyy年MM月dd日");
			
			result = sff.format(date);
		} catch (Exception e) {
			e.printStackTrace();			
		}

		return result;
	}
	
	/**
	 * 把传入时间转成相对于当前时间的描述（刚刚、几秒前、几分钟前、今天、昨天等）
	 * @param time:传入的格式为yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String ago(String time){	
		// Stays null if time does not parse as yyyy-MM-dd HH:mm:ss, unlike the other converters,
		// which fall back to "".
		String result=null;
		try{
			Calendar cal=Calendar.getInstance();
			SimpleDateFormat sf1=new SimpleDateFormat("HH:mm");//用于“今天” 
			SimpleDateFormat sf2=new SimpleDateFormat("MM-dd HH:mm");//用于今年 
			SimpleDateFormat sf3=new SimpleDateFormat("yyyy-MM-dd HH:mm");//不是今年
			SimpleDateFormat sf4=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//格式化传入的时间
			
			Date date=sf4.parse(time);
			Long sec=1000L;
			Long min=sec*60;
			Long hor=min*60;
			
			int courrentYear=cal.get(Calendar.YEAR);
			int courrentDay=cal.get(Calendar.DAY_OF_YEAR);
			
			Long currentTime=cal.getTime().getTime();
			Long dateTime=date.getTime();
			// Milliseconds elapsed since the given time; the branches below test ascending
			// thresholds, so the first match wins.
			Long bettwen=currentTime-dateTime;
			
			cal.setTime(date);
			int dateYear=cal.get(Calendar.YEAR);
			int dateDay=cal.get(Calendar.DAY_OF_YEAR);
			
			// Example: a gap of 2.5 hours (9,000,000 ms) passes the hor*3 test and gives
			// 9,000,000/3,600,000 = 2, so "2小时前", since integer division truncates. Any gap below
			// one second, including a negative one, gives "刚刚".
			if(bettwen<sec){
				result="刚刚";
			}else if(bettwen<min){
				result=(bettwen/sec)+"秒前";
			}else if(bettwen<hor){
				result=(bettwen/min)+"分钟前";
			}else if(bettwen<hor*3){
				result=(bettwen/hor)+"小时前";
			}else if(courrentYear==dateYear){//同年
				if(dateDay==courrentDay){//今天
					result="今天 "+sf1.format(date);
				}else if(courrentDay-dateDay==1){//昨天
					result="昨天 "+sf1.format(date);
				}else{
					result=sf2.format(date);
				}
			}else{
				result=sf3.format(date);
			}
			
		}catch(Exception e){
			LogUtil.info(e);
		}
		
		return result;
	}

	/**
	 * 把传入时间转成 2013-6-18 11:11:11 
	 * @return
	 */
	public String getDatetime(Date date) {
		// Instance method, so it is reached through getInstance(); returns "" if formatting
		// throws.
		String result = "";
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result = sf.format(date);
		} catch (Exception e) {
			e.printStackTrace();			
		}

		return result;
	}
	
	/**
	 * 把当前日期转成 2014-09-01 
	 * @return 2014-09-01
	 */
	public static String getNowdate() {
		// Date only, with zero-padded month and day; getNowtime adds HH:mm:ss.
		String result = "";
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			result = sf.format(date);

		} catch (Exception e) {
			e.printStackTrace();			
		}

		return result;
	}
	
	/**
	 * 把当前时间转成 2013-6-18 11:11:11
	 * @return 2013-6-18 11:11:11
	 */
	public String getNowtime() {
		String result = "";
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			result = sf.format(date);

		} catch (Exception e) {
			e.printStackTrace();			
		}

		return result;
	}
	
	
	/**
	 * Shared instance created on first getInstance call; the method is synchronized, so concurrent
	 * first calls create only one object.
	 */
	private static TimeUtil timeUtil = null;
	
	public static synchronized TimeUtil getInstance() {
		if (timeUtil == null) {
			timeUtil = new TimeUtil();
		}
		return timeUtil;
	}
	
	
	/**
	 * 当前日期如果大于传入的日期 就返回 false 否则 true
	 * @param sdate yyyy-MM-dd
	 * @return
	 */
	public static boolean compare(String sdate){
		// Returns false if sdate fails to parse. Today is formatted and reparsed as yyyy-MM-dd, so
		// its time of day drops to midnight. An equal date then gives a difference of 0, and today
		// or any later day yields true.
		boolean flag = false;
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			 long now = 0;
			 long specified = 0;
			 
			 now = formate.parse(sdate).getTime();
			 specified = formate.parse(formate.format(new Date())).getTime();

			 if (now - specified == 0 || now - specified > 0) {
				flag = true;
			 } else {
				flag = false;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	
	/**
	 * 判断传入时间距当前时间是否超过outRate秒，超过或解析失败返回“异常”，否则返回“正常”
	 * @param time
	 * @param outRate
	 * @return
	 */
	public static String isExc(String time,int outRate) {
		// outRate is in seconds and is multiplied by 1000 to compare with milliseconds. For
		// example, outRate 60 with a time 61 seconds old gives 61000 > 60000, so "异常". A parse
		// failure also yields "异常".
		String status = "正常";
		try {
			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date locTime = formate.parse(time);
			long now = 0;
			now = new Date().getTime();
			if((now - locTime.getTime()) > outRate * 1000){
				status = "异常";
			}
			
		} catch (Exception e) {
			LogUtil.info(e);
			status = "异常";
		}
		return status;
	}
	
	/**
	 * 判断当前日期星期是否要求的星期<br>
	 *星期转换为数字1：星期一;2：星期二;3: 星期三;4：星期四;5:星期五;6:星期六;7：星期天
	 * @param week
	 * @return
	 */
	public static boolean isWorkWeek(String week){
		// week is a string of digits in the 1–7 convention above; the check is substring
		// containment, so "135" matches Monday, Wednesday and Friday.
		boolean isWork ;
		Date date = new Date();
		int dayOfWeek = date.getDay();
		Log.i(TAG, "==============================当前是星期:"+dayOfWeek);
		// Date.getDay returns 0 for Sunday, so it is remapped to 7 to match that convention.
		if(dayOfWeek==0){
			dayOfWeek=7;
		}
		Log.i(TAG, "==============================定位要求的星期参数是:"+week);
		if(week.indexOf(dayOfWeek+"") > -1){
			isWork = true;
		}else{
			isWork = false;
		}
		return isWork;
	}
	
	/**
	 * 判断当前时间是否位于stime和etime时间段内
	 * @param stime
	 * @param etime
	 * @return boolean
	 */
	public static boolean isWorkTime(long stime,long etime) {
		// stime and etime are seconds since local midnight, the unit returned by getTime and
		// parseTime; both bounds are inclusive.
		boolean flag = false;
		long ntime = getTime();
		Log.i(TAG, "==============================按频率定位的时间段是:"+stime+"至"+etime);
		if(ntime>=stime && ntime <=etime){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 解析时间字符串，并转换成秒数
	 * @param time 01:22:43
	 * @return 4963秒数
	 */
	public static long parseTime(String time){
		// Expects H:M:S fields; "01:22:43" gives 1*3600 + 22*60 + 43 = 4963. Nothing here catches,
		// so fewer than three parts or a non-numeric field throws to the caller.
		String data[] = time.split(":");
		//01:22:43
		return Integer.valueOf(data[0])*60*60 + Integer.valueOf(data[1])*60 + Integer.valueOf(data[2]);
	}
	
	 
	/**
	 * 获取当前时间至00:00:00时间，过去的秒数
	 * @return second
	 */ 
	public static long getTime(){
		// Midnight is found by formatting today as yyyy-MM-dd and reparsing it with " 00:00:00"
		// appended. The difference divided by 1000 is whole seconds, so 01:00:30 gives 3630.
		// Returns 0 on failure.
		long result = 0;
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			String timeFromt = sf.format(date);
			SimpleDateFormat sfw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date ndate = sfw.parse(timeFromt+" 00:00:00");
			result = (date.getTime() - ndate.getTime())/1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 获取format格式的时间,不用从外部传入时间数据
	 * @return String
	 */
	public String getDate(String format) {
		// format is any SimpleDateFormat pattern applied to the current moment; an invalid pattern
		// throws inside the try, and "" is returned.
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simp = new SimpleDateFormat(format);
			result = simp.format(calendar.getTime());
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return result;
	}
	
	/**
	 * 获取传入时间的format格式
	 * @return String
	 */
	public String getDate(Date date ,String format) {
		// Same as getDate(String) but formats the given date instead of now.
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			SimpleDateFormat simp = new SimpleDateFormat(format);
			result = simp.format(calendar.getTime());
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return result;
	}
	
	/**
	 * 重置时间,把外部传进来的date按yyyy-MM-dd HH:mm:ss解析，采用format格式化输出，并返回对应的星期
	* @param date
	* @param format
	* @return
	*/
	public String[] setSpecificDateFormat(String date, String format) {
		// result[0] holds the reformatted time and result[1] a 周X label from getDayOfWeek(int);
		// both stay "" if date fails to parse.
		String[] result = { "", "" };
		try {
			SimpleDateFormat simpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat simpformat = new SimpleDateFormat(format);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(simpdate.parse(date));
			result[0] = simpformat.format(simpdate.parse(date));
			result[1] = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return result;
	}
	/**
	 * 重置时间，按format解析dateString，再按format1格式输出。
	 * @param dateString
	 * @param format
	 * @param format1
	 * @return
	 */
	public static String formatDate(String dateString, String format ,String format1) {
		String result="";
		try{
			SimpleDateFormat simp = new SimpleDateFormat(format);
			// Delegates to formatDate(Date, String); a parse failure leaves "".
			result = formatDate(simp.parse(dateString), format1);
		}catch(Exception e){
			LogUtil.info(e);
		}
		return result;
	}
	
	/**
	 * 根据希望的格式对时间类型进行格式化
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDate(Date date, String format) {
		String result="";
		try{
			SimpleDateFormat simp = new SimpleDateFormat(format);
			result = simp.format(date);
		}catch(Exception e){
			LogUtil.info(e);
		}
		return result;
	}
	
	/**
	 * 获取该月第一天
	 * @param format
	 * @return
	 */
	public String getMonthFirstDay(String format) {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// Sets the day of month to its actual minimum in the current month, keeping the
			// current time of day.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
			result = simpleFormate.format(calendar.getTime());
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return result;
	}

	/**
	 * 获取该月最后一天
	 * @param format
	 * @return
	 */
	public String getMonthLastDay(String format) {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// getActualMaximum follows month length and leap years, so February gives 29 in a leap
			// year.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
			result = simpleFormate.format(calendar.getTime());
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return result;
	}

	/**
	 * 获取当前日期是年份中的第几周
	 * @return
	 */
	public int getWeekOfYear() {
		int weekOfYear = 0;
		try {
			Calendar calendar = Calendar.getInstance();
			weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return weekOfYear;
	}
	
	/**
	 * 获取当前日期是星期几（如：星期一）
	 * @return
	 */
	public String getWeekOfMonth() {
		String weekOfMonth = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// Despite the method name, this returns today's 星期X label via the two-argument
			// getDayOfWeek.
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			weekOfMonth = getDayOfWeek(dayOfWeek,"");
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return weekOfMonth;
	}

	/**
	 * 根据dayOfWeek索引，获取相对应的星期
	 * @param dayOfWeek
	 * @return
	 */
	public String getDayOfWeek(int dayOfWeek) {
		String result ="";
		// Maps Calendar.SUNDAY through SATURDAY to short labels; any other value returns "".
		switch(dayOfWeek){
		case Calendar.SUNDAY:
			result = "周日";
			break;
		case Calendar.MONDAY:
			result = "周一";
			break;
		case Calendar.TUESDAY:
			result = "周二";
			break;
		case Calendar.WEDNESDAY:
			result = "周三";
			break;
		case Calendar.THURSDAY:
			result = "周四";
			break;
		case Calendar.FRIDAY:
			result = "周五";
			break;
		case Calendar.SATURDAY:
			result = "周六";
			break;
		default:
			break;
		}
		return result;
	}
	/**
	 * 根据dayOfWeek索引，获取相对应的星期（星期X格式），suffix不参与结果
	 * @param dayOfWeek
	 * @param suffix
	 * @return
	 */
	public String getDayOfWeek(int dayOfWeek,String suffix) {
		String result ="";
		// The suffix argument only selects this overload; its value is not used.
		switch(dayOfWeek){
		case Calendar.SUNDAY:
			result = "星期天";
			break;
		case Calendar.MONDAY:
			result = "星期一";
			break;
		case Calendar.TUESDAY:
			result = "星期二";
			break;
		case Calendar.WEDNESDAY:
			result = "星期三";
			break;
		case Calendar.THURSDAY:
			result = "星期四";
			break;
		case Calendar.FRIDAY:
			result = "星期五";
			break;
		case Calendar.SATURDAY:
			result = "星期六";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 *  获取传入时间的上个月的第一天,传入simpformat格式即可
	 * @param date
	 * @param format
	 * @return
	 */
	public String getLastMonthFirstDay(Date date ,String format) {
			// Unlike the methods above, nothing is caught here, so a null date or bad pattern
			// throws to the caller. Calendar.add clamps the day when needed, so day 31 moved into
			// a 30-day month becomes 30, and then the day is pinned to the month's minimum.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
			return simpleFormate.format(calendar.getTime());
	}

	/**
	 *  获取传入时间的上个月的最后一天,传入simpformat格式即可
	 * @param date
	 * @param format
	 * @return
	 */
	public String getLastMonthLastDay(Date date , String format) {
		// Same one-month shift back as getLastMonthFirstDay, then pinned to that month's last day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
		return simpleFormate.format(calendar.getTime());
	}

	/**
	 *  获取传入时间的下个月的第一天,传入simpformat格式即可
	 * @param date
	 * @param format
	 * @return
	 */
	public String getNextMonthFirstDay(Date date , String format) {
		// Moves forward one month instead of back, then pins the first day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
		return simpleFormate.format(calendar.getTime());
	}

	/**
	 *  获取传入时间的下个月的最后一天,传入simpformat格式即可
	 * @param date
	 * @param format
	 * @return
	 */	
	public String getNextMonthLastDay(Date date , String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
		return simpleFormate.format(calendar.getTime());
	}
	
	/**
	 * 获取某一年内某一周的起始日期和结束日期
	 * @param year
	 * @param week
	 * @return date[0] 某年内某一周的起始日期 date[1] 某年内某一周的结束日期
	 */
	public static Date[] getWeek(int year, int week) {
		// Both slots start as the current time, and that value is returned if the Calendar steps
		// throw.
		Date date[] = new Date[2];
		date[0] = new Date();
		date[1] = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			System.out.println("传递的周是"+week);
			Calendar cl = Calendar.getInstance();
			// Monday is set both before and after setFirstDayOfWeek(MONDAY); date[0] is taken
			// after the second set, with the time zeroed to 00:00:00.
			cl.set(Calendar.YEAR, year);
			cl.set(Calendar.WEEK_OF_YEAR, week);
			cl.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			System.out.println(format.format(cl.getTime()));
			// 将每周第一天设为星期一，默认是星期天
			cl.setFirstDayOfWeek(Calendar.MONDAY);
			// 时间设为零点
			cl.set(Calendar.HOUR_OF_DAY, 00);
			cl.set(Calendar.MINUTE, 00);
			cl.set(Calendar.SECOND, 00);
			// 设置成周一
			cl.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			System.out.println(format.format(cl.getTime()));
			date[0] = cl.getTime();

			// 设置到周日
			cl.set(Calendar.HOUR_OF_DAY, 23);
			cl.set(Calendar.MINUTE, 59);
			cl.set(Calendar.SECOND, 59);
			cl.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			date[1] = cl.getTime();
			System.out.println(format.format(cl.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	} 
}
