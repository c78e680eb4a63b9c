/*
 * Converts server JSON responses into the app's value objects, and builds the JSON bodies sent
 * back to the server, all as static methods that share no state except a log tag. Most parsers
 * take the whole response string, read its data member, Base64Util-decode the text fields that
 * arrive encoded, and catch every exception. Depending on the method, a bad payload then yields
 * whatever was parsed so far, an empty list, a partly filled object or null. Nested arrays go
 * through helpers such as findGoods and findPhoto, which throw instead and leave the choice of
 * partial result to the calling parser. In the other direction, location and event lists become
 * JSON arrays and comma-joined id strings, and the login request body is built from device
 * details. One method also writes a province, city and district tree through a CityService that it
 * opens and closes itself.
 */
package com.velvotia.wqgj.tools;

import android.text.TextUtils;
import android.util.Log;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.CityService;
import com.velvotia.wqgj.tools.MapUtil.GaussSphere;
import com.velvotia.wqgj.vo.AppVO;
import com.velvotia.wqgj.vo.ApplyVO;
import com.velvotia.wqgj.vo.AptDetailVO;
import com.velvotia.wqgj.vo.AttendanceVO;
import com.velvotia.wqgj.vo.AuditRecordsVO;
import com.velvotia.wqgj.vo.CityVO;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.CustomerContactVO;
import com.velvotia.wqgj.vo.CustomerManagementVO;
import com.velvotia.wqgj.vo.CustomerResultVO;
import com.velvotia.wqgj.vo.CustomerShareRecordVO;
import com.velvotia.wqgj.vo.CustomerVO;
import com.velvotia.wqgj.vo.DailylogDetailVO;
import com.velvotia.wqgj.vo.DailylogItemVO;
import com.velvotia.wqgj.vo.DailylogShopVO;
import com.velvotia.wqgj.vo.DailyloginfoVO;
import com.velvotia.wqgj.vo.DeptVO;
import com.velvotia.wqgj.vo.DeviceVO;
import com.velvotia.wqgj.vo.DirectoryVO;
import com.velvotia.wqgj.vo.GoodsVO;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;
import com.velvotia.wqgj.vo.InformationCollectionResultVO;
import com.velvotia.wqgj.vo.InformationCollectionVO;
import com.velvotia.wqgj.vo.LabelPoiVO;
import com.velvotia.wqgj.vo.LineVO;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.MessageGroupVO;
import com.velvotia.wqgj.vo.MessageVO;
import com.velvotia.wqgj.vo.MobileventVO;
import com.velvotia.wqgj.vo.NoticeVO;
import com.velvotia.wqgj.vo.NoticereplyVO;
import com.velvotia.wqgj.vo.NotifyVO;
import com.velvotia.wqgj.vo.PoiVO;
import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.vo.PromotionDetailVO;
import com.velvotia.wqgj.vo.PromotionVO;
import com.velvotia.wqgj.vo.SalesReportingVO;
import com.velvotia.wqgj.vo.SalesVO;
import com.velvotia.wqgj.vo.ShopVO;
import com.velvotia.wqgj.vo.SignVO;
import com.velvotia.wqgj.vo.StoreManageVO;
import com.velvotia.wqgj.vo.SubordinateVO;
import com.velvotia.wqgj.vo.TaskFeedBackVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.VisitPlanVO;
import com.velvotia.wqgj.vo.VisitVO;
import com.velvotia.wqgj.vo.WeeklogCompleteVO;
import com.velvotia.wqgj.vo.WeeklogVO;
import com.velvotia.wqgj.vo.WeeklogdetailVO;
import com.velvotia.wqgj.vo.WeekloglineVO;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.vo.WorkReportedResultVO;
import com.velvotia.wqgj.vo.WorkReportedVO;
import com.velvotia.wqgj.vo.WorkTaskVO;
import com.velvotia.wqgj.vo.attResultVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods. Each call builds fresh objects, so nothing carries over from one call
 * to the next.
 */
public class SynchronizationUtil {
	/**
	 * Log tag used by the Log.i calls in the two location-rule parsers and in json2LocationVO.
	 */
	private static final String TAG = SynchronizationUtil.class.getSimpleName();

	/**
	 * Parses one approval record from the response's data object. Dates, state, id, urgency and
	 * handler_mobile are kept as received; the other text fields are decoded. If the failure
	 * happens before the VO is created, null comes back. A missing or mistyped key after that
	 * point returns the VO filled up to that key, because getString, getLong and getBoolean throw
	 * on missing keys.
	 */
	public static AptDetailVO json2AptDetail(String result) {
		AptDetailVO vo = null;
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", result);
			vo = new AptDetailVO();
			vo.setAptTypeName(Base64Util.getInstance().decode(
					obj.getString("apttype_name")));
			vo.setContent(Base64Util.getInstance().decode(
					obj.getString("content")));
			vo.setCreateDate(obj.getString("create_date"));
			vo.setHandleDate(obj.getString("handle_date"));
			vo.setHandlerName(Base64Util.getInstance().decode(
					obj.getString("handler_name")));
			vo.setHandlerState(obj.getString("handler_state"));
			vo.setHandlerSuggestion(Base64Util.getInstance().decode(
					obj.getString("handler_suggestion")));
			vo.setId(obj.getLong("id"));
			vo.setIsUrgent(obj.getBoolean("is_urgent"));
			vo.setUserName(Base64Util.getInstance().decode(
					obj.getString("user_name")));
			vo.setHandlerMobile(obj.getString("handler_mobile"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Builds one flat directory list in which departments and people sit side by side, told apart
	 * by the isDept flag. Only id, isDept and mobile are taken raw. On failure the catch returns
	 * the entries added before the failing one, so a bad third element yields a list of two.
	 */
	public static List<DirectoryVO> json2Directory(String result) {
		List<DirectoryVO> arrays = new ArrayList<DirectoryVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DirectoryVO vo = new DirectoryVO();
				vo.setDeptName(Base64Util.getInstance().decode(
						obj.getString("deptName")));
				vo.setId(obj.getLong("id"));
				vo.setIsDept(obj.getBoolean("isDept"));
				vo.setMobile(obj.getString("mobile"));
				vo.setName(Base64Util.getInstance().decode(
						obj.getString("name")));
				vo.setRoleName(Base64Util.getInstance().decode(
						obj.getString("roleName")));
				vo.setTopImg(Base64Util.getInstance().decode(
						obj.getString("topImg")));
				arrays.add(vo);
			}
			return arrays;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrays;
	}

	/**
	 * Parses approval history entries from an array the caller has already extracted. It reads
	 * handler_name but no user fields. A null array throws inside the try, so the result is an
	 * empty list.
	 */
	public static List<AptDetailVO> jsone2AptDetailByHistory(JSONArray array) {
		List<AptDetailVO> datas = new ArrayList<AptDetailVO>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AptDetailVO vo = new AptDetailVO();
				vo.setAptTypeName(Base64Util.getInstance().decode(
						obj.getString("apttype_name")));
				vo.setContent(Base64Util.getInstance().decode(
						obj.getString("content")));
				vo.setCreateDate(obj.getString("create_date"));
				vo.setHandleDate(obj.getString("handle_date"));
				vo.setHandlerName(Base64Util.getInstance().decode(
						obj.getString("handler_name")));
				vo.setHandlerState(obj.getString("handler_state"));
				vo.setHandlerSuggestion(Base64Util.getInstance().decode(
						obj.getString("handler_suggestion")));
				vo.setId(obj.getLong("id"));
				vo.setIsUrgent(obj.getBoolean("is_urgent"));
				datas.add(vo);
			}
			return datas;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Same shape as the history parser, but for pending entries. It reads the submitting user's
	 * name and top image instead of the handler name. Handler state, suggestion and handle date
	 * are still read.
	 */
	public static List<AptDetailVO> jsone2AptDetailByWait(JSONArray array) {
		List<AptDetailVO> datas = new ArrayList<AptDetailVO>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AptDetailVO vo = new AptDetailVO();
				vo.setAptTypeName(Base64Util.getInstance().decode(
						obj.getString("apttype_name")));
				vo.setContent(Base64Util.getInstance().decode(
						obj.getString("content")));
				vo.setCreateDate(obj.getString("create_date"));
				vo.setHandleDate(obj.getString("handle_date"));
				vo.setHandlerState(obj.getString("handler_state"));
				vo.setHandlerSuggestion(Base64Util.getInstance().decode(
						obj.getString("handler_suggestion")));
				vo.setId(obj.getLong("id"));
				vo.setIsUrgent(obj.getBoolean("is_urgent"));
				vo.setUserName(Base64Util.getInstance().decode(
						obj.getString("user_name")));
				vo.setUserTomimg(Base64Util.getInstance().decode(
						obj.getString("user_top_img")));
				datas.add(vo);
			}
			return datas;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Maps each line entry to a WeekloglineVO with a decoded line name and a log id. json2Weeklog
	 * calls it for each week's lines array. A failure keeps the lines read before it.
	 */
	public static List<WeekloglineVO> json2Weeklogline(JSONArray arrays) {
		List<WeekloglineVO> array = new ArrayList<WeekloglineVO>();
		try {
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject obj = arrays.getJSONObject(i);
				WeekloglineVO vo = new WeekloglineVO();
				vo.setLineName(Base64Util.getInstance().decode(
						obj.getString("lineName")));
				vo.setLogId(obj.getLong("logId"));
				array.add(vo);
			}
			return array;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Parses the shops of one daily log. Goods go through findGoods, which adds the ROW header
	 * entry, and photos go through findPhoto. Both helpers throw, so a bad nested array ends the
	 * loop here and only the shops before it are returned.
	 */
	private static List<DailylogShopVO> findDailylogShop(JSONArray datas) {
		List<DailylogShopVO> shops = new ArrayList<DailylogShopVO>();
		try {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.getJSONObject(i);
				DailylogShopVO shop = new DailylogShopVO();
				shop.setAddress(Base64Util.getInstance().decode(
						obj.getString("address")));
				shop.setCreateDate(obj.getString("createDate"));
				shop.setGoods(findGoods(obj.getJSONArray("goods"), true));
				shop.setId(obj.getLong("id"));
				shop.setLineId(obj.getLong("lineId"));
				shop.setLat(obj.getDouble("lat"));
				shop.setLineName(Base64Util.getInstance().decode(
						obj.getString("lineName")));
				shop.setLng(obj.getDouble("lng"));
				shop.setPhotos(findPhoto(obj.getJSONArray("photos")));
				shop.setRemark(Base64Util.getInstance().decode(
						obj.getString("remark")));
				shop.setShopId(obj.getLong("shopId"));
				shop.setShopName(Base64Util.getInstance().decode(
						obj.getString("shopName")));
				shop.setWorkType(Base64Util.getInstance().decode(
						obj.getString("workType")));
				shops.add(shop);
			}
			return shops;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shops;
	}

	/**
	 * Parses one daily log detail. The VO is created after the data object is read, so a failure
	 * at that point gives null, while a failure on a later key gives a partly filled VO.
	 */
	public static DailylogDetailVO json2DailylogDetailVO(String result) {
		DailylogDetailVO vo = null;
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", result);
			vo = new DailylogDetailVO();
			vo.setCreateDate(obj.getString("createDate"));
			vo.setDayName(obj.getString("dayName"));
			vo.setId(obj.getLong("id"));
			vo.setImproveRemark(Base64Util.getInstance().decode(
					obj.getString("improveRemark")));
			vo.setStrategyRemark(Base64Util.getInstance().decode(
					obj.getString("strategyRemark")));
			vo.setTakeRemark(Base64Util.getInstance().decode(
					obj.getString("takeRemark")));
			vo.setWeekName(obj.getString("weekName"));
			// Shops are parsed last. findDailylogShop swallows its own errors, so a bad shop entry
			// only shortens the shop list, while a missing shops member leaves the shops unset.
			vo.setShops(findDailylogShop(obj.getJSONArray("shops")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Appends one WeeklogVO per week entry to the caller's list instead of returning a new list.
	 * The list is not cleared first, so repeated calls accumulate entries. A failure leaves the
	 * weeks added before it in place.
	 */
	public static void json2Weeklog(String result, List<WeeklogVO> arrays) {
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				WeeklogVO vo = new WeeklogVO();
				vo.setDate(obj.getString("date"));
				vo.setWeekName(Base64Util.getInstance().decode(
						obj.getString("weekName")));
				// Each week's lines come from json2Weeklogline, which catches its own errors and
				// returns the lines it managed to read.
				vo.setLines(SynchronizationUtil.json2Weeklogline(obj
						.getJSONArray("lines")));
				arrays.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the four plan counts. The VO is created before the try, so a missing key returns it
	 * with only the counts read before that key.
	 */
	private static DailyloginfoVO json2Dailyloginfo(JSONObject obj) {
		DailyloginfoVO vo = new DailyloginfoVO();
		try {
			vo.setActivityPlan(obj.getInt("activityPlan"));
			vo.setBespreadPlan(obj.getInt("bespreadPlan"));
			vo.setDisplayPlan(obj.getInt("displayPlan"));
			vo.setPackPlan(obj.getInt("packPlan"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Private overload used by the string version below. Each entry gets its plan counts from
	 * json2Dailyloginfo, a decoded line name and a log id.
	 */
	private static List<WeeklogCompleteVO> json2WeeklogComplete(JSONArray datas) {
		List<WeeklogCompleteVO> arrays = new ArrayList<WeeklogCompleteVO>();
		try {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.getJSONObject(i);
				WeeklogCompleteVO vo = new WeeklogCompleteVO();
				// json2Dailyloginfo never throws, but getJSONObject here does throw when info is
				// missing or is not an object, and that ends the loop.
				vo.setInfo(json2Dailyloginfo(obj.getJSONObject("info")));
				vo.setLineName(Base64Util.getInstance().decode(
						obj.getString("lineName")));
				vo.setLogId(obj.getLong("logId"));
				arrays.add(vo);
			}
			return arrays;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrays;
	}

	/**
	 * Lists daily log history entries. It reads only the date, day name, id and week name, and
	 * decodes none of them.
	 */
	public static List<DailylogItemVO> json2DailylogHistory(String reslut) {
		List<DailylogItemVO> arrays = new ArrayList<DailylogItemVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", reslut);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DailylogItemVO vo = new DailylogItemVO();
				vo.setCreateDate(obj.getString("createDate"));
				vo.setDayName(obj.getString("dayName"));
				vo.setId(obj.getLong("id"));
				vo.setWeekName(obj.getString("weekName"));
				arrays.add(vo);
			}
			return arrays;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrays;
	}

	/**
	 * Packs the weekly completion view into a Properties map under the keys time, week_name and
	 * completes. The completes value is a List, not a String, so callers must read it with get,
	 * because Properties.getProperty returns null for values that are not Strings. On failure the
	 * map holds only the keys put before the failure.
	 */
	public static Properties json2WeeklogComplete(String reslut) {
		Properties p = new Properties();
		try {
			JSONObject dataObj = JsonUtils.getJSONObject("data", reslut);
			p.put("time", dataObj.getString("time"));
			p.put("week_name", Base64Util.getInstance().decode(
					dataObj.getString("week_name")));
			p.put("completes",
					json2WeeklogComplete(dataObj.getJSONArray("completes")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return p;
	}

	/**
	 * Parses a promotion's full detail, including its photos and two goods lists, sells and uses.
	 * Each goods list starts with the ROW header entry from findGoods. The VO exists before
	 * parsing starts, so a failure returns it partly filled rather than null.
	 */
	public static PromotionDetailVO json2PromotionDetail(String reslut) {
		PromotionDetailVO vo = new PromotionDetailVO();
		try {
			JSONObject dataObj = JsonUtils.getJSONObject("data", reslut);
			vo.setActivityAddress(Base64Util.getInstance().decode(
					dataObj.getString("activityAddress")));
			vo.setAddress(Base64Util.getInstance().decode(
					dataObj.getString("address")));
			vo.setCreateDate(dataObj.getString("createDate"));
			vo.setId(dataObj.getLong("id"));
			vo.setLat(dataObj.getDouble("lat"));
			vo.setLng(dataObj.getDouble("lng"));
			vo.setPartakeCount(dataObj.getInt("partakeCount"));
			vo.setPartakeCountUnit(Base64Util.getInstance().decode(
					dataObj.getString("partakeCountUnit")));
			vo.setPartakeUsers(Base64Util.getInstance().decode(
					dataObj.getString("partakeUsers")));
			vo.setPhotos(findPhoto(dataObj.getJSONArray("photos")));
			vo.setSells(findGoods(dataObj.getJSONArray("sells"), true));
			vo.setUses(findGoods(dataObj.getJSONArray("uses"), true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Parses a weekly log detail: four counts, line, remark and goods. Goods get the ROW header
	 * entry from findGoods. Goods are read last, so a failure on any earlier key leaves them
	 * unset.
	 */
	public static WeeklogdetailVO json2Weeklogdetail(String reslut) {
		WeeklogdetailVO vo = new WeeklogdetailVO();
		try {
			JSONObject dataObj = JsonUtils.getJSONObject("data", reslut);
			vo.setActivity(dataObj.getInt("activity"));
			vo.setBespread(dataObj.getInt("bespread"));
			vo.setDisplay(dataObj.getInt("display"));
			vo.setPack(dataObj.getInt("pack"));
			vo.setId(dataObj.getLong("id"));
			vo.setLineId(dataObj.getLong("lineId"));
			vo.setLineName(Base64Util.getInstance().decode(
					dataObj.getString("lineName")));
			vo.setRemark(Base64Util.getInstance().decode(
					dataObj.getString("remark")));
			vo.setGoods(findGoods(dataObj.getJSONArray("goods"), true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Turns a goods array into GoodsVOs. When hasRow is true, the first element is an otherwise
	 * empty GoodsVO whose type is ROW, so two goods give a list of three. Errors are not caught
	 * here; they reach the caller, whose catch decides what partial result to keep.
	 */
	public static List<GoodsVO> findGoods(JSONArray goods, boolean hasRow)
			throws Exception {
		List<GoodsVO> arrays = new ArrayList<GoodsVO>();
		// Every call in this class passes true.
		if (hasRow) {
			GoodsVO def = new GoodsVO();
			def.setType("ROW");
			arrays.add(def);
		}

		for (int i = 0; i < goods.length(); i++) {
			JSONObject obj = goods.getJSONObject(i);
			GoodsVO vo = new GoodsVO();
			vo.setModel(Base64Util.getInstance().decode(obj.getString("model")));
			vo.setName(Base64Util.getInstance().decode(obj.getString("name")));
			vo.setProductId(obj.getLong("productId"));
			vo.setType(Base64Util.getInstance().decode(obj.getString("type")));
			vo.setNumber(obj.getInt("number"));
			arrays.add(vo);
		}
		return arrays;
	}

	/**
	 * Copies the photo array element by element into a list of strings. Errors go to the caller,
	 * as in findGoods.
	 */
	public static List<String> findPhoto(JSONArray photos) throws Exception {
		List<String> arrays = new ArrayList<String>();
		for (int i = 0; i < photos.length(); i++) {
			arrays.add(photos.getString(i));
		}
		return arrays;
	}

	/**
	 * Reads a notice's html path, id and reply count for its detail view. The other NoticeVO
	 * fields stay unset.
	 */
	public static NoticeVO json2NoticeDetail(String result) {
		NoticeVO vo = new NoticeVO();
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", result);
			vo.setHtmlPath(Base64Util.getInstance().decode(
					obj.getString("html_path")));
			vo.setNoticeId(obj.getLong("notice_id"));
			vo.setReplyCount(obj.getInt("replys_count"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Lists the replies of a notice. Content, user name and top image are decoded; the reply date
	 * is kept raw.
	 */
	public static List<NoticereplyVO> json2Noticereply(String result) {
		List<NoticereplyVO> notices = new ArrayList<NoticereplyVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				NoticereplyVO vo = new NoticereplyVO();
				vo.setReplyContent(Base64Util.getInstance().decode(
						obj.getString("reply_content")));
				vo.setReplyDate(obj.getString("reply_date"));
				vo.setUserName(Base64Util.getInstance().decode(
						obj.getString("user_name")));
				vo.setUserTopimg(Base64Util.getInstance().decode(
						obj.getString("user_topImg")));
				notices.add(vo);
			}
			return notices;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notices;
	}

	/**
	 * Lists notices with their read and system flags. create_time is stored as the create date
	 * without reformatting.
	 */
	public static List<NoticeVO> json2Notice(String result) {
		List<NoticeVO> notices = new ArrayList<NoticeVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				NoticeVO vo = new NoticeVO();
				vo.setCreateDate(obj.getString("create_time"));
				vo.setHtmlPath(Base64Util.getInstance().decode(
						obj.getString("html_path")));
				vo.setIsRead(obj.getBoolean("is_read"));
				vo.setIsSystemnotice(obj.getBoolean("is_systemnotice"));
				vo.setNoticeId(obj.getLong("notice_id"));
				vo.setTipContent(Base64Util.getInstance().decode(
						obj.getString("tip_content")));
				vo.setTitle(Base64Util.getInstance().decode(
						obj.getString("title")));
				vo.setUserName(Base64Util.getInstance().decode(
						obj.getString("user_name")));
				notices.add(vo);
			}
			return notices;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notices;
	}

	/**
	 * Lists subordinate users. Only userId is read as a number; every other field is decoded text.
	 */
	public static List<SubordinateVO> json2Subordinate(String result) {
		List<SubordinateVO> users = new ArrayList<SubordinateVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				SubordinateVO vo = new SubordinateVO();
				vo.setDeptName(Base64Util.getInstance().decode(
						obj.getString("deptName")));
				vo.setRoleName(Base64Util.getInstance().decode(
						obj.getString("roleName")));
				vo.setTopImg(Base64Util.getInstance().decode(
						obj.getString("topImg")));
				vo.setUserId(obj.getLong("userId"));
				vo.setUserName(Base64Util.getInstance().decode(
						obj.getString("userName")));
				users.add(vo);
			}
			return users;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Appends promotion summaries to the caller's list, the same way json2Weeklog does.
	 * Coordinates, photos and goods are not read here; only json2PromotionDetail reads them.
	 */
	public static void json2Promotion(String result, List<PromotionVO> arrays) {
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				PromotionVO vo = new PromotionVO();
				vo.setActivityAddress(Base64Util.getInstance().decode(
						obj.getString("activityAddress")));
				vo.setAddress(Base64Util.getInstance().decode(
						obj.getString("address")));
				vo.setCreateDate(obj.getString("createDate"));
				vo.setId(obj.getLong("id"));
				vo.setPartakeCount(obj.getInt("partakeCount"));
				vo.setPartakeCountUnit(Base64Util.getInstance().decode(
						obj.getString("partakeCountUnit")));
				vo.setPartakeUsers(Base64Util.getInstance().decode(
						obj.getString("partakeUsers")));
				arrays.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析用户列表
	 *
	 * @return String[] 每项为 userName_mobile
	 */
	public static String[] json2userlist(String result) {
		JSONArray data;
		String str = "";
		try {
			data = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				// Each user adds name, underscore, mobile and a trailing comma, so two users build
				// a string like a_1,b_2, before trimming.
				str += Base64Util.getInstance().decode(obj.getString("name"))
						+ "_" + obj.getString("mobile") + ",";
			}
			// Drops the final comma. With an empty data array, str stays empty, lastIndexOf
			// returns -1 and substring throws. The catch then leaves str empty, so the method
			// returns a one-element array holding an empty string.
			str = str.substring(0, str.lastIndexOf(","));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Splitting on commas turns the joined string back into one element per user.
		return str.split(",");
	}

	/**
	 * Builds product VOs. Each optional text field is decoded only when its raw value is
	 * non-empty; otherwise it is set to an empty string without going through the decoder. The key
	 * must still exist, because getString throws on a missing key and that ends the loop with the
	 * products read so far.
	 */
	public static List<ProductVO> json2productList(String result) {
		List<ProductVO> data = new ArrayList<ProductVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ProductVO vo = new ProductVO();
				vo.setName(Base64Util.getInstance().decode(obj.getString("name")));
				if (!TextUtils.isEmpty(obj.getString("namePinyin"))) {
					vo.setNamePinyin(Base64Util.getInstance().decode(
							obj.getString("namePinyin")));
				} else {
					vo.setNamePinyin("");
				}
				vo.setPrice(obj.getDouble("price"));
				// The server's id is stored as serverId, next to the decoded name and the price.
				vo.setServerId(obj.getLong("id"));
				if (!TextUtils.isEmpty(obj.getString("model"))) {
					vo.setModel(Base64Util.getInstance().decode(
							obj.getString("model")));
				} else {
					vo.setModel("");
				}
				if (!TextUtils.isEmpty(obj.getString("type"))) {
					vo.setType(Base64Util.getInstance().decode(
							obj.getString("type")));
				} else {
					vo.setType("");
				}
				if (!TextUtils.isEmpty(obj.getString("viewImage"))) {
					vo.setViewImage(Base64Util.getInstance().decode(
							obj.getString("viewImage")));
				} else {
					vo.setViewImage("");
				}
				if (!TextUtils.isEmpty(obj.getString("htmlPath"))) {
					vo.setHtmlPath(Base64Util.getInstance().decode(obj.getString("htmlPath")));
				} else {
					vo.setHtmlPath("");
				}
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Writes the region tree to local storage. Each province is saved with type P and parent 0.
	 * Each city is saved with type C under the id that saveCity returned for its province, and
	 * each district with type X under its city's id. For example, a province saved as 3 gives its
	 * cities pId 3, and a city saved as 10 gives its districts pId 10. Names are stored as
	 * received, without decoding.
	 */
	public static void json2cityList(String result, CityService cityService) {
		JSONArray pvos = null;
		JSONArray cvos = null;
		JSONArray dvos = null;
		try {
			pvos = JsonUtils.getJSONArray("data", result);
			// The service is opened inside the try, so the finally closes it on every path,
			// including a failure halfway through the tree. This method does no rollback, so
			// entries saved before a failure stay saved.
			cityService.open();
			for (int i = 0; i < pvos.length(); i++) {
				JSONObject pobj = pvos.getJSONObject(i);
				cvos = pobj.getJSONArray("citys");
				CityVO p = new CityVO();
				p.setName(pobj.getString("name"));
				p.setType("P");
				p.setpId(0);
				// The returned id links the children to this row, so each parent has to be saved
				// before its children.
				int c_pid = cityService.saveCity(p);
				for (int j = 0; j < cvos.length(); j++) {
					JSONObject cobj = cvos.getJSONObject(j);
					dvos = cobj.getJSONArray("districts");
					CityVO c = new CityVO();
					c.setName(cobj.getString("name"));
					c.setType("C");
					c.setpId(c_pid);
					int d_pid = cityService.saveCity(c);
					for (int k = 0; k < dvos.length(); k++) {
						JSONObject dobj = dvos.getJSONObject(k);
						CityVO d = new CityVO();
						d.setName(dobj.getString("name"));
						d.setType("X");
						d.setpId(d_pid);
						cityService.saveCity(d);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cityService.close();
		}
	}

	/**
	 * Builds visit sign records. A blank sign-in or sign-out time becomes a fixed placeholder
	 * text; any other value goes through TimeUtil.ago to become a relative time. The decoded point
	 * name is stored in the userName field.
	 */
	public static List<SignVO> json2visitsignList(String result) {
		List<SignVO> data = new ArrayList<SignVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				SignVO vo = new SignVO();
				Long sign_id = obj.getLong("id");	// 签到或签退记录的ID
				String pointName = obj.getString("pointName");	// 客户POI的名称
				String signInTime = obj.getString("signInDate");	// 签到时间
				String signOutTime = obj.getString("signOutDate");	// 签退时间
				String isFinish = obj.getString("status");	// 是否完成
				if (TextUtils.isEmpty(signInTime)) {
					vo.setSign_in_time("暂无记录");
				} else {
					vo.setSign_in_time(TimeUtil.ago(signInTime));
				}
				if (TextUtils.isEmpty(signOutTime)) {
					vo.setSign_out_time("暂无记录");
				} else {
					vo.setSign_out_time(TimeUtil.ago(signOutTime));
				}
				vo.setUserName(Base64Util.getInstance().decode(pointName));
				vo.setSign_id(sign_id);
				vo.setIsFinish(isFinish);
				vo.setPoiId(obj.getLong("pointId"));
				// Only an exactly empty visittime takes the short placeholder text; any other
				// value is decoded.
				vo.setVisittime((obj.getString("visittime").equals("") ? "暂无" :Base64Util.getInstance().decode(obj.getString("visittime"))));
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Parses visit plans in which each element wraps the plan in a voc object. TimeUtil.formatDate
	 * reduces start, end and create times from the yyyy-MM-dd HH:mm:ss pattern to their yyyy-MM-dd
	 * part.
	 */
	public static List<VisitPlanVO> json2VisitSignList(String result) {
		List<VisitPlanVO> data = new ArrayList<VisitPlanVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = ((JSONObject) array.get(i)).getJSONObject("voc");
				VisitPlanVO vo = new VisitPlanVO();
				vo.setServerId(obj.getLong("id"));
				vo.setTitle(Base64Util.getInstance().decode(obj.getString("title")));
				vo.setContent(Base64Util.getInstance().decode(obj.getString("content")));
				vo.setStartTime(TimeUtil.formatDate(obj.getString("startDate"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setEndTime(TimeUtil.formatDate(obj.getString("endDate"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setUsername(obj.getString("userName"));
				vo.setUserId(obj.getLong("userId"));
				vo.setCreateuser(obj.getString("createuserName"));
				vo.setCreateuserId(obj.getLong("createuserId"));
				vo.setCreatetime(obj.getString("createDate"));
				// createdate is derived from createtime, so the VO holds both the full timestamp
				// and its date part.
				vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setStatus(obj.getString("status"));
				// The JSON type member goes to visitType, and on the next line style goes to type.
				vo.setVisitType(obj.getString("type"));
				vo.setType(obj.getString("style"));
				data.add(vo);
			}
		} catch (Exception e) {

		}
		// The catch above is empty, so a parse failure returns the plans read so far and nothing
		// is logged.
		return data;
	}

	/**
	 * Same mapping as json2VisitSignList, except that the plan fields sit directly on each array
	 * element rather than under voc.
	 */
	public static List<VisitPlanVO> json2VisitList(String result) {
		List<VisitPlanVO> data = new ArrayList<VisitPlanVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				VisitPlanVO vo = new VisitPlanVO();
				vo.setServerId(obj.getLong("id"));
				vo.setTitle(Base64Util.getInstance().decode(obj.getString("title")));
				vo.setContent(Base64Util.getInstance().decode(obj.getString("content")));
				vo.setStartTime(TimeUtil.formatDate(obj.getString("startDate"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setEndTime(TimeUtil.formatDate(obj.getString("endDate"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setUsername(obj.getString("userName"));
				vo.setUserId(obj.getLong("userId"));
				vo.setCreateuser(obj.getString("createuserName"));
				vo.setCreateuserId(obj.getLong("createuserId"));
				vo.setCreatetime(obj.getString("createDate"));
				vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setStatus(obj.getString("status"));
				vo.setVisitType(obj.getString("type"));
				vo.setType(obj.getString("style"));
				data.add(vo);
			}
		} catch (Exception e) {

		}
		// As above, the empty catch returns what was parsed without logging anything.
		return data;
	}

	/**
	 * Parses applications together with their transfer records. All scalar fields are read into
	 * locals before the VO is built. A bad key therefore stops the loop before a half-filled
	 * application is added, and the applications parsed earlier are returned.
	 */
	public static List<ApplyVO> json2ApplyList(String result) {
		List<ApplyVO> data = new ArrayList<ApplyVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				// transfers is fetched first, so an application without it fails before any of its
				// other fields are read.
				JSONArray recordArray = obj.getJSONArray("transfers");
				Long serverId = obj.getLong("id");
				String stime = obj.getString("stime");
				String etime = obj.getString("etime");
				String type = obj.getString("type");
				String handlerName = obj.getString("handlerName");
				Long handlerId = obj.getLong("handlerId");
				String status = obj.getString("status");
				String handletime = obj.getString("handletime");
				String handleContent = Base64Util.getInstance().decode(obj.getString("handleContent"));
				String content = Base64Util.getInstance().decode(obj.getString("content"));
				String userName = obj.getString("userName");
				Long userId = obj.getLong("userId");
				String createtime = obj.getString("createtime");
				ApplyVO vo = new ApplyVO();
				vo.setServerId(serverId);
				vo.setStartTime(stime);
				vo.setEndTime(etime);
				vo.setType(type);
				vo.setHandler(handlerName);
				vo.setHandlerId(handlerId);
				vo.setHandlerResult(status);
				vo.setHandlerTime(handletime);
				vo.setHandleContent(handleContent);
				vo.setContent(content);
				vo.setCreateuser(userName);
				vo.setCreateuserId(userId);
				vo.setCreatetime(createtime);
				vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				List<AuditRecordsVO> recordData = new ArrayList<AuditRecordsVO>();
				for(int j = 0; j < recordArray.length(); j++) {
					JSONObject trans = (JSONObject) recordArray.get(j);
					AuditRecordsVO record = new AuditRecordsVO();
					// Each transfer record is tied back to its application through the
					// application's server id.
					record.setApplyId(serverId);
					record.setServerId(trans.getLong("id"));
					record.setCreatetime(trans.getString("createtime"));
					record.setHandler(trans.getString("handlerName"));
					record.setDbhandler(trans.getString("dbhandlerName"));
					record.setHandlerId(trans.getLong("handlerId"));
					record.setDbhandlerId(trans.getLong("dbhandlerId"));
					recordData.add(record);
				}
				vo.setData(recordData);
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Single-application version of json2ApplyList, for a response whose data is one object. It
	 * always returns a VO. A missing transfers member fails before any setter runs, leaving the VO
	 * empty. A bad transfer entry leaves the scalars set but the data list unset.
	 */
	public static ApplyVO getapplytransJSONObjectputVO(String result) {
		ApplyVO vo = new ApplyVO();
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", result);
			JSONArray array = obj.getJSONArray("transfers");
			Long serverId = obj.getLong("id");
			String stime = obj.getString("stime");
			String etime = obj.getString("etime");
			String type = obj.getString("type");
			String handlerName = obj.getString("handlerName");
			Long handlerId = obj.getLong("handlerId");
			String status = obj.getString("status");
			String handletime = obj.getString("handletime");
			String handleContent = Base64Util.getInstance().decode(obj.getString("handleContent"));
			String content = Base64Util.getInstance().decode(obj.getString("content"));
			String userName = obj.getString("userName");
			Long userId = obj.getLong("userId");
			String createtime = obj.getString("createtime");
			vo.setServerId(serverId);
			vo.setStartTime(stime);
			vo.setEndTime(etime);
			vo.setType(type);
			vo.setHandler(handlerName);
			vo.setHandlerId(handlerId);
			vo.setHandlerResult(status);
			vo.setHandlerTime(handletime);
			vo.setHandleContent(handleContent);
			vo.setContent(content);
			vo.setCreateuser(userName);
			vo.setCreateuserId(userId);
			vo.setCreatetime(createtime);
			vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			List<AuditRecordsVO> data = new ArrayList<AuditRecordsVO>();
			for(int i = 0; i < array.length(); i++) {
				JSONObject trans = (JSONObject) array.get(i);
				AuditRecordsVO record = new AuditRecordsVO();
				record.setApplyId(serverId);
				record.setServerId(trans.getLong("id"));
				record.setCreatetime(trans.getString("createtime"));
				record.setHandler(trans.getString("handlerName"));
				record.setDbhandler(trans.getString("dbhandlerName"));
				record.setHandlerId(trans.getLong("handlerId"));
				record.setDbhandlerId(trans.getLong("dbhandlerId"));
				data.add(record);
			}
			vo.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Like getapplytransJSONObjectputVO, but transfers are not read and the data list is left
	 * unset.
	 */
	public static ApplyVO getapplyJSONObjectputVO(String result) {
		ApplyVO vo = new ApplyVO();
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", result);
			Long serverId = obj.getLong("id");
			String stime = obj.getString("stime");
			String etime = obj.getString("etime");
			String type = obj.getString("type");
			String handlerName = obj.getString("handlerName");
			Long handlerId = obj.getLong("handlerId");
			String status = obj.getString("status");
			String handletime = obj.getString("handletime");
			String handleContent = Base64Util.getInstance().decode(obj.getString("handleContent"));
			String content = Base64Util.getInstance().decode(obj.getString("content"));
			String userName = obj.getString("userName");
			Long userId = obj.getLong("userId");
			String createtime = obj.getString("createtime");
			vo.setServerId(serverId);
			vo.setStartTime(stime);
			vo.setEndTime(etime);
			vo.setType(type);
			vo.setHandler(handlerName);
			vo.setHandlerId(handlerId);
			vo.setHandlerResult(status);
			vo.setHandlerTime(handletime);
			vo.setHandleContent(handleContent);
			vo.setContent(content);
			vo.setCreateuser(userName);
			vo.setCreateuserId(userId);
			vo.setCreatetime(createtime);
			vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Parses one received chat message and also updates the passed group in place. The group gets
	 * the new-message type, a preview of the content, its name and image, the sender, the users
	 * key, the time and the WD status. The message itself is marked as read and as sent.
	 */
	public static MessageVO getmessageJSONObjectputVO(String result, MessageGroupVO group) {
		MessageVO vo = new MessageVO();
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", result);
			vo.setType(obj.getString("type"));
			vo.setCreatetime(obj.getString("ctime"));
			vo.setCreateuser(obj.getString("username"));
			vo.setCreateuserId(obj.getLong("userId"));
			vo.setLength(obj.getInt("length"));
			vo.setUsersKey(obj.getString("usersKey"));
			vo.setReadStatus("Y");
			vo.setSendStatus("Y");
			vo.setServerId(obj.getLong("server_id"));
			vo.setTopImg(obj.getString("userImg"));
			vo.setContent(Base64Util.getInstance().decode(
					obj.getString("content")));
			// The group's type is set before the steps that can fail, so it changes even when the
			// rest of the group update does not happen.
			group.setType("MESSAGE_NEW");
			// usersKey is a member list that ends in a comma. The text up to the last comma is
			// split, so a,b,c, gives three members. A key with no comma makes substring throw, and
			// the group is then left with only its type set.
			String[] users = vo.getUsersKey().substring(0, vo.getUsersKey().lastIndexOf(",")).split(",");
			// More than two members means a group chat, where the preview is prefixed with the
			// sender's name. The text preview is set first and then replaced by a bracketed
			// placeholder for voice and image messages.
			if (users.length > 2) {
				group.setLastContent(vo.getCreateuser() + "："
						+ vo.getContent());
				if (vo.getType().equals("VOICE")) {
					group.setLastContent(vo.getCreateuser() + "：[语音]");
				} else if (vo.getType().equals("IMAGE")) {
					group.setLastContent(vo.getCreateuser() + "：[图片]");
				}
			} else {
				group.setLastContent(vo.getContent());
				if (vo.getType().equals("VOICE")) {
					group.setLastContent("[语音]");
				} else if (vo.getType().equals("IMAGE")) {
					group.setLastContent("[图片]");
				}
			}
			// The creator name and the creator id both come from the groupcreatuser key, so
			// getLong needs that value to be numeric.
			group.setCreateuser(obj.getString("groupcreatuser"));
			group.setCreateuserId(obj.getLong("groupcreatuser"));
			group.setGroupName(Base64Util.getInstance().decode(obj.getString("groupname")));
			group.setGroupImg(obj.getString("groupImg"));
			group.setLastCUser(vo.getCreateuser());
			group.setUsersKey(vo.getUsersKey());
			group.setLastCtime(vo.getCreatetime());
			// The last status is reset to WD on every incoming message.
			group.setLastStatus("WD");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Parses a single task feedback. The key is the current user's mobile, not a value from the
	 * response. The image path is optional here under image_path and defaults to an empty string.
	 */
	public static TaskFeedBackVO gettaskfeedbackJSONObjectputVO(String result, UserVO userVO) {
		TaskFeedBackVO feedback = new TaskFeedBackVO();
		try {
			JSONObject user = JsonUtils.getJSONObject("data", result);
			feedback.setServerId(user.getLong("id"));
			feedback.setTaskId(user.getLong("task_id"));
			feedback.setUserName(user.getString("userName"));
			feedback.setUserId(user.getLong("userId"));
			feedback.setOverContent(Base64Util.getInstance().decode(user.getString("overContent")));
			feedback.setCompletedate(user.getString("completedate"));
			feedback.setKey(userVO.getMobile());
			if(user.has("image_path")) {
				feedback.setImgPath(user.getString("image_path"));
			} else {
				feedback.setImgPath("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return feedback;
	}

	/**
	 * Parses one work task with its feedback entries. isComplete becomes Y only when an entry's
	 * user name equals the current user's name and that entry has a non-empty completion date. The
	 * list version below also marks tasks that the current user created.
	 */
	public static WorkTaskVO getworktaskJSONObjectputVO(String result, UserVO userVO) {
		WorkTaskVO vo = new WorkTaskVO();
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", result);
			// The users array is taken by serializing the data object back to text and reusing the
			// string-based JsonUtils lookup.
			JSONArray users = JsonUtils.getJSONArray("users", obj.toString());
			List<TaskFeedBackVO> feedbackList = new ArrayList<TaskFeedBackVO>();
			vo.setTitle(Base64Util.getInstance().decode(obj.getString("title")));
			vo.setContent(Base64Util.getInstance().decode(obj.getString("content")));
			vo.setCreateuser(obj.getString("userName"));
			vo.setCreateuserId(obj.getLong("userId"));
			vo.setCreatetime(obj.getString("createdate"));
			vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			vo.setOvertime(obj.getString("overdate"));
			vo.setServerId(obj.getLong("id"));
			vo.setKey(userVO.getMobile());
			String isComplete = "N";
			String usersStr = "";
			for (int j = 0; j < users.length(); j++) {
				JSONObject user = (JSONObject) users.get(j);
				TaskFeedBackVO feedback = new TaskFeedBackVO();
				feedback.setServerId(user.getLong("id"));
				feedback.setTaskId(vo.getServerId());
				feedback.setUserName(user.getString("userName"));
				feedback.setUserId(user.getLong("userId"));
				feedback.setOverContent(Base64Util.getInstance().decode(user.getString("overContent")));
				feedback.setCompletedate(user.getString("completedate"));
				if(feedback.getUserName().equals(userVO.getName()) && !feedback.getCompletedate().equals("")) {
					isComplete = "Y";
				}
				// Names are collected as a comma list, and the trailing comma is cut after the
				// loop. Users A and B give A,B; no users give an empty string.
				usersStr = usersStr + feedback.getUserName() + ",";
				// Entries here use the imagePath key, while the single-feedback parser reads
				// image_path.
				if(user.has("imagePath")) {
					feedback.setImgPath(user.getString("imagePath"));
				} else {
					feedback.setImgPath("");
				}
				feedbackList.add(feedback);
			}
			if(usersStr.length() > 0) {
				vo.setUsers(usersStr.substring(0, usersStr.length() - 1));
			} else {
				vo.setUsers(usersStr);
			}
			vo.setIscomplete(isComplete);
			vo.setFeedBackVO(feedbackList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Parses a list of work tasks. Each task gets a completion percentage and follows the same
	 * isComplete and users rules as the single-task parser. In addition, isComplete is Y when the
	 * creator's id equals the current user's id.
	 */
	public static List<WorkTaskVO> json2worktaskList(String result, UserVO userVO) {
		List<WorkTaskVO> data = new ArrayList<WorkTaskVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				JSONArray users = JsonUtils.getJSONArray("users", obj.toString());
				WorkTaskVO vo = new WorkTaskVO();
				List<TaskFeedBackVO> feedbackList = new ArrayList<TaskFeedBackVO>();
				vo.setTitle(Base64Util.getInstance().decode(obj.getString("title")));
				vo.setContent(Base64Util.getInstance().decode(obj.getString("content")));
				vo.setCreateuser(obj.getString("userName"));
				vo.setCreateuserId(obj.getLong("userId"));
				vo.setCreatetime(obj.getString("createdate"));
				vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setOvertime(obj.getString("overdate"));
				vo.setServerId(obj.getLong("id"));
				vo.setKey(userVO.getMobile());
				String isComplete = "N";
				String usersStr = "";
				// longValue compares the numbers rather than the Long references. A null id on
				// either side throws, which ends parsing with the tasks read so far.
				if (vo.getCreateuserId().longValue() == userVO.getId().longValue()) {
					isComplete = "Y";
				}
				// Each assigned user is worth an equal share of 100 percent. With 4 users the
				// share is 25.0, so 3 completed entries make a bar of 75.0. With no users this
				// division gives infinity, but it is never used: completionCount stays 0 and the
				// bar is set to 0.0.
				double completionBase = 100.0 / users.length();
				int completionCount = 0;
				for (int j = 0; j < users.length(); j++) {
					JSONObject user = (JSONObject) users.get(j);
					TaskFeedBackVO feedback = new TaskFeedBackVO();
					feedback.setServerId(user.getLong("id"));
					feedback.setTaskId(vo.getServerId());
					feedback.setUserName(user.getString("userName"));
					feedback.setUserId(user.getLong("userId"));
					feedback.setOverContent(Base64Util.getInstance().decode(user.getString("overContent")));
					feedback.setCompletedate(user.getString("completedate"));
					// An entry counts as completed when its completedate string is non-empty.
					if ((user.getString("completedate") != null) &&
							(!(user.getString("completedate").equals("")))){
						completionCount++;
					}
					if (feedback.getUserName().equals(userVO.getName()) && !feedback.getCompletedate().equals("")) {
						isComplete = "Y";
					}
					if (user.has("imagePath")) {
						feedback.setImgPath(user.getString("imagePath"));
					} else {
						feedback.setImgPath("");
					}
					usersStr = usersStr + feedback.getUserName() + ",";
					feedbackList.add(feedback);
				}
				if (completionCount == 0){
					vo.setCompleteBar(0.0);
				} else {
					vo.setCompleteBar(completionCount * completionBase);
				}
				if (usersStr.length() > 0) {
					vo.setUsers(usersStr.substring(0, usersStr.length() - 1));
				} else {
					vo.setUsers(usersStr);
				}
				vo.setIscomplete(isComplete);
				vo.setFeedBackVO(feedbackList);
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds the app menu. Code, id, name and order come from the server, and the badge count
	 * starts at 0. The icon is chosen by matching the code against eight known values; any other
	 * code leaves the image id unset.
	 */
	public static List<AppVO> json2AppList(String result) {
		List<AppVO> data = new ArrayList<AppVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				AppVO app = new AppVO();
				app.setAppCode(obj.getString("menuCode"));
				app.setAppID(obj.getInt("menuId"));
				app.setAppName(obj.getString("menuName"));
				app.setMenuIndex(obj.getInt("menuIndex"));
				app.setCount(0);
				if(app.getAppCode().equals("MY_LOCSEARCH")) {
					app.setImgId(R.drawable.icon_location_query);
				} else if(app.getAppCode().equals("MY_CONTACT")) {
					app.setImgId(R.drawable.icon_address_book);
				} else if(app.getAppCode().equals("MY_NOTICE")) {
					app.setImgId(R.drawable.icon_notify);
				} else if(app.getAppCode().equals("MY_LABEL")) {
					app.setImgId(R.drawable.icon_my_label);
				} else if(app.getAppCode().equals("MY_SIGNINOROUT")) {
					app.setImgId(R.drawable.icon_sign);
				} else if(app.getAppCode().equals("MY_WORKLOG")) {
					app.setImgId(R.drawable.icon_work_submit);
				} else if(app.getAppCode().equals("MY_INFOGET")) {
					app.setImgId(R.drawable.icon_info_col);
				} else if(app.getAppCode().equals("MY_ATTENDANCE")) {
					app.setImgId(R.drawable.icon_my_att);
				}
				data.add(app);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Parses labelled points. The file names are joined into a comma-separated imgPath: files
	 * a.jpg and b.jpg give a.jpg,b.jpg, and no files give an empty string.
	 */
	public static List<LabelPoiVO> json2labelPoiList(String result) {
		List<LabelPoiVO> data = new ArrayList<LabelPoiVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				LabelPoiVO vo = new LabelPoiVO();
				vo.setServerId(obj.getLong("id"));
				vo.setTitle(Base64Util.getInstance().decode(obj.getString("name")));
				vo.setContent(Base64Util.getInstance().decode(obj.getString("remark")));
				vo.setLatitude(obj.getDouble("lat"));
				vo.setLongitude(obj.getDouble("lng"));
				vo.setAddress(Base64Util.getInstance().decode(obj.getString("address")));
				JSONArray arrayFile = obj.getJSONArray("files");
				String path = "";
				for (int j = 0; j < arrayFile.length(); j++) {
					JSONObject file = (JSONObject) arrayFile.get(j);
					path = path + file.getString("fileName") + ",";
				}
				if(path.length() > 0) {
					vo.setImgPath(path.substring(0, path.length() - 1));
				} else {
					vo.setImgPath("");
				}
				vo.setCreatetime(obj.getString("createtime"));
				vo.setCreatedate(TimeUtil.formatDate(obj.getString("createtime"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				// flag is set to 1 on every point parsed here.
				vo.setFlag(1);
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Lists notifications. Title and content are decoded, creator name and status are kept raw,
	 * and createdate holds only the date part.
	 */
	public static List<NotifyVO> json2notifyList(String result) {
		List<NotifyVO> data = new ArrayList<NotifyVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				NotifyVO vo = new NotifyVO();
				vo.setServerId(obj.getLong("id"));
				vo.setTitle(Base64Util.getInstance().decode(obj.getString("title")));
				vo.setContent(Base64Util.getInstance().decode(obj.getString("content")));
				vo.setCreatetime(obj.getString("createdate"));
				vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setCreateUser(obj.getString("userName"));
				vo.setStatus(obj.getString("status"));
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Lists users' sign records. Only the sign-out time may be empty and take the placeholder; the
	 * sign-in time always goes through TimeUtil.ago.
	 */
	public static List<SignVO> json2signList(String result) {
		List<SignVO> data = new ArrayList<SignVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				SignVO vo = new SignVO();
				Long sign_id = obj.getLong("id");
				String headImg = obj.getString("userTopimg");
				String userName = obj.getString("userName");
				String signInTime = obj.getString("signInTime");
				String signOutTime = obj.getString("signOutTime");
				if(TextUtils.isEmpty(signOutTime)) {
					vo.setSign_out_time("暂无记录");
				} else {
					vo.setSign_out_time(TimeUtil.ago(signOutTime));
				}
				vo.setSign_in_time(TimeUtil.ago(signInTime));
				vo.setUserName(userName);
				vo.setHeadImg(headImg);
				vo.setSign_id(sign_id);
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds customer points from an array the caller has already extracted. Type is fixed to C
	 * and remark to an empty string. Each point carries its visit plans, parsed the same way as in
	 * json2VisitList.
	 */
	public static List<PoiVO> json2poicustomerList(JSONArray array, LocationVO location) {
		List<PoiVO> data = new ArrayList<PoiVO>();
		try {
			DecimalFormat df = new DecimalFormat("#0.00");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				Long id = obj.getLong("id");
				String topImg = Base64Util.getInstance().decode(obj.getString("topImg"));
				String name = Base64Util.getInstance().decode(obj.getString("name"));
				double lng = obj.getDouble("lng");
				double lat = obj.getDouble("lat");
				String address = Base64Util.getInstance().decode(obj.getString("address"));

				PoiVO vo = new PoiVO();
				vo.setId(id);
				vo.setLng(lng);
				vo.setLat(lat);
				vo.setName(name);
				vo.setType("C");
				vo.setRemark("");
				vo.setTopimg(topImg);
				vo.setAddress(address);
				// 计算距离
				double distance = 0;
				// Starts as the text 0.0米, so points without usable coordinates, or without a
				// reference location, still get a distance string.
				String sdistance = distance + "米";
				// The distance is computed only for a positive longitude and latitude and a
				// non-null location. A zero or negative coordinate keeps the 0.0 text.
				if (lng > 0 && lat > 0 && location != null) {
					distance = MapUtil.DistanceOfTwoPoints(lng, lat,
							location.getLongitude(), location.getLatitude(),
							GaussSphere.Beijing54);
					// Values above 1000 are shown in kilometres with two decimals, so 1534.2 gives
					// 1.53千米. Otherwise the raw double is appended in metres without rounding, so
					// 850.5 gives 850.5米.
					if (distance > 1000) {
						sdistance = df.format(distance / 1000) + "千米";
					} else {
						sdistance = distance + "米";
					}
				}
				vo.setDistance(sdistance);

				List<VisitPlanVO> visitData = new ArrayList<VisitPlanVO>();
				JSONArray visitArray = obj.getJSONArray("visits");
				for (int j = 0; j < visitArray.length(); j++) {
					JSONObject visitObj = (JSONObject) visitArray.get(j);
					VisitPlanVO visit = new VisitPlanVO();
					visit.setServerId(visitObj.getLong("id"));
					visit.setTitle(Base64Util.getInstance().decode(visitObj.getString("title")));
					visit.setContent(Base64Util.getInstance().decode(visitObj.getString("content")));
					visit.setStartTime(TimeUtil.formatDate(visitObj.getString("startDate"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					visit.setEndTime(TimeUtil.formatDate(visitObj.getString("endDate"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					visit.setUsername(visitObj.getString("userName"));
					visit.setUserId(visitObj.getLong("userId"));
					visit.setCreateuser(visitObj.getString("createuserName"));
					visit.setCreateuserId(visitObj.getLong("createuserId"));
					visit.setCreatetime(visitObj.getString("createDate"));
					visit.setCreatedate(TimeUtil.formatDate(visit.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					visit.setStatus(visitObj.getString("status"));
					visit.setVisitType(visitObj.getString("type"));
					visit.setType(visitObj.getString("style"));
					visitData.add(visit);
				}
				vo.setData(visitData);
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Array-based POI parser that keeps each point's own type and decoded remark and also reads
	 * its visit plans. Failures go to LogUtil.info instead of printStackTrace.
	 */
	public static List<PoiVO> json2poiList(JSONArray array, LocationVO location) {
		List<PoiVO> data = new ArrayList<PoiVO>();
		try {
			DecimalFormat df = new DecimalFormat("#0.00");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				Long id = obj.getLong("id");
				double lng = obj.getDouble("lng");
				double lat = obj.getDouble("lat");
				String name = Base64Util.getInstance().decode(obj.getString("name"));
				String type = obj.getString("type");
				String remark = Base64Util.getInstance().decode(obj.getString("remark"));
				String address = Base64Util.getInstance().decode(obj.getString("address"));

				PoiVO vo = new PoiVO();
				vo.setId(id);
				vo.setLng(lng);
				vo.setLat(lat);
				vo.setName(name);
				vo.setType(type);
				vo.setRemark(remark);
				vo.setAddress(address);
				// 计算距离
				double distance = 0;
				String sdistance = distance + "米";
				if (lng > 0 && lat > 0 && location != null) {
					distance = MapUtil.DistanceOfTwoPoints(lng, lat,
							location.getLongitude(), location.getLatitude(),
							GaussSphere.Beijing54);
					if (distance > 1000) {
						sdistance = df.format(distance / 1000) + "千米";
					} else {
						sdistance = distance + "米";
					}
				}
				vo.setDistance(sdistance);

				List<VisitPlanVO> visitData = new ArrayList<VisitPlanVO>();
				JSONArray visitArray = obj.getJSONArray("visits");
				for (int j = 0; j < visitArray.length(); j++) {
					JSONObject visitObj = (JSONObject) visitArray.get(j);
					VisitPlanVO visit = new VisitPlanVO();
					visit.setServerId(visitObj.getLong("id"));
					visit.setTitle(Base64Util.getInstance().decode(visitObj.getString("title")));
					visit.setContent(Base64Util.getInstance().decode(visitObj.getString("content")));
					visit.setStartTime(TimeUtil.formatDate(visitObj.getString("startDate"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					visit.setEndTime(TimeUtil.formatDate(visitObj.getString("endDate"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					visit.setUsername(visitObj.getString("userName"));
					visit.setUserId(visitObj.getLong("userId"));
					visit.setCreateuser(visitObj.getString("createuserName"));
					visit.setCreateuserId(visitObj.getLong("createuserId"));
					visit.setCreatetime(visitObj.getString("createDate"));
					visit.setCreatedate(TimeUtil.formatDate(visit.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					visit.setStatus(visitObj.getString("status"));
					visit.setVisitType(visitObj.getString("type"));
					visit.setType(visitObj.getString("style"));
					visitData.add(visit);
				}
				vo.setData(visitData);
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return data;
	}

	/**
	 * String-based POI parser. It reads the data array itself and builds points with the same
	 * distance text as above, but reads no visits.
	 */
	public static List<PoiVO> json2poiList(String result, LocationVO location) {
		List<PoiVO> data = new ArrayList<PoiVO>();
		try {
			DecimalFormat df = new DecimalFormat("#0.00");
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				Long id = obj.getLong("id");
				double lng = obj.getDouble("lng");
				double lat = obj.getDouble("lat");
				String name = Base64Util.getInstance().decode(obj.getString("name"));
				String type = obj.getString("type");
				String remark = Base64Util.getInstance().decode(obj.getString("remark"));
				String address = Base64Util.getInstance().decode(obj.getString("address"));

				PoiVO vo = new PoiVO();
				vo.setId(id);
				vo.setLng(lng);
				vo.setLat(lat);
				vo.setName(name);
				vo.setType(type);
				vo.setRemark(remark);
				vo.setAddress(address);
				// 计算距离
				double distance = 0;
				String sdistance = distance + "米";
				if (lng > 0 && lat > 0 && location != null) {
					distance = MapUtil.DistanceOfTwoPoints(lng, lat,
							location.getLongitude(), location.getLatitude(),
							GaussSphere.Beijing54);
					if (distance > 1000) {
						sdistance = df.format(distance / 1000) + "千米";
					} else {
						sdistance = distance + "米";
					}
				}
				vo.setDistance(sdistance);

				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return data;
	}

	/**
	 * Parses a location track with radius, stop flag and stop time. createtime is replaced by
	 * TimeUtil.ago's text, trimmed. Text fields are kept raw; none are decoded.
	 */
	public static List<LocationVO> json2LocationList(String result) {
		List<LocationVO> data = new ArrayList<LocationVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				double lng = obj.getDouble("lng");
				double lat = obj.getDouble("lat");
				double radius = obj.getDouble("radius");
				boolean isStop = obj.getBoolean("isStop");
				int stopTime = obj.getInt("stopTime");
				String address = obj.getString("address");
				String createtime = obj.getString("createtime");
				String locType = obj.getString("locType");
				String locSource = obj.getString("locSource");

				LocationVO vo = new LocationVO();
				vo.setLongitude(lng);
				vo.setLatitude(lat);
				vo.setRadius(radius);
				vo.setAddress(address);
				vo.setStop(isStop);
				vo.setStopTime(stopTime);
				vo.setCreateTime(TimeUtil.ago(createtime).trim());
				vo.setLocationType(locType);
				vo.setLocSource(locSource);
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return data;
	}

	/**
	 * Parses colleagues' last positions and rates each one against the location rule in
	 * locationtype. When a position time exists and the current time is inside the rule's work
	 * week and hours, the status comes from TimeUtil.isExc using the rule's outRate; outside those
	 * hours it is a fixed off-hours text. With no position time, the time, status and address all
	 * get placeholder texts.
	 */
	public static List<LocationVO> json2LocationList(String result,
			LocationVO location, LocationtypeVO locationtype) {
		List<LocationVO> data = new ArrayList<LocationVO>();
		try {
			DecimalFormat df = new DecimalFormat("#0.00");
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				double lng = obj.getDouble("lng");
				double lat = obj.getDouble("lat");
				Long userId = obj.getLong("userId");
				String userName = obj.getString("userName");
				String headImg = obj.getString("topImg");
				String address = obj.getString("address");
				String locTime = obj.getString("locTime");
				String mobile = obj.getString("mobile");

				LocationVO vo = new LocationVO();
				vo.setUserId(userId);
				vo.setUserName(userName);
				vo.setHeadImg(headImg);

				vo.setAddress(address);
				vo.setLatitude(lat);
				vo.setLongitude(lng);
				vo.setMobile(mobile);

				if(!TextUtils.isEmpty(locTime)) {
					vo.setCreateTime(TimeUtil.ago(locTime));
					// locationtype is used only in this branch. It may be null only if every entry
					// lacks locTime; otherwise the exception ends parsing with the positions read
					// so far.
					if (TimeUtil.isWorkWeek(locationtype.getWeek())
							&& TimeUtil.isWorkTime(locationtype.getStime(),
							locationtype.getEtime())) {
						vo.setStatus(TimeUtil.isExc(locTime,
								locationtype.getOutRate()));
					} else {
						vo.setStatus("正常（非工作时间）");
					}
				} else {
					vo.setCreateTime("暂无");
					vo.setStatus("没上传过位置信息");
					vo.setAddress("暂无位置信息");
				}

				// 计算距离
				double distance = 0;
				String sdistance = distance + "米";

				if (lng > 0 && lat > 0 && location != null) {
					distance = MapUtil.DistanceOfTwoPoints(lng, lat,
							location.getLongitude(), location.getLatitude(),
							GaussSphere.Beijing54);
					if (distance > 1000) {
						sdistance = df.format(distance / 1000) + "千米";
					} else {
						sdistance = distance + "米";
					}
				}
				vo.setDistance(sdistance);
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}

		return data;
	}

	/**
	 * Builds contacts with a favourite flag of 0 and keeps every text field raw. Unlike most
	 * parsers here, it returns null rather than a partial list when anything fails.
	 */
	public static List<ContactVO> json2ContactList(String result) {
		List<ContactVO> data = new ArrayList<ContactVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				ContactVO vo = new ContactVO();
				vo.setHeadImg(obj.getString("topImg"));
				vo.setServerId(obj.getLong("userId"));
				vo.setName(obj.getString("name"));
				vo.setNamePy(obj.getString("namePinyin"));
				vo.setDeptId(obj.getLong("dept"));
				vo.setMobile(obj.getString("mobile"));
				vo.setIsFavorite(0);
				data.add(vo);
			}
			return data;
		} catch (Exception e) {
			LogUtil.info(e);
		}

		return null;
	}

	/**
	 * Reads departments from the depts member rather than data. Like json2ContactList, it returns
	 * null on failure.
	 */
	public static List<DeptVO> json2DeptList(String result) {
		List<DeptVO> data = new ArrayList<DeptVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("depts", result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				DeptVO vo = new DeptVO();
				vo.setName(obj.getString("name"));
				vo.setNamePinyin(obj.getString("namePinyin"));
				vo.setPid(obj.getLong("pid"));
				vo.setServerId(obj.getLong("id"));
				data.add(vo);
			}
			return data;
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return null;
	}

	/**
	 * Joins the ids of the given locations with commas: ids 5 and 7 give 5,7, and an empty list
	 * gives an empty string. The list must not be null, because the loop runs outside any try.
	 */
	public static String getLocusarray(List<LocationVO> locus) {
		StringBuffer sb = new StringBuffer();
		for (LocationVO vo : locus) {
			sb.append(vo.getId()).append(",");
		}
		// lastIndexOf finds the comma the loop added last, so substring removes exactly that one
		// character.
		return TextUtils.isEmpty(sb.toString()) ? "" : sb.substring(0,
				sb.lastIndexOf(","));
	}

	/**
	 * Builds the upload array of locations, each tagged with the mobile. A null or empty list
	 * gives an empty array, and entries for which getLocationobj returns null are skipped.
	 */
	public static JSONArray getLocationarray(List<LocationVO> locus,
			String mobile) {
		JSONArray array = new JSONArray();
		if (locus == null || locus.size() <= 0) {
			return array;
		}
		for (LocationVO vo : locus) {
			JSONObject obj = getLocationobj(vo, mobile);
			if (obj != null) {
				array.put(obj);
			}
		}
		return array;
	}

	/**
	 * Same comma join as getLocusarray, applied to mobile event ids.
	 */
	public static String getEventarray(List<MobileventVO> events) {
		StringBuffer sb = new StringBuffer();
		for (MobileventVO vo : events) {
			sb.append(vo.getId()).append(",");
		}
		return TextUtils.isEmpty(sb.toString()) ? "" : sb.substring(0,
				sb.lastIndexOf(","));
	}

	/**
	 * Builds the upload array of events, with the same null, empty and skip rules as
	 * getLocationarray.
	 */
	public static JSONArray getMobileventarray(List<MobileventVO> events,
			String mobile) {
		JSONArray array = new JSONArray();
		if (events == null || events.size() <= 0) {
			return array;
		}
		for (MobileventVO vo : events) {
			JSONObject obj = getMobileventobj(vo, mobile);
			if (obj != null) {
				array.put(obj);
			}
		}
		return array;
	}

	/**
	 * Returns null for a null event, or when any put fails; the array builders use that null to
	 * skip the entry.
	 */
	public static JSONObject getMobileventobj(MobileventVO vo, String mobile) {
		JSONObject obj = null;
		if (vo != null) {
			try {
				obj = new JSONObject();
				obj.put("mobile", mobile);
				obj.put("type", vo.getType());
				obj.put("content", vo.getContent());
				obj.put("createtime", vo.getCreatetime());
			} catch (Exception e) {
				LogUtil.info(e);
				obj = null;
			}
		}
		return obj;
	}

	/**
	 * Serializes one location for upload, sending radius, coordinates, type, address and create
	 * time as stored. A null input or a failed put gives null.
	 */
	public static JSONObject getLocationobj(LocationVO vo, String mobile) {
		JSONObject obj = null;
		if (vo != null) {
			try {
				obj = new JSONObject();
				obj.put("mobile", mobile);
				obj.put("radius", vo.getRadius());
				obj.put("longitude", vo.getLongitude());
				obj.put("latitude", vo.getLatitude());
				obj.put("locationType", vo.getLocationType());
				obj.put("address", vo.getAddress());
				obj.put("createTime", vo.getCreateTime());
			} catch (Exception e) {
				LogUtil.info(e);
				obj = null;
			}
		}

		return obj;
	}

	/**
	 * Builds the login request body from the credentials and the device details. A null device
	 * throws inside the try, so the method returns null rather than a partial body.
	 */
	public static JSONObject getSubmitloginparam(DeviceVO device, String mobile,
			String password) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("mobile", mobile);
			jsonObj.put("password", password);
			jsonObj.put("iccid", device.getIccid());
			jsonObj.put("imei", device.getImei());
			jsonObj.put("dev_version", device.getDeviceVersion());
			jsonObj.put("client_type", device.getClientType());
			jsonObj.put("client_version", device.getClientVersion());
			jsonObj.put("client_apkname", device.getClientApkname());
			jsonObj.put("kernel_version", device.getKernelVersion());
			jsonObj.put("version_code", device.getVersionCode());
		} catch (Exception e) {
			LogUtil.info(e);
			jsonObj = null;
		}
		return jsonObj;
	}

	/**
	 * Lenient parse of the location rule: each key is optional and is checked with has before it
	 * is read. The enabled weekdays become a comma-wrapped list, such as ,1,5, for Monday and
	 * Friday, or a lone comma when none are set. Returns null when the data object is null or a
	 * present value has the wrong type.
	 */
	public static LocationtypeVO getLocationType(String jsons) {
		LocationtypeVO vo = null;
		StringBuffer week = null;
		try {
			JSONObject obj = ResultUtil.getInstance().getJSONObject("data",
					jsons);
			if (obj != null) {
				// The leading comma, together with each day appended as its number plus a comma,
				// puts every day number between two commas.
				week = new StringBuffer(",");
				if(obj.has("monday") && obj.getBoolean("monday")) {
					week.append("1,");
				}
				if(obj.has("tuesday") && obj.getBoolean("tuesday")) {
					week.append("2,");
				}
				if(obj.has("wednesday") && obj.getBoolean("wednesday")) {
					week.append("3,");
				}
				if(obj.has("thursday") && obj.getBoolean("thursday")) {
					week.append("4,");
				}
				if(obj.has("friday") && obj.getBoolean("friday")) {
					week.append("5,");
				}
				if(obj.has("saturday") && obj.getBoolean("saturday")) {
					week.append("6,");
				}
				if(obj.has("sunday") && obj.getBoolean("sunday")) {
					week.append("7,");
				}
				Log.i(TAG, week.toString());
				vo = new LocationtypeVO();
				// Times are parsed only when both ends exist, so a rule with a single bound keeps
				// neither.
				if(obj.has("endTime") && obj.has("startTime")) {
					String etime = obj.getString("endTime");
					String stime = obj.getString("startTime");
					vo.setEtime(TimeUtil.parseTime(etime));
					vo.setStime(TimeUtil.parseTime(stime));
				}
				if(obj.has("typeName")) {
					vo.setType(obj.getString("typeName"));
				}
				vo.setWeek(week.toString());
				if(obj.has("inRate")) {
					vo.setInRate(obj.getInt("inRate"));
				}
				if(obj.has("outRate")) {
					vo.setOutRate(obj.getInt("outRate"));
				}
			}
		} catch (Exception e) {
			LogUtil.info(e);
			vo = null;
		}
		return vo;
	}

	/**
	 * Builds the logged-in user from the data object, copying only the keys that are present;
	 * absent keys leave the UserVO defaults. Role and department names are decoded, and all other
	 * strings are kept as received. A null data object gives null.
	 */
	public static UserVO json2UserVO(String jsons) {
		UserVO user = null;
		try {
			JSONObject jsonObj = ResultUtil.getInstance().getJSONObject("data", jsons);
			if(jsonObj != null){
				user = new UserVO();
				if(jsonObj.has("usable_version")) {
					String str = jsonObj.getString("usable_version");
					if(!TextUtils.isEmpty(str)){
						// The usable_version text is parsed as a JSON array and serialized again,
						// so it must be a valid array. If it is not, the exception makes the whole
						// method return null.
						JSONArray bizversionArray = new JSONArray(str);
						user.setUsableVersion(bizversionArray.toString());
					}
				}
				if(jsonObj.has("role_name")) {
					user.setRoleName(Base64Util.getInstance().decode(jsonObj.getString("role_name")));
				}
				if(jsonObj.has("dept_name")) {
					user.setDeptName(Base64Util.getInstance().decode(jsonObj.getString("dept_name")));
				}
				if(jsonObj.has("valdate")) {
					user.setValdate(jsonObj.getString("valdate"));
				}
				if(jsonObj.has("mobile")) {
					user.setMobile(jsonObj.getString("mobile"));
				}
				if(jsonObj.has("name")) {
					user.setName(jsonObj.getString("name"));
				}
				if(jsonObj.has("id")) {
					user.setId(jsonObj.getLong("id"));
				}
				if(jsonObj.has("secretkey")) {
					user.setSecretkey(jsonObj.getString("secretkey"));
				}
				if(jsonObj.has("iccid")) {
					user.setIccid(jsonObj.getString("iccid"));
				}
				if(jsonObj.has("imei")) {
					user.setImei(jsonObj.getString("imei"));
				}
				if(jsonObj.has("socket_ipaddress")) {
					user.setSocketIpaddress(jsonObj.getString("socket_ipaddress"));
				}
				if(jsonObj.has("socket_port")) {
					user.setSocketPort(jsonObj.getString("socket_port"));
				}
				if(jsonObj.has("mjs_server_url")) {
					user.setMjsServerUri(jsonObj.getString("mjs_server_url"));
				}
				if(jsonObj.has("conscientious_user")) {
					user.setConscientiousUser(jsonObj.getString("conscientious_user"));
				}
				if(jsonObj.has("conscientious_mobile")) {
					user.setConscientiousMobile(jsonObj.getString("conscientious_mobile"));
				}
				if(jsonObj.has("file_server_url")) {
					user.setFileServerUri(jsonObj.getString("file_server_url"));
				}
				if(jsonObj.has("socket_http_url")) {
					user.setSockethttp(jsonObj.getString("socket_http_url"));
				}
				if(jsonObj.has("top_img")) {
					user.setHeadImg(jsonObj.getString("top_img"));
				}
				if(jsonObj.has("skin_path")) {
					user.setSkinPath(jsonObj.getString("skin_path"));
				}
				if(jsonObj.has("control_file_server_url")) {
					user.setControlFserverUrl(jsonObj.getString("control_file_server_url"));
				}
				if(jsonObj.has("login_time")) {
					user.setLoginTime(jsonObj.getString("login_time"));
				}
				if(jsonObj.has("company_name")) {
					user.setCompanyName(jsonObj.getString("company_name"));
				}
				if(jsonObj.has("info_submit_id")) {
					user.setInfo_submit_id(jsonObj.getString("info_submit_id"));
				}
				if(jsonObj.has("info_submit_name")) {
					user.setInfo_submit_name(jsonObj.getString("info_submit_name"));
				}
				if(jsonObj.has("work_submit_id")) {
					user.setWork_submit_id(jsonObj.getString("work_submit_id"));
				}
				if(jsonObj.has("work_submit_name")) {
					user.setWork_submit_name(jsonObj.getString("work_submit_name"));
				}
				if(jsonObj.has("camera")) {
					user.setCamera(jsonObj.getBoolean("camera"));
				}
				if(jsonObj.has("album")) {
					user.setAlbum(jsonObj.getBoolean("album"));
				}
				if(jsonObj.has("xxpt_path")) {
					user.setXxpt_path(jsonObj.getString("xxpt_path"));
				}
				if(jsonObj.has("news_website")) {
					user.setNews_website(jsonObj.getString("news_website"));
				}
				if(jsonObj.has("user_status")) {
					user.setStatus(jsonObj.getString("user_status"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			user = null;
		}

		return user;
	}

	/**
	 * Strict version of getLocationType. Every weekday, both times, typeName and both rates must
	 * be present, because getBoolean, getString and getInt throw on missing keys. Any missing key
	 * makes the result null.
	 */
	public static LocationtypeVO json2LocationtypeVO(String jsons) {
		LocationtypeVO vo = null;
		StringBuffer week = null;
		try {
			JSONObject obj = ResultUtil.getInstance().getJSONObject("data",
					jsons);
			if (obj != null) {
				week = new StringBuffer(",");
				if(obj.getBoolean("monday")) {
					week.append("1,");
				}
				if(obj.getBoolean("tuesday")) {
					week.append("2,");
				}
				if(obj.getBoolean("wednesday")) {
					week.append("3,");
				}
				if(obj.getBoolean("thursday")) {
					week.append("4,");
				}
				if(obj.getBoolean("friday")) {
					week.append("5,");
				}
				if(obj.getBoolean("saturday")) {
					week.append("6,");
				}
				if(obj.getBoolean("sunday")) {
					week.append("7,");
				}
				Log.i(TAG, week.toString());
				vo = new LocationtypeVO();
				String etime = obj.getString("endTime");
				String stime = obj.getString("startTime");
				vo.setEtime(TimeUtil.parseTime(etime));
				vo.setStime(TimeUtil.parseTime(stime));
				vo.setType(obj.getString("typeName"));
				vo.setWeek(week.toString());
				vo.setInRate(obj.getInt("inRate"));
				vo.setOutRate(obj.getInt("outRate"));
			}
		} catch (Exception e) {
			LogUtil.info(e);
			vo = null;
		}
		return vo;
	}

	/**
	 * Reads a location service reply that has result and content members. Only an error value
	 * equal to the text 161 builds a LocationVO; any other value logs a message and returns null.
	 * A parse failure before that check also gives null, while one after it returns the partly
	 * filled VO.
	 */
	public static LocationVO json2LocationVO(String jsons) {
		LocationVO vo = null;
		try {
			JSONObject obj = new JSONObject(jsons);
			JSONObject objResult = obj.getJSONObject("result");
			JSONObject objContent = obj.getJSONObject("content");
			if (objResult.getString("error").equals("161")) {
				vo = new LocationVO();
				vo.setCreateTime(objResult.getString("time"));
				vo.setRadius(objContent.getInt("radius"));
				// The point's y coordinate is taken as latitude and x as longitude.
				vo.setLatitude(objContent.getJSONObject("point").getDouble("y"));
				vo.setLongitude(objContent.getJSONObject("point").getDouble("x"));
				vo.setAddress(objContent.getJSONObject("addr").getString("detail"));
			} else {
				Log.i(TAG, "定位返回结果为空");
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return vo;
	}

	/**
	 * Parses an attendance submit reply: the envelope's result, msg and isBacklogin, then server
	 * time, id and state from data. Text that is not JSON gives null, while a missing key later
	 * returns the VO filled up to that key.
	 */
	public static attResultVO getAttJSONObjectputVO(String str) {
		attResultVO vo = null;
		try {
			JSONObject obj = new JSONObject(str);
			vo = new attResultVO();
			vo.setResult(obj.getString("result"));
			vo.setMsg(obj.getString("msg"));
			vo.setBacklogin(obj.getBoolean("isBacklogin"));
			vo.setServer_time(obj.getJSONObject("data").getString("server_time"));
			vo.setServer_id(obj.getJSONObject("data").getLong("server_id"));
			vo.setState(obj.getJSONObject("data").getString("state"));
		} catch (Exception e) {
			LogUtil.info(e);
		}

		return vo;
	}

	/**
	 * Envelope-only variant for replies that carry no data member.
	 */
	public static attResultVO getAttCatchJSONObjectputVO(String str) {
		attResultVO vo = null;
		try {
			JSONObject obj = new JSONObject(str);
			vo = new attResultVO();
			vo.setResult(obj.getString("result"));
			vo.setMsg(obj.getString("msg"));
			vo.setBacklogin(obj.getBoolean("isBacklogin"));
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return vo;
	}

	/**
	 * Reads a work report submit reply, taking the server time from data.create_time.
	 */
	public static WorkReportedResultVO getWorkReportedResultJSONObjectputVO(
			String str) {
		WorkReportedResultVO vo = null;
		try {
			JSONObject obj = new JSONObject(str);
			vo = new WorkReportedResultVO();
			vo.setResult(obj.getString("result"));
			vo.setMsg(obj.getString("msg"));
			vo.setBacklogin(obj.getBoolean("isBacklogin"));
			vo.setServer_time(obj.getJSONObject("data")
					.getString("create_time"));
			vo.setServer_id(obj.getJSONObject("data").getLong("server_id"));
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return vo;
	}

	/**
	 * Like the work report reply, plus the stored image path from data.img_path.
	 */
	public static InformationCollectionResultVO getInformationcollectionResultJSONObjectputVO(
			String str) {
		InformationCollectionResultVO vo = null;
		try {
			JSONObject obj = new JSONObject(str);
			vo = new InformationCollectionResultVO();
			vo.setResult(obj.getString("result"));
			vo.setMsg(obj.getString("msg"));
			vo.setBacklogin(obj.getBoolean("isBacklogin"));
			vo.setServer_time(obj.getJSONObject("data")
					.getString("create_time"));
			vo.setServer_id(obj.getJSONObject("data").getLong("server_id"));
			vo.setServer_path(obj.getJSONObject("data").getString("img_path"));
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return vo;
	}

	/**
	 * Lists attendance days, each with clock-in and clock-out date, address, coordinates and
	 * status. Only the two flag contents are decoded.
	 */
	public static List<AttendanceVO> getAttendanceHistoryActivityJSONObjectputVO(
			String str) {
		List<AttendanceVO> list = new ArrayList<AttendanceVO>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray jarray = obj.getJSONArray("data");
			for (int i = 0; i < jarray.length(); ++i) {
				AttendanceVO vo = new AttendanceVO();
				JSONObject jobj = jarray.getJSONObject(i);
				vo.setServer_id(jobj.getLong("id"));
				vo.setCreateDate(jobj.getString("day"));
				vo.setUpDate(jobj.getString("upDate"));
				vo.setUpAddress(jobj.getString("upAddress"));
				vo.setUpLat(jobj.getDouble("upLat"));
				vo.setUpLng(jobj.getDouble("upLng"));
				vo.setUpStatus(jobj.getString("upSatatus"));
				vo.setUpFlagContent(Base64Util.getInstance().decode(
						jobj.getString("upFlagContent")));
				vo.setDownDate(jobj.getString("downDate"));
				vo.setDownAddress(jobj.getString("downAddress"));
				vo.setDownLat(jobj.getDouble("downLat"));
				vo.setDownLng(jobj.getDouble("downLng"));
				vo.setDownStatus(jobj.getString("downStatus"));
				vo.setDownFlagContent(Base64Util.getInstance().decode(
						jobj.getString("downFlagContent")));
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}

		return list;
	}

	/**
	 * Parses one work report found under the member named by attrName, together with its attached
	 * files. It returns null on any failure, unlike the list version below, which keeps the
	 * reports parsed before the failure.
	 */
	public static WorkReportedVO getWorkReportedJSONObjectputVO(String str,
			String attrName) {
		try {
			JSONObject obj = new JSONObject(str);
			WorkReportedVO vo = new WorkReportedVO();
			JSONObject jobj = obj.getJSONObject(attrName);
			vo.setServer_id(jobj.getLong("id"));
			vo.setUserName(jobj.getString("userName"));
			vo.setUserId(jobj.getLong("userId"));
			vo.setCreatedate(jobj.getString("createdate"));
			// markdate keeps only the yyyy-MM-dd part of createdate.
			vo.setMarkdate(TimeUtil.formatDate(jobj.getString("createdate"),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			vo.setWorklogdate(jobj.getString("worklogdate"));
			vo.setWorklogContent(Base64Util.getInstance().decode(
					jobj.getString("worklogContent")));
			vo.setWorklogTitle(Base64Util.getInstance().decode(
					jobj.getString("worklogTitle")));
			vo.setHandlerName(jobj.getString("handlerName"));
			vo.setHandlerId(jobj.getLong("handlerId"));
			vo.setHandleContent(Base64Util.getInstance().decode(
					jobj.getString("handleContent")));
			vo.setHandledate(jobj.getString("handledate"));
			vo.setLng(jobj.getDouble("lng"));
			vo.setLat(jobj.getDouble("lat"));
			vo.setAddress(Base64Util.getInstance().decode(
					jobj.getString("address")));
			vo.setFlag(1);
			JSONArray farray = jobj.getJSONArray("files");
			List<WorkReportedAddPhotoVO> flist = new ArrayList<WorkReportedAddPhotoVO>();
			for (int j = 0; j < farray.length(); ++j) {
				WorkReportedAddPhotoVO fVO = new WorkReportedAddPhotoVO();
				JSONObject fobj = farray.getJSONObject(j);
				fVO.setServer_id(fobj.getLong("id"));
				fVO.setFileName(fobj.getString("fileName"));
				fVO.setFileType(fobj.getString("fileType"));
				fVO.setFileRemark(Base64Util.getInstance().decode(
						fobj.getString("fileRemark")));
				flist.add(fVO);
			}
			vo.setFile(flist);

			return vo;
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return null;
	}

	/**
	 * Lists work reports from the data array, using the same field mapping as the single-report
	 * parser above.
	 */
	public static List<WorkReportedVO> getWorkReportedJSONObjectputVO(String str) {
		List<WorkReportedVO> list = new ArrayList<WorkReportedVO>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray jarray = obj.getJSONArray("data");
			for (int i = 0; i < jarray.length(); ++i) {
				WorkReportedVO vo = new WorkReportedVO();
				JSONObject jobj = jarray.getJSONObject(i);
				vo.setServer_id(jobj.getLong("id"));
				vo.setUserName(jobj.getString("userName"));
				vo.setUserId(jobj.getLong("userId"));
				vo.setCreatedate(jobj.getString("createdate"));
				vo.setMarkdate(TimeUtil.formatDate(jobj.getString("createdate"),
						"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setWorklogdate(jobj.getString("worklogdate"));
				vo.setWorklogContent(Base64Util.getInstance().decode(
						jobj.getString("worklogContent")));
				vo.setWorklogTitle(Base64Util.getInstance().decode(
						jobj.getString("worklogTitle")));
				vo.setHandlerName(jobj.getString("handlerName"));
				vo.setHandlerId(jobj.getLong("handlerId"));
				vo.setHandleContent(Base64Util.getInstance().decode(
						jobj.getString("handleContent")));
				vo.setHandledate(jobj.getString("handledate"));
				vo.setLng(jobj.getDouble("lng"));
				vo.setLat(jobj.getDouble("lat"));
				vo.setAddress(Base64Util.getInstance().decode(
						jobj.getString("address")));
				vo.setFlag(1);
				JSONArray farray = jobj.getJSONArray("files");
				List<WorkReportedAddPhotoVO> flist = new ArrayList<WorkReportedAddPhotoVO>();
				for (int j = 0; j < farray.length(); ++j) {
					WorkReportedAddPhotoVO fVO = new WorkReportedAddPhotoVO();
					JSONObject fobj = farray.getJSONObject(j);
					fVO.setServer_id(fobj.getLong("id"));
					fVO.setFileName(fobj.getString("fileName"));
					fVO.setFileType(fobj.getString("fileType"));
					fVO.setFileRemark(Base64Util.getInstance().decode(
							fobj.getString("fileRemark")));
					flist.add(fVO);
				}
				vo.setFile(flist);
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return list;
	}

	/**
	 * Flattens the two arrays under data, my and ot, into one list, with all my entries first and
	 * then all ot entries. Nothing marks which array an entry came from. Both arrays are fetched
	 * before either loop runs, so a missing ot returns an empty list even when my is valid.
	 */
	public static List<InformationCollectionVO> getInformationCollectionJSONObjectputVO(
			String str) {
		List<InformationCollectionVO> list = new ArrayList<InformationCollectionVO>();
		try {
			JSONObject obj = new JSONObject(str);

			// data is an object that holds the two arrays, not an array itself.
			JSONObject array = obj.getJSONObject("data");
			JSONArray myarray = array.getJSONArray("my");
			JSONArray otarray = array.getJSONArray("ot");
			for (int i = 0; i < myarray.length(); ++i) {
				InformationCollectionVO vo = new InformationCollectionVO();
				JSONObject jobj = myarray.getJSONObject(i);
				vo.setServer_id(jobj.getLong("id"));
				vo.setCreatedate(jobj.getString("createdate"));
				vo.setMarkdate(TimeUtil.formatDate(jobj.getString("createdate"),
						"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setContent(Base64Util.getInstance().decode(jobj.getString("content")));
				vo.setTitle(Base64Util.getInstance().decode(jobj.getString("title")));
				vo.setAddress(Base64Util.getInstance().decode(
						jobj.getString("address")));
				vo.setUserName(jobj.getString("userName"));
				vo.setUserId(jobj.getLong("userId"));
				vo.setFlag(1);
				JSONArray farray = jobj.getJSONArray("files");
				List<InformationCollectionAccessoriesFileVO> flist = new ArrayList<InformationCollectionAccessoriesFileVO>();
				for (int j = 0; j < farray.length(); ++j) {
					InformationCollectionAccessoriesFileVO fVO = new InformationCollectionAccessoriesFileVO();
					JSONObject fobj = farray.getJSONObject(j);
					fVO.setServer_id(fobj.getLong("id"));
					fVO.setFileName(fobj.getString("fileName"));
					fVO.setFileType(fobj.getString("fileType"));
					fVO.setFileRemark(Base64Util.getInstance().decode(
							fobj.getString("fileRemark")));
					flist.add(fVO);
				}
				vo.setFile(flist);
				list.add(vo);
			}
			for (int i = 0; i < otarray.length(); ++i) {
				InformationCollectionVO vo = new InformationCollectionVO();
				JSONObject jobj = otarray.getJSONObject(i);
				vo.setServer_id(jobj.getLong("id"));
				vo.setCreatedate(jobj.getString("createdate"));
				vo.setMarkdate(TimeUtil.formatDate(jobj.getString("createdate"),
						"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				vo.setContent(Base64Util.getInstance().decode(jobj.getString("content")));
				vo.setTitle(Base64Util.getInstance().decode(jobj.getString("title")));
				vo.setAddress(Base64Util.getInstance().decode(
						jobj.getString("address")));
				vo.setUserName(jobj.getString("userName"));
				vo.setUserId(jobj.getLong("userId"));
				vo.setFlag(1);
				JSONArray farray = jobj.getJSONArray("files");
				List<InformationCollectionAccessoriesFileVO> flist = new ArrayList<InformationCollectionAccessoriesFileVO>();
				for (int j = 0; j < farray.length(); ++j) {
					InformationCollectionAccessoriesFileVO fVO = new InformationCollectionAccessoriesFileVO();
					JSONObject fobj = farray.getJSONObject(j);
					fVO.setServer_id(fobj.getLong("id"));
					fVO.setFileName(fobj.getString("fileName"));
					fVO.setFileType(fobj.getString("fileType"));
					fVO.setFileRemark(Base64Util.getInstance().decode(
							fobj.getString("fileRemark")));
					flist.add(fVO);
				}
				vo.setFile(flist);
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return list;
	}

	/**
	 * Reads a customer save reply: the envelope fields, plus server time, id, pinyin name and
	 * coordinates from data.
	 */
	public static CustomerResultVO getCustomerResultJSONObjectputVO(String str) {
		CustomerResultVO vo = null;
		try {
			JSONObject obj = new JSONObject(str);
			vo = new CustomerResultVO();
			vo.setResult(obj.getString("result"));
			vo.setMsg(obj.getString("msg"));
			vo.setBacklogin(obj.getBoolean("isBacklogin"));
			vo.setServer_time(obj.getJSONObject("data").getString("server_time"));
			vo.setServer_id(obj.getJSONObject("data").getLong("server_id"));
			vo.setNamePinyin(obj.getJSONObject("data").getString("namePinyin"));
			vo.setLng(obj.getJSONObject("data").getDouble("lng"));
			vo.setLat(obj.getJSONObject("data").getDouble("lat"));
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return vo;
	}

	/**
	 * Parses one page of customers with their shares, contacts and visits, plus the paging numbers
	 * dataCount, pageCount and pageNumber. The list and the counts are stored only after the loop,
	 * so any failure returns a CustomerManagementVO with neither set.
	 */
	public static CustomerManagementVO getCustomerJSONObjectputVO(String str) {
		CustomerManagementVO customerManagement = new CustomerManagementVO();
		List<CustomerVO> list = new ArrayList<CustomerVO>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONObject rootData = obj.getJSONObject("data");
			JSONArray jarray = rootData.getJSONArray("data");
			for (int i = 0; i < jarray.length(); ++i) {
				CustomerVO vo = new CustomerVO();
				JSONObject jobj = jarray.getJSONObject(i);
				vo.setId(jobj.getLong("id"));
				// The same server id fills both id and server_id.
				vo.setServer_id(jobj.getLong("id"));
				vo.setTop_img(Base64Util.getInstance().decode(
						jobj.getString("topImg")));
				vo.setName(Base64Util.getInstance().decode(jobj.getString("name")));
				vo.setName_pinyin(jobj.getString("namePinyin"));
				vo.setTelphone(Base64Util.getInstance().decode(
						jobj.getString("telphone")));
				vo.setAddress(Base64Util.getInstance().decode(
						jobj.getString("address")));
				vo.setZipcode(Base64Util.getInstance().decode(
						jobj.getString("zipcode")));
				vo.setProvince(Base64Util.getInstance().decode(
						jobj.getString("province")));
				vo.setCity(Base64Util.getInstance().decode(jobj.getString("city")));
				vo.setCounty(Base64Util.getInstance().decode(jobj.getString("county")));
				vo.setIndustry(Base64Util.getInstance().decode(
						jobj.getString("industry")));
				vo.setLng(jobj.getDouble("lng"));
				vo.setLat(jobj.getDouble("lat"));
				vo.setUser_name(Base64Util.getInstance().decode(
						jobj.getString("userName")));
				vo.setUser_id(jobj.getLong("userId"));
				vo.setCreate_date(jobj.getString("createtime"));
				// is_share is the inverse of isSelf: 0 for the user's own customer, 1 otherwise.
				vo.setIs_share(jobj.getBoolean("isSelf") ? 0 : 1);
				vo.setWebsite(Base64Util.getInstance().decode(
						jobj.getString("website")));
				vo.setFoxphone(Base64Util.getInstance().decode(
						jobj.getString("foxphone")));
				vo.setRemark(Base64Util.getInstance().decode(jobj.getString("remark")));
				// level and trackMode are optional and default to empty strings.
				if (jobj.has("level")) {
					vo.setLevel(Base64Util.getInstance().decode(jobj.getString("level")));
				} else {
					vo.setLevel("");
				}
				if (jobj.has("trackMode")) {
					vo.setTrackMode(Base64Util.getInstance().decode(jobj.getString("trackMode")));
				} else {
					vo.setTrackMode("");
				}
				// Each customer must carry the cuservo, linkmans and vcontentvo arrays; a missing
				// one ends parsing for the whole page.
				JSONArray shareArray = jobj.getJSONArray("cuservo");
				List<CustomerShareRecordVO> shareList = new ArrayList<CustomerShareRecordVO>();
				for (int j = 0; j < shareArray.length(); ++j) {
					CustomerShareRecordVO shareVO = new CustomerShareRecordVO();
					JSONObject shareObj = shareArray.getJSONObject(j);
					shareVO.setServer_id(shareObj.getLong("id"));
					shareVO.setCustom_id(vo.getServer_id());
					shareVO.setUser_id(shareObj.getLong("userId"));
					shareVO.setUser_name(Base64Util.getInstance().decode(
							shareObj.getString("userName")));
					// is_oneself follows isSelf directly, 1 when true, which is the opposite
					// encoding to is_share above.
					shareVO.setIs_oneself(shareObj.getBoolean("isSelf") ? 1 : 0);
					shareList.add(shareVO);
				}
				JSONArray contactArray = jobj.getJSONArray("linkmans");
				List<CustomerContactVO> contactList = new ArrayList<CustomerContactVO>();
				for (int j = 0; j < contactArray.length(); ++j) {
					CustomerContactVO shareVO = new CustomerContactVO();
					JSONObject contactObj = contactArray.getJSONObject(j);
					shareVO.setServer_id(contactObj.getLong("id"));
					shareVO.setName(Base64Util.getInstance().decode(contactObj.getString("name")));
					shareVO.setNamePinyin(Base64Util.getInstance().decode(contactObj.getString("namePinyin")));
					shareVO.setOfficeTelphone(Base64Util.getInstance().decode(contactObj.getString("officeTelphone")));
					shareVO.setMobile(Base64Util.getInstance().decode(contactObj.getString("mobile")));
					shareVO.setPosition(Base64Util.getInstance().decode(contactObj.getString("position")));
					shareVO.setDept(Base64Util.getInstance().decode(contactObj.getString("dept")));
					shareVO.setCustomId(contactObj.getLong("customId"));
					shareVO.setUserId(contactObj.getLong("userId"));
					// The contact's userName is kept raw, while the other contact text fields are
					// decoded.
					shareVO.setUserName(contactObj.getString("userName"));
					shareVO.setCreateDate(contactObj.getString("createDate"));
					shareVO.setEmail(Base64Util.getInstance().decode(contactObj.getString("email")));
					shareVO.setRemark(Base64Util.getInstance().decode(contactObj.getString("remark")));
					shareVO.setBirthday(Base64Util.getInstance().decode(contactObj.getString("birthday")));
					contactList.add(shareVO);
				}
				JSONArray visitArray = jobj.getJSONArray("vcontentvo");
				List<VisitVO> visitList = new ArrayList<VisitVO>();
				for (int j = 0; j < visitArray.length(); ++j) {
					VisitVO visitVO = new VisitVO();
					JSONObject visitObj = visitArray.getJSONObject(j);
					visitVO.setServer_id(visitObj.getLong("id"));
					visitVO.setCustomId(visitObj.getLong("customId"));
					visitVO.setUserId(visitObj.getLong("userId"));
					visitVO.setUserName(Base64Util.getInstance().decode(visitObj.getString("userName")));
					visitVO.setCreateDate(visitObj.getString("createtime"));
					visitVO.setLinkmanId(visitObj.getLong("linkmanId"));
					visitVO.setLinkmanName(Base64Util.getInstance().decode(visitObj.getString("linkmanName")));
					visitVO.setVisitContent(Base64Util.getInstance().decode(visitObj.getString("content")));
					visitList.add(visitVO);
				}
				vo.setCustomerShareRecordList(shareList);
				vo.setCustomerContactList(contactList);
				vo.setVisitList(visitList);
				list.add(vo);
			}
			customerManagement.setCustomerList(list);
			customerManagement.setCount(rootData.getInt("dataCount"));
			customerManagement.setCountPage(rootData.getInt("pageCount"));
			customerManagement.setCurrentPage(rootData.getInt("pageNumber"));
			return customerManagement;
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return customerManagement;
	}

	/**
	 * Parses one page of sales reports, each with its product lines. A product carries only an
	 * amount, a decoded model and a decoded name. As with customers, a failure leaves the list and
	 * the paging numbers unset.
	 */
	public static SalesVO getSalesReportingJSONObjectputVO(String str) {
		SalesVO salesVO = new SalesVO();
		List<SalesReportingVO> salesList = new ArrayList<SalesReportingVO>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONObject rootData = obj.getJSONObject("data");
			JSONArray jarray = rootData.getJSONArray("data");
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject salesJson = jarray.getJSONObject(i);
				SalesReportingVO vo = new SalesReportingVO();
				vo.setId(salesJson.getLong("id"));
				vo.setPassStatus(salesJson.getString("passStatus"));
				vo.setRemark(Base64Util.getInstance().decode(salesJson.getString("remark")));
				vo.setCustomName(Base64Util.getInstance().decode(salesJson.getString("customName")));
				vo.setSellDate(salesJson.getString("sellDate"));
				JSONArray productArr = salesJson.getJSONArray("products");
				List<ProductVO> productList = new ArrayList<ProductVO>();
				for (int j = 0; j < productArr.length(); ++j) {
					JSONObject productJson = productArr.getJSONObject(j);
					ProductVO productVO = new ProductVO();
					productVO.setNumber(productJson.getInt("amount"));
					productVO.setModel(Base64Util.getInstance().decode(productJson.getString("productModel")));
					productVO.setName(Base64Util.getInstance().decode(productJson.getString("productName")));
					productList.add(productVO);
				}
				vo.setProducts(productList);
				salesList.add(vo);
			}
			salesVO.setSalesreportingList(salesList);
			salesVO.setCount(rootData.getInt("dataCount"));
			salesVO.setCountPage(rootData.getInt("pageCount"));
			salesVO.setCurrentPage(rootData.getInt("pageNumber"));
			return salesVO;
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return salesVO;
	}

	/**
	 * Parses one page of orders into the same SalesVO shape. The order date fills sellDate, and
	 * the products come from the list member.
	 */
	public static SalesVO getOrderJSONObjectputVO(String str) {
		SalesVO salesVO = new SalesVO();
		List<SalesReportingVO> salesList = new ArrayList<SalesReportingVO>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONObject rootData = obj.getJSONObject("data");
			JSONArray jarray = rootData.getJSONArray("data");
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject salesJson = jarray.getJSONObject(i);
				SalesReportingVO vo = new SalesReportingVO();
				vo.setId(salesJson.getLong("id"));
				// passStatus is D while the order is not yet disposed, and an empty string once it
				// is.
				vo.setPassStatus(!salesJson.getBoolean("isDispose") ? "D" : "");
				vo.setRemark(Base64Util.getInstance().decode(salesJson.getString("remark")));
				vo.setCustomName(Base64Util.getInstance().decode(salesJson.getString("customName")));
				vo.setSellDate(salesJson.getString("orderDate"));
				vo.setDisposeDate(salesJson.getString("disposeDate"));
				vo.setDisposeContent(Base64Util.getInstance().decode(salesJson.getString("disposeContent")));
				JSONArray productArr = salesJson.getJSONArray("list");
				List<ProductVO> productList = new ArrayList<ProductVO>();
				for (int j = 0; j < productArr.length(); ++j) {
					JSONObject productJson = productArr.getJSONObject(j);
					ProductVO productVO = new ProductVO();
					productVO.setNumber(productJson.getInt("amount"));
					productVO.setModel(Base64Util.getInstance().decode(productJson.getString("productModel")));
					productVO.setName(Base64Util.getInstance().decode(productJson.getString("productName")));
					productList.add(productVO);
				}
				vo.setProducts(productList);
				salesList.add(vo);
			}
			salesVO.setSalesreportingList(salesList);
			salesVO.setCount(rootData.getInt("dataCount"));
			salesVO.setCountPage(rootData.getInt("pageCount"));
			salesVO.setCurrentPage(rootData.getInt("pageNumber"));
			return salesVO;
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return salesVO;
	}

	/**
	 * Parses a single customer from data, with the same field and nested-list mapping as
	 * getCustomerJSONObjectputVO but without is_share. A failure returns the VO filled up to that
	 * point.
	 */
	public static CustomerVO getCustomerJSONObjectputCustomerVO(String str) {
		CustomerVO vo = new CustomerVO();
		try {
			JSONObject obj = new JSONObject(str);
			JSONObject rootData = obj.getJSONObject("data");
				vo.setId(rootData.getLong("id"));
				vo.setServer_id(rootData.getLong("id"));
				vo.setTop_img(Base64Util.getInstance().decode(rootData.getString("topImg")));
				vo.setName(Base64Util.getInstance().decode(rootData.getString("name")));
				vo.setName_pinyin(rootData.getString("namePinyin"));
				vo.setTelphone(Base64Util.getInstance().decode(rootData.getString("telphone")));
				vo.setAddress(Base64Util.getInstance().decode(rootData.getString("address")));
				vo.setZipcode(Base64Util.getInstance().decode(rootData.getString("zipcode")));
				vo.setProvince(Base64Util.getInstance().decode(rootData.getString("province")));
				vo.setCity(Base64Util.getInstance().decode(rootData.getString("city")));
				vo.setCounty(Base64Util.getInstance().decode(rootData.getString("county")));
				vo.setIndustry(Base64Util.getInstance().decode(rootData.getString("industry")));
				vo.setLng(rootData.getDouble("lng"));
				vo.setLat(rootData.getDouble("lat"));
				vo.setUser_name(Base64Util.getInstance().decode(rootData.getString("userName")));
				vo.setUser_id(rootData.getLong("userId"));
				vo.setCreate_date(rootData.getString("createtime"));
				vo.setWebsite(Base64Util.getInstance().decode(rootData.getString("website")));
				vo.setFoxphone(Base64Util.getInstance().decode(rootData.getString("foxphone")));
				vo.setRemark(Base64Util.getInstance().decode(rootData.getString("remark")));
				if (rootData.has("level")) {
					vo.setLevel(Base64Util.getInstance().decode(rootData.getString("level")));
				} else {
					vo.setLevel("");
				}
				if (rootData.has("trackMode")) {
					vo.setTrackMode(Base64Util.getInstance().decode(rootData.getString("trackMode")));
				} else {
					vo.setTrackMode("");
				}
				JSONArray shareArray = rootData.getJSONArray("cuservo");
				List<CustomerShareRecordVO> shareList = new ArrayList<CustomerShareRecordVO>();
				for (int j = 0; j < shareArray.length(); ++j) {
					CustomerShareRecordVO shareVO = new CustomerShareRecordVO();
					JSONObject shareObj = shareArray.getJSONObject(j);
					shareVO.setServer_id(shareObj.getLong("id"));
					shareVO.setCustom_id(vo.getServer_id());
					shareVO.setUser_id(shareObj.getLong("userId"));
					shareVO.setUser_name(Base64Util.getInstance().decode(shareObj.getString("userName")));
					shareVO.setIs_oneself(shareObj.getBoolean("isSelf") ? 1 : 0);
					shareList.add(shareVO);
				}
				JSONArray contactArray = rootData.getJSONArray("linkmans");
				List<CustomerContactVO> contactList = new ArrayList<CustomerContactVO>();
				for (int j = 0; j < contactArray.length(); ++j) {
					CustomerContactVO shareVO = new CustomerContactVO();
					JSONObject contactObj = contactArray.getJSONObject(j);
					shareVO.setServer_id(contactObj.getLong("id"));
					shareVO.setName(Base64Util.getInstance().decode(contactObj.getString("name")));
					shareVO.setNamePinyin(Base64Util.getInstance().decode(contactObj.getString("namePinyin")));
					shareVO.setOfficeTelphone(Base64Util.getInstance().decode(contactObj.getString("officeTelphone")));
					shareVO.setMobile(Base64Util.getInstance().decode(contactObj.getString("mobile")));
					shareVO.setPosition(Base64Util.getInstance().decode(contactObj.getString("position")));
					shareVO.setDept(Base64Util.getInstance().decode(contactObj.getString("dept")));
					shareVO.setCustomId(contactObj.getLong("customId"));
					shareVO.setUserId(contactObj.getLong("userId"));
					shareVO.setUserName(contactObj.getString("userName"));
					shareVO.setCreateDate(contactObj.getString("createDate"));
					shareVO.setEmail(Base64Util.getInstance().decode(contactObj.getString("email")));
					shareVO.setRemark(Base64Util.getInstance().decode(contactObj.getString("remark")));
					shareVO.setBirthday(Base64Util.getInstance().decode(contactObj.getString("birthday")));
					contactList.add(shareVO);
				}
				JSONArray visitArray = rootData.getJSONArray("vcontentvo");
				List<VisitVO> visitList = new ArrayList<VisitVO>();
				for (int j = 0; j < visitArray.length(); ++j) {
					VisitVO visitVO = new VisitVO();
					JSONObject visitObj = visitArray.getJSONObject(j);
					visitVO.setServer_id(visitObj.getLong("id"));
					visitVO.setCustomId(visitObj.getLong("customId"));
					visitVO.setUserId(visitObj.getLong("userId"));
					visitVO.setUserName(Base64Util.getInstance().decode(visitObj.getString("userName")));
					visitVO.setCreateDate(visitObj.getString("createtime"));
					visitVO.setLinkmanId(visitObj.getLong("linkmanId"));
					visitVO.setLinkmanName(Base64Util.getInstance().decode(visitObj.getString("linkmanName")));
					visitVO.setVisitContent(Base64Util.getInstance().decode(visitObj.getString("content")));
					visitList.add(visitVO);
				}
				vo.setCustomerShareRecordList(shareList);
				vo.setCustomerContactList(contactList);
				vo.setVisitList(visitList);
			return vo;
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return vo;
	}

	/**
	 * Lists stores. Every text field is decoded, and viewImages is stored as one decoded string.
	 */
	public static List<StoreManageVO> getStoreManageJSONObjectputVO(String str) {
		List<StoreManageVO> list = new ArrayList<StoreManageVO>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray jarray = obj.getJSONArray("data");
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject storeManageOjbect = jarray.getJSONObject(i);
				StoreManageVO vo = new StoreManageVO();
				vo.setId(storeManageOjbect.getLong("id"));
				vo.setName(Base64Util.getInstance().decode(storeManageOjbect.getString("name")));
				vo.setAddress(Base64Util.getInstance().decode(storeManageOjbect.getString("address")));
				vo.setTelphone(Base64Util.getInstance().decode(storeManageOjbect.getString("telphone")));
				vo.setType(Base64Util.getInstance().decode(storeManageOjbect.getString("type")));
				vo.setLinkman(Base64Util.getInstance().decode(storeManageOjbect.getString("linkman")));
				vo.setLinkphone(Base64Util.getInstance().decode(storeManageOjbect.getString("linkphone")));
				vo.setLng(storeManageOjbect.getDouble("lng"));
				vo.setLat(storeManageOjbect.getDouble("lat"));
				vo.setViewImages(Base64Util.getInstance().decode(
						storeManageOjbect.getString("viewImages")));
				vo.setUserId(storeManageOjbect.getLong("userId"));
				vo.setUserName(Base64Util.getInstance().decode(
						storeManageOjbect.getString("userName")));
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return list;
	}

	/**
	 * Lists routes with their shops, taken from each route's datas member. A shop has its own id,
	 * the linked shop id and a decoded shop name.
	 */
	public static List<LineVO> getLineJSONObjectputVO(String str) {
		List<LineVO> list = new ArrayList<LineVO>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray jarray = obj.getJSONArray("data");
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject lineOjbect = jarray.getJSONObject(i);
				LineVO vo = new LineVO();
				vo.setId(lineOjbect.getLong("id"));
				vo.setName(Base64Util.getInstance().decode(lineOjbect.getString("name")));
				vo.setArea(Base64Util.getInstance().decode(lineOjbect.getString("area")));
				JSONArray shops = lineOjbect.getJSONArray("datas");
				List<ShopVO> shopList = new ArrayList<ShopVO>();
				for (int j = 0; j < shops.length(); ++j) {
					JSONObject shop = shops.getJSONObject(j);
					ShopVO shopVO = new ShopVO();
					shopVO.setId(shop.getLong("id"));
					shopVO.setShopsId(shop.getLong("shopsId"));
					shopVO.setShopsName(Base64Util.getInstance().decode(shop.getString("shopsName")));
					shopList.add(shopVO);
				}
				vo.setShoplist(shopList);
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return list;
	}

}
