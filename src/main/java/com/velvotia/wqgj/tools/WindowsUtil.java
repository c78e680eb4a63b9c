/*
 * Centralises screen navigation for the app. Each method builds an explicit Intent for one
 * activity class, packs any arguments into extras under fixed string keys, and starts that
 * activity from the caller's Context. The keys written here are a contract with the target
 * activities, which must read the same names with the same types. Callers reach the methods
 * through the shared instance from getInstance, and the class keeps no other state. The two logout
 * helpers also reset the user stored in Setting before returning to the login screen.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvotia.wqgj.activity.AboutUsActivity;
import com.velvotia.wqgj.activity.ActivityReportActivity;
import com.velvotia.wqgj.activity.AddressBookActivity;
import com.velvotia.wqgj.activity.AgreementActivity;
import com.velvotia.wqgj.activity.ApplyActivity;
import com.velvotia.wqgj.activity.ApplyAddActivity;
import com.velvotia.wqgj.activity.ApplyHistoryActivity;
import com.velvotia.wqgj.activity.ApplyPendingActivity;
import com.velvotia.wqgj.activity.ApprovalWorkReportedActivity;
import com.velvotia.wqgj.activity.AptActivity;
import com.velvotia.wqgj.activity.AptNewOneActivity;
import com.velvotia.wqgj.activity.AptNewTwoActivity;
import com.velvotia.wqgj.activity.AptdetailActivity;
import com.velvotia.wqgj.activity.AptfilterActivity;
import com.velvotia.wqgj.activity.AttendanceActivity;
import com.velvotia.wqgj.activity.AttendanceHistoryActivity;
import com.velvotia.wqgj.activity.BaseMainActivity;
import com.velvotia.wqgj.activity.BizversionSelectActivity;
import com.velvotia.wqgj.activity.ChangePasswordActivity;
import com.velvotia.wqgj.activity.ChatActivity;
import com.velvotia.wqgj.activity.CitySelectActivity;
import com.velvotia.wqgj.activity.CommonSiteActivity;
import com.velvotia.wqgj.activity.CompanyRegisterOneActivity;
import com.velvotia.wqgj.activity.CompanyRegisterTwoActivity;
import com.velvotia.wqgj.activity.ContactSelectActivity;
import com.velvotia.wqgj.activity.CustomerActivity;
import com.velvotia.wqgj.activity.CustomerAddActivity;
import com.velvotia.wqgj.activity.CustomerContactActivity;
import com.velvotia.wqgj.activity.CustomerContactAddActivity;
import com.velvotia.wqgj.activity.CustomerDetailedActivity;
import com.velvotia.wqgj.activity.DGMainActivity;
import com.velvotia.wqgj.activity.DailylogActivity;
import com.velvotia.wqgj.activity.DailylogDayDetailActivity;
import com.velvotia.wqgj.activity.DailylogaddActivity;
import com.velvotia.wqgj.activity.DailylogpageActivity;
import com.velvotia.wqgj.activity.DailylogshopDetailActivity;
import com.velvotia.wqgj.activity.DailylogshopsActivity;
import com.velvotia.wqgj.activity.DailyloguploadActivity;
import com.velvotia.wqgj.activity.DailylogwriteActivity;
import com.velvotia.wqgj.activity.FeedbackActivity;
import com.velvotia.wqgj.activity.InformationCollectionMainActivity;
import com.velvotia.wqgj.activity.InformationcollectionActivity;
import com.velvotia.wqgj.activity.InformationcollectionAdd2Activity;
import com.velvotia.wqgj.activity.InitdataActivity;
import com.velvotia.wqgj.activity.LabelPoiActivity;
import com.velvotia.wqgj.activity.LabelPoiListActivity;
import com.velvotia.wqgj.activity.LabelPoiSelectActivity;
import com.velvotia.wqgj.activity.LibraryActivity;
import com.velvotia.wqgj.activity.LocatemapActivity;
import com.velvotia.wqgj.activity.LocationQueryListActivity;
import com.velvotia.wqgj.activity.LocationQueryMapActivity;
import com.velvotia.wqgj.activity.LoginActivity;
import com.velvotia.wqgj.activity.LoginfoActivity;
import com.velvotia.wqgj.activity.MainActivity;
import com.velvotia.wqgj.activity.MessageGroupActivity;
import com.velvotia.wqgj.activity.MyRouteActivity;
import com.velvotia.wqgj.activity.MyRouteDetailedActivity;
import com.velvotia.wqgj.activity.MyinfoActivity;
import com.velvotia.wqgj.activity.NoticeActivity;
import com.velvotia.wqgj.activity.NoticeListActivity;
import com.velvotia.wqgj.activity.NoticereplysubmitActivity;
import com.velvotia.wqgj.activity.NotifySendActivity;
import com.velvotia.wqgj.activity.NotifydetailActivity;
import com.velvotia.wqgj.activity.OrderAddActivity;
import com.velvotia.wqgj.activity.OrderDetailedActivity;
import com.velvotia.wqgj.activity.OrderHistoryActivity;
import com.velvotia.wqgj.activity.OrderMainActivity;
import com.velvotia.wqgj.activity.PlayAudioActivity;
import com.velvotia.wqgj.activity.PlayVideoActivity;
import com.velvotia.wqgj.activity.ProductDetailedActivity;
import com.velvotia.wqgj.activity.ProductManageActivity;
import com.velvotia.wqgj.activity.PromotionDetailActivity;
import com.velvotia.wqgj.activity.PromotionHistoryActivity;
import com.velvotia.wqgj.activity.PromotionMainActivity;
import com.velvotia.wqgj.activity.RegWriteLinkinfoActivity;
import com.velvotia.wqgj.activity.RegisterActivity;
import com.velvotia.wqgj.activity.RegisterAddcompanyActivity;
import com.velvotia.wqgj.activity.RegisterTypeActivity;
import com.velvotia.wqgj.activity.RegvalidCompanyActivity;
import com.velvotia.wqgj.activity.RegvalidMobileActivity;
import com.velvotia.wqgj.activity.RoundPoiActivity;
import com.velvotia.wqgj.activity.RoundPoiListActivity;
import com.velvotia.wqgj.activity.SHMainActivity;
import com.velvotia.wqgj.activity.SalesProductSelectActivity;
import com.velvotia.wqgj.activity.SalesReportingActivity;
import com.velvotia.wqgj.activity.SalesReportingDetailedActivity;
import com.velvotia.wqgj.activity.SalesReportingHistoryActivity;
import com.velvotia.wqgj.activity.SalesReportingMainActivity;
import com.velvotia.wqgj.activity.ScheduleManagementActivity;
import com.velvotia.wqgj.activity.SearchUserDailylogActivity;
import com.velvotia.wqgj.activity.SettingActivity;
import com.velvotia.wqgj.activity.ShowFileActivity;
import com.velvotia.wqgj.activity.ShowImageActivity;
import com.velvotia.wqgj.activity.ShowPhotoActivity;
import com.velvotia.wqgj.activity.SignActivity;
import com.velvotia.wqgj.activity.SignVisitActivity;
import com.velvotia.wqgj.activity.StatisticsActivity;
import com.velvotia.wqgj.activity.StoreManageActivity;
import com.velvotia.wqgj.activity.StoreManageAddActivity;
import com.velvotia.wqgj.activity.StoreManageDetailedActivity;
import com.velvotia.wqgj.activity.SubordinateActivity;
import com.velvotia.wqgj.activity.SynchronizationActivity;
import com.velvotia.wqgj.activity.VisitActivity;
import com.velvotia.wqgj.activity.VisitAddActivity;
import com.velvotia.wqgj.activity.VisitAddOneActivity;
import com.velvotia.wqgj.activity.VisitAddSecondActivity;
import com.velvotia.wqgj.activity.VisitDetailActivity;
import com.velvotia.wqgj.activity.VisitFinishedActivity;
import com.velvotia.wqgj.activity.VisitPendingActivity;
import com.velvotia.wqgj.activity.VisitSignActivity;
import com.velvotia.wqgj.activity.WebViewActivity;
import com.velvotia.wqgj.activity.WeeklogDetailActivity;
import com.velvotia.wqgj.activity.WeeklogHistoryActivity;
import com.velvotia.wqgj.activity.WeeklogMainActivity;
import com.velvotia.wqgj.activity.WeeklyPlanFirstStepActivity;
import com.velvotia.wqgj.activity.WeeklyPlanSecondStepActivity;
import com.velvotia.wqgj.activity.WikiStudyActivity;
import com.velvotia.wqgj.activity.WorkReportedActivity;
import com.velvotia.wqgj.activity.WorkReportedAddActivity;
import com.velvotia.wqgj.activity.WorkReportedMainActivity;
import com.velvotia.wqgj.activity.WorkTaskActivity;
import com.velvotia.wqgj.activity.WorkTaskAddActivity;
import com.velvotia.wqgj.activity.WorkTaskListActivity;
import com.velvotia.wqgj.activity.XDMainActivity;
import com.velvotia.wqgj.activity.XSMainActivity;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.alarm.DeskClockMainActivity;
import com.velvotia.wqgj.vo.DailygroupVO;
import com.velvotia.wqgj.vo.DailylogShopVO;
import com.velvotia.wqgj.vo.LineVO;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.LoginVO;
import com.velvotia.wqgj.vo.NotificationVO;
import com.velvotia.wqgj.vo.PoiVO;
import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.vo.SalesReportingVO;
import com.velvotia.wqgj.vo.StoreManageVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/*窗口工具类*/
public class WindowsUtil {
	
	/**
	 * The single shared instance. It is created on the first getInstance call and reused after
	 * that for the life of the process.
	 */
	private static WindowsUtil windowsUtil;
	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * instances. The instance has no fields, so it only serves as a handle to the navigation
	 * methods.
	 */
	public synchronized static WindowsUtil getInstance(){
		if(windowsUtil==null)   
			windowsUtil=new WindowsUtil();   
		return windowsUtil;
	}
	
	public void goAptNewTwoActivity(Context ctx,Long aptypeId,Boolean isUrgent){
		// aptypeId and isUrgent are boxed types, but putLong and putBoolean take primitives.
		// Passing null for either throws NullPointerException during auto-unboxing, before any
		// screen starts.
		Intent i = new Intent(ctx,AptNewTwoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("apt_type_id", aptypeId);
		bundle.putBoolean("is_urgent",isUrgent);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}
	
	public void goAptdetailActivity(Context ctx,Long aptId){
		// aptId is unboxed by putLong, so it must not be null. The detail screen has to read it
		// back under apt_id.
		Intent i = new Intent(ctx,AptdetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("apt_id", aptId);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}
	public void goAptNewOneActivity(Context ctx){
		// Starts the first step of creating an apt with no extras. The second step is opened
		// separately through goAptNewTwoActivity with a type id and an urgency flag.
		Intent i = new Intent(ctx,AptNewOneActivity.class);
		ctx.startActivity(i);
	}
	public void goAptActivity(Context ctx)
	{
		Intent i = new Intent(ctx,AptActivity.class);
		ctx.startActivity(i);
	}

	public void goAptfilterActivity(Context ctx,Long aptypeId,String state,String isUrgent){
		// Unlike goAptNewTwoActivity, the state and urgency filters travel as strings, so null
		// values are stored as they are. Only aptypeId is unboxed here and must be non-null.
		Intent i = new Intent(ctx,AptfilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("apt_type_id", aptypeId);
		bundle.putString("apt_state",state);
		bundle.putString("apt_is_urgent", isUrgent);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goNoticereplysubmitActivity(Context ctx)
	{
		Intent i = new Intent(ctx,NoticereplysubmitActivity.class);
		ctx.startActivity(i);
	}


	public void goNoticeActivity(Context ctx)
	{
		Intent i = new Intent(ctx,NoticeActivity.class);
		ctx.startActivity(i);
	}

	public void goRegvalidCompanyActivity(Context ctx)
	{
		Intent i = new Intent(ctx,RegvalidCompanyActivity.class);
		ctx.startActivity(i);
	}

	/**跳转通知详情界面
	 * @param ctx
	 * @param noticeId
	 */
	public void goNotifydetailActivity(Context ctx,Long noticeId){
		// noticeId is unboxed by putLong and must not be null. The key notify_id is different from
		// the notice_id key that goHomeActivity and goWorkTaskHistoryActivity write.
		Intent i = new Intent(ctx,NotifydetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("notify_id", noticeId);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goRegisterAddcompanyActivity(Context ctx, Long companyId,String mobile,Long userId) {
	// companyId and userId are unboxed into the bundle and must be non-null. mobile can be null,
	// because putString stores a null value without complaint.
	Intent i = new Intent(ctx,RegisterAddcompanyActivity.class);
	Bundle bundle = new Bundle();
	bundle.putLong("company_id",companyId);
	bundle.putString("mobile",mobile);
	bundle.putLong("user_id",userId);
	i.putExtras(bundle);
	ctx.startActivity(i);
	}

	public void goRegWriteLinkinfoActivity(Context ctx, String companyName,String mobile, String validCode) {
		// All three registration values are strings, so any of them can be null without failing
		// here. The target must read company_name, mobile and valid_code exactly.
		Intent i = new Intent(ctx,RegWriteLinkinfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("company_name", companyName);
		bundle.putString("mobile", mobile);
		bundle.putString("valid_code",validCode);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goRegvalidMobileActivity(Context ctx,String companyName) {
		// Only the company name is carried forward. The same company_name key is used by
		// goRegWriteLinkinfoActivity, so both registration screens read the name under one key.
		Intent i = new Intent(ctx,RegvalidMobileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("company_name", companyName);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goSearchUserDailylogActivity(Context ctx,Long userId)
	{
		// userId is unboxed by putLong, so it must not be null. The same user_id key is written by
		// the promotion and weeklog history launchers.
		Intent i = new Intent(ctx,SearchUserDailylogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}
	public void goSubordinateActivity(Context ctx,String type)
	{
		// The caller's type value is stored under link_type, not type, so the subordinate screen
		// must read that key.
		Intent i = new Intent(ctx,SubordinateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("link_type", type);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	/**查看大图
	 * @param ctx
	 * @param data
	 * @param type
	 * @param position
	 */
	public void goPreviewImageActivity(Context ctx,List<String> data,String type,int position){
		// data is cast to Serializable before it is stored. The list implementation must therefore
		// itself be Serializable, as ArrayList is; any other list makes this cast throw
		// ClassCastException. type goes under img_type, the same key goShowPhotoActivity writes.
		Intent i = new Intent(ctx,ShowImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("img_type", type);
		bundle.putSerializable("data", (Serializable) data);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goPromotionDetailActivity(Context ctx, Long activityId) {
		// activityId is unboxed by putLong and must not be null. It is stored under activity_id.
		Intent i = new Intent(ctx,PromotionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("activity_id", activityId);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	/**日志详情
	 * @param ctx
	 * @param dailylogId
	 */
	public void goDailylogDayDetailActivity(Context ctx,Long dailylogId){
		// dailylogId is unboxed by putLong, so a null id throws before the detail screen opens.
		Intent i = new Intent(ctx,DailylogDayDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("dailylog_id", dailylogId);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	/**周志详情
	 * @param ctx
	 * @param logId
	 */
	public void goWeeklogDetailActivity(Context ctx,Long logId){
		// The log id goes under weeklog_id, which is separate from the dailylog_id key used by the
		// daily detail launcher above.
		Intent i = new Intent(ctx,WeeklogDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("weeklog_id", logId);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goPromotionHistoryActivity(Context ctx, Long userId) {
		// userId is unboxed by putLong and must be non-null. It uses the shared user_id key.
		Intent i = new Intent(ctx,PromotionHistoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goWeeklogHistoryActivity(Context ctx, Long userId) {
		// Same contract as goPromotionHistoryActivity: a non-null userId stored under user_id.
		Intent i = new Intent(ctx,WeeklogHistoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goDailylogshopDetailActivity(Context ctx, DailylogShopVO vo) {
		// The shop value object is stored whole with putSerializable. Extras are marshalled when
		// the activity starts, so the detail screen works on a copy, and changes it makes are not
		// seen by the caller's object.
		Intent i = new Intent(ctx,DailylogshopDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dailylog_shop", vo);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goDailyloguploadActivity(Context ctx,DailygroupVO vo){
		// The upload, shops and write screens all receive a DailygroupVO under the same key obj,
		// so one group object can be handed to any of them.
		Intent i = new Intent(ctx,DailyloguploadActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj", vo);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goDailylogshopsActivity(Context ctx,DailygroupVO vo){
		// Same obj key and the same copy-on-start behaviour as goDailyloguploadActivity.
		Intent i = new Intent(ctx,DailylogshopsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj", vo);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goDailylogwriteActivity(Context ctx, DailygroupVO vo) {
		// Same obj key as the other two DailygroupVO launchers.
		Intent i = new Intent(ctx,DailylogwriteActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj", vo);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goDailylogpageActivity(Context ctx,Integer currIndex){
		// currIndex is an Integer that putInt unboxes, so null throws NullPointerException. It is
		// stored under curr_index.
		Intent i = new Intent(ctx,DailylogpageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("curr_index", currIndex);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goWeeklogMainActivity(Context ctx){
		Intent i = new Intent(ctx,WeeklogMainActivity.class);
		ctx.startActivity(i);
	}

	public void goPromotionMainActivity(Context ctx){
		Intent i = new Intent(ctx,PromotionMainActivity.class);
		ctx.startActivity(i);
	}

	public void goDailylogwaitActivity(Context ctx) {
		// Opens the same DailylogpageActivity as goDailylogpageActivity, but without curr_index.
		// The page screen therefore gets whatever default it uses when that key is missing.
		Intent i = new Intent(ctx,DailylogpageActivity.class);
		ctx.startActivity(i);
	}

	/**新建日志
	 * @param ctx
	 * @param address
	 * @param lng
	 * @param lat
	 */
	public void goDailylogaddActivity(Context ctx,String address,Double lng,Double lat){
		// lng and lat are Double objects that putDouble unboxes. A null coordinate throws here;
		// address can be null. The same address, lng and lat keys are reused by the label,
		// collection, work-report, attendance, store and activity-report launchers.
		Intent i = new Intent(ctx,DailylogaddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putDouble("lng", lng);
		bundle.putDouble("lat", lat);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goSettingActivity(Context ctx, boolean isFlg) {
		// isFlg is a primitive boolean, so it cannot be null. It is stored under is_flg.
		Intent i = new Intent(ctx,SettingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_flg", isFlg);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}
	
	/**地图定位
	 * @param ctx
	 * @param type
	 */
	public void goLocatemapActivity(Context ctx,String type){
		// Only the type string is passed. goActivityReportActivity(Context) relies on this method
		// to open the map with its own type value.
		Intent i = new Intent(ctx,LocatemapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goDailylogActivity(Context ctx)
	{
		Intent i = new Intent(ctx,DailylogActivity.class);
		ctx.startActivity(i);
	}

	public void goBizversionSelectActivity(Context ctx)
	{
		Intent i = new Intent(ctx,BizversionSelectActivity.class);
		ctx.startActivity(i);
	}

	public void goMyinfoActivity(Context ctx)
	{
		// Opens the personal info screen with no extras.
		Intent i = new Intent(ctx,MyinfoActivity.class);
		ctx.startActivity(i);
	}

	public void goInitdataActivity(Context ctx,boolean isLogin)
	{
		// isLogin is primitive, so it cannot be null. It is stored under is_login, the key
		// goHomeActivity also writes.
		Intent i = new Intent(ctx,InitdataActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_login", isLogin);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goDGMainActivity(Context ctx)
	{
		// FLAG_ACTIVITY_NEW_TASK lets this main screen be started from a non-Activity Context,
		// such as the application context. Without the flag, starting an activity from such a
		// context throws.
		Intent i = new Intent(ctx,DGMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	public void goXDMainActivity(Context ctx)
	{
		// Same launch pattern as goDGMainActivity, including the new-task flag, for
		// XDMainActivity.
		Intent i = new Intent(ctx,XDMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	public void goSHMainActivity(Context ctx)
	{
		// Same new-task launch, for SHMainActivity.
		Intent i = new Intent(ctx,SHMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	public void goXSMainActivity(Context ctx)
	{
		// Same new-task launch, for XSMainActivity.
		Intent i = new Intent(ctx,XSMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	public void goRegisterTypeActivity(Context context){
		Intent i = new Intent(context,RegisterTypeActivity.class);
		context.startActivity(i);
	}

	public void goCompanyRegisterOneActivity(Context context){
		Intent i = new Intent(context,CompanyRegisterOneActivity.class);
		context.startActivity(i);
	}

	public void goCompanyRegisterTwoActivity(Context context,NotificationVO vo){
		// The NotificationVO is passed whole under obj. It must be Serializable, which
		// putSerializable requires.
		Intent i = new Intent(context,CompanyRegisterTwoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj",vo);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goOrderAddActivity(Context context){
		// Starts the order form with no extras. The overload below prefills the customer.
		Intent i = new Intent(context,OrderAddActivity.class);
		context.startActivity(i);
	}

	public void goOrderAddActivity(Context context,String customerName,Long customerId){
		// customerId is a Long, so Java resolves putExtra to the Serializable overload. A null id
		// is stored as null instead of being unboxed. The target must read the camel-case keys
		// customerName and customerId, unlike the snake_case keys used by the bundle-based
		// methods.
		Intent i = new Intent(context,OrderAddActivity.class);
		i.putExtra("customerName", customerName);
		i.putExtra("customerId", customerId);
		context.startActivity(i);
	}




	public void goNotifySendActivity(Context context){
		Intent i = new Intent(context,NotifySendActivity.class);
		context.startActivity(i);
	}

	public void goSignVisitActivity(Context context,List<VisitPlanVO> data,String visitIds){
		// The visit list is cast to Serializable, so it must be a serializable list type such as
		// ArrayList, or the cast throws ClassCastException. visitIds is a plain string stored
		// alongside it.
		Intent i = new Intent(context,SignVisitActivity.class);
		 Bundle bundle=new Bundle();
		 bundle.putSerializable("visitData", (Serializable)data);
		 bundle.putString("visitIds", visitIds);
		 i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goCommonSiteActivity(Context context){
		Intent i = new Intent(context,CommonSiteActivity.class);
		context.startActivity(i);
	}

	public void goCitySelectActivity(Context context){
		Intent i = new Intent(context,CitySelectActivity.class);
		context.startActivity(i);
	}

	public void goVisitFinishActivity(Context context){
		Intent i = new Intent(context,VisitFinishedActivity.class);
		context.startActivity(i);
	}

	/**
	 * 拜访详情
	 * @param context
	 * @param vo
	 */
	public void goVisitDetailActivity(Context context,VisitPlanVO vo){
			// The plan goes under visitVo, the same key goVisitAddSecondActivity writes. Both
			// screens can read a VisitPlanVO the same way.
			Intent i = new Intent(context,VisitDetailActivity.class);
			 Bundle bundle=new Bundle();
			 bundle.putSerializable("visitVo", vo);
			 i.putExtras(bundle);
			context.startActivity(i);
	}

	public void goVisitActivity(Context context){
		Intent i = new Intent(context,VisitActivity.class);
		context.startActivity(i);
	}

	public void goVisitPendingActivity(Context context){
		Intent i = new Intent(context,VisitPendingActivity.class);
		context.startActivity(i);
	}

	/**
	 * @param context
	 * @param vo 拜访vo
	 */
	public void goVisitAddSecondActivity(Context context,VisitPlanVO vo){
		// Shares the visitVo key with goVisitDetailActivity.
		Intent i = new Intent(context,VisitAddSecondActivity.class);
		 Bundle bundle=new Bundle();
		 bundle.putSerializable("visitVo", vo);
		 i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goVisitAddActivity(Context context){
		// This overload opens VisitAddOneActivity, not VisitAddActivity. The four-argument
		// goVisitAddActivity further down is the one that starts VisitAddActivity with customer
		// and linkman extras.
		Intent i = new Intent(context,VisitAddOneActivity.class);
		context.startActivity(i);
	}

	public void goLabelPoiSelectActivity(Context context){
		Intent i = new Intent(context,LabelPoiSelectActivity.class);
		context.startActivity(i);
	}

	public void goApplyHistoryActivity(Context context){
		Intent i = new Intent(context,ApplyHistoryActivity.class);
		context.startActivity(i);
	}

	public void goApplyPendingActivity(Context context,String type){
		// type is put straight on the Intent, without a Bundle. The effect is the same, since
		// putExtra writes into the Intent's own extras.
		Intent i = new Intent(context,ApplyPendingActivity.class);
		i.putExtra("type", type);
		context.startActivity(i);
	}

	public void goApplyAddActivity(Context context){
		Intent i = new Intent(context,ApplyAddActivity.class);
		context.startActivity(i);
	}

	public void goApplyActivity(Context context){
		Intent i = new Intent(context,ApplyActivity.class);
		context.startActivity(i);
	}

	public void goMessageGroupActivity(Context context){
		Intent i = new Intent(context,MessageGroupActivity.class);
		context.startActivity(i);
	}

	/**
	 * 聊天activity
	 * @param context
	 */
	public void goChatActivity(Context context,String usersKey,String groupname,String groupImg){
		// The three chat values are strings stored under usersKey, groupname and groupImg. Any of
		// them may be null.
		Intent i = new Intent(context,ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("usersKey",usersKey);
		bundle.putString("groupname", groupname);
		bundle.putString("groupImg", groupImg);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goWorkTaskHistoryActivity(Context context,String type){
		// Opens the task list screen rather than a dedicated history screen. It passes the
		// caller's type and a fixed int notice_id of 0.
		Intent i = new Intent(context,WorkTaskListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("notice_id", 0);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goWorkTaskActivity(Context context){
		Intent i = new Intent(context,WorkTaskActivity.class);
		context.startActivity(i);
	}

	public void goWorkTaskAddActivity(Context context){
		Intent i = new Intent(context,WorkTaskAddActivity.class);
		context.startActivity(i);
	}

	/**
	 * 选择联系人
	 * @param context
	 */
	public void goContactSelectActivity(Context context,boolean is_radio,String from){
		// is_radio is a primitive boolean and from is a string. The contact picker must read both
		// keys exactly as written here.
		Intent i = new Intent(context,ContactSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_radio",is_radio);
		bundle.putString("from",from);
		i.putExtras(bundle);
		context.startActivity(i);
	}
	
	public void goAgreementActivity(Context context){
		// An empty Bundle is attached, so the target receives no values. Its getExtras() returns
		// an empty Bundle instead of null, because putExtras creates the Intent's extras when they
		// are absent.
		Intent i = new Intent(context,AgreementActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		context.startActivity(i);
	}
	
	public void goRegisterActivity(Context context){
		// Same empty-bundle pattern as goAgreementActivity.
		Intent i = new Intent(context,RegisterActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goNotifyListActivity(Context context)
	{
		// Opens NoticeListActivity with an empty extras bundle.
		Intent i = new Intent(context,NoticeListActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		context.startActivity(i);
	}

	/**
	 * 签到
	 * @param context
	 */
	public void goSignActivity(Context context,LocationVO location,PoiVO poi){
		// location and poi are stored with putSerializable, which accepts null. Either one can
		// therefore be missing without failing here.
		Intent i = new Intent(context,SignActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("location", location);
		bundle.putSerializable("poi", poi);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goRoundPoiListActivity(Context context,List<PoiVO> data,LocationVO location){
		// The POI list is cast to Serializable, with the same ArrayList-style requirement as
		// goSignVisitActivity. The current location travels with it under location.
		Intent i = new Intent(context,RoundPoiListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable)data);
		bundle.putSerializable("location", location);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	/**
	 * 定位查询地图
	 * @param user
	 */
	public void goLocationQueryMapActivity(Context context, LocationVO user){
		// The LocationVO is stored under the key user, not location. The map screen must read that
		// key.
		Intent i = new Intent(context,LocationQueryMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	/**定位查询列表
	 * @param context
	 */
	public void goLocationQueryListActivity(Context context){
		// Starts the list screen with an empty extras bundle.
		Intent i = new Intent(context,LocationQueryListActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		context.startActivity(i);
	}


	/**退登销毁所有用户信息
	 * @param context
	 */
	public void destroyUser(Context context){
		// Setting is bound to this context before the put calls, and destroyUser2 keeps the same
		// order.
		Setting.setSettings(context);
		// The stored user and login records are replaced with freshly constructed objects, so
		// every field is discarded. destroyUser2, by contrast, blanks selected fields only.
		Setting.putUser(new UserVO());
		Setting.putLogin(new LoginVO());
		// The login screen is started first, with an empty mobile and the new-task flag from
		// goLoginActivity. Only then does AppManager finish all the activities it tracks.
		goLoginActivity(context,"");
		AppManager.getAppManager().finishAllActivity();//销毁所有Activity
	}

	public void destroyUser2(Context context){
		// Same setSettings-first order as destroyUser.
		Setting.setSettings(context);
		// This path reads the stored user and blanks only the server address, mobile, id, key,
		// name and head image, then writes the same object back. Any other user fields survive,
		// and the login record is left untouched.
		UserVO uservo=Setting.getUser();
		uservo.setMjsServerUri("");
		uservo.setMobile("");
		// The id is reset to 0L rather than left null.
		uservo.setId(0L);
		uservo.setSecretkey("");
		uservo.setName("");
		uservo.setHeadImg("");
		Setting.putUser(uservo);
		// Unlike destroyUser, no mobile extra is passed and AppManager is not asked to finish
		// activities.
		Intent i = new Intent(context,LoginActivity.class);
		// setFlags replaces any flags with CLEAR_TOP alone, and FLAG_ACTIVITY_NEW_TASK is not set.
		// The context must therefore be an Activity, because starting from other contexts without
		// that flag throws.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭其他的界面只保留一个登陆界面
		context.startActivity(i);
	}

	/**标注列表
	 * @param context
	 */
	public void goLabelpoiListActivity(Context context){
		// Opens LabelPoiListActivity with an empty extras bundle.
		Intent i = new Intent(context,LabelPoiListActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		context.startActivity(i);
	}
	/**
	 * 通讯录
	 * @param context
	 */
	public void goAddressBookActivity(Context context){
		// Same empty-bundle launch, for the address book.
		Intent i = new Intent(context,AddressBookActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		context.startActivity(i);
	}

	/**标注
	 * @param context
	 * @param address
	 * @param lng
	 * @param lat
	 */
	public void goLabelPoiActivity(Context context,String address,Double lng,Double lat){
		// lng and lat are unboxed by putDouble and must be non-null. The keys match the daily log
		// add launcher.
		Intent i = new Intent(context,LabelPoiActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putDouble("lng", lng);
		bundle.putDouble("lat", lat);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goSynchronizationActivity(Context context){
		// Opens the sync screen with an empty extras bundle.
		Intent i = new Intent(context,SynchronizationActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goLoginActivity(Context context,String mobile)
	{
		// mobile is stored even when empty; destroyUser passes an empty string.
		Intent i = new Intent(context,LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		i.putExtras(bundle);
		// The new-task flag allows callers that hold only a non-Activity context to open login.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * 首页
	 * @param context
	 * @param isLogin
	 */
	public void goHomeActivity(Context context,Boolean isLogin)
	{
		// isLogin is a Boolean unboxed by putBoolean, so null throws. notice_id is fixed at int 0.
		// Flags and extras are independent, so adding the flag before putExtras has no effect on
		// the extras.
		Intent i = new Intent(context,MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_login", isLogin);
		bundle.putInt("notice_id", 0);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	/**
	 * 首页
	 * @param ctx
	 */
	public void goBaseMainActivity(Context ctx)
	{
		// Opens BaseMainActivity with the new-task flag and no extras.
		Intent i = new Intent(ctx,BaseMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	/**闹钟
	 * @param context
	 */
	public void goDeskClockMainActivity(Context context){
		Intent i = new Intent(context,DeskClockMainActivity.class);
		// Opens the alarm clock screen from the alarm package, with no extras.
		context.startActivity(i);
	}

	public void goInformationcollectionActivity(Context context,String type) {
		// type is put directly on the Intent.
		Intent i = new Intent(context,InformationcollectionActivity.class);
		i.putExtra("type", type);
		context.startActivity(i);
	}

	/**信息收集添加
	 * @param context
	 */
	public void goInformationcollectionAddActivity(Context context,String address,Double lng,Double lat){
		// This overload and the next one open the same InformationcollectionAdd2Activity with
		// different extras. The target must handle either address, lng and lat, or a single
		// typeAndContent string. Here the coordinates are unboxed and must be non-null.
		Intent i = new Intent(context,InformationcollectionAdd2Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putDouble("lng", lng);
		bundle.putDouble("lat", lat);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goInformationcollectionAddActivity(Context context,String typeAndContent){
		Intent i = new Intent(context,InformationcollectionAdd2Activity.class);
		// Only typeAndContent is set, so the address and coordinate keys are absent for this
		// launch.
		i.putExtra("typeAndContent", typeAndContent);
		context.startActivity(i);
	}

	public void goWorkReportedActivity(Context context){
		// Opens the work-report screen with no extras.
		Intent i = new Intent(context,WorkReportedActivity.class);
		context.startActivity(i);
	}

	public void goWorkReportedAddActivity(Context context,String address,Double lng,Double lat){
		// The coordinates are unboxed by putDouble and must be non-null. The key names match the
		// other location-based launchers.
		Intent i = new Intent(context,WorkReportedAddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putDouble("lng", lng);
		bundle.putDouble("lat", lat);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goAttendanceActivity(Context context,String address,Double lng,Double lat){
		// Same address and coordinate contract as goWorkReportedAddActivity.
		Intent i = new Intent(context,AttendanceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putDouble("lng", lng);
		bundle.putDouble("lat", lat);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goAttendanceHistoryActivity(Context context){
		Intent i = new Intent(context,AttendanceHistoryActivity.class);
		context.startActivity(i);
	}

	public void goShowPhotoActivity(Context context,String[] path,String type)
	{
		// The path array goes under paths (plural) through the String[] overload of putExtra. The
		// type goes under img_type, the key shared with goPreviewImageActivity.
		Intent i = new Intent(context,ShowPhotoActivity.class);
		i.putExtra("paths", path);
		i.putExtra("img_type", type);
		context.startActivity(i);
	}

	public void goChangePasswordActivity(Context context)
	{
		Intent i = new Intent(context,ChangePasswordActivity.class);
		context.startActivity(i);
	}

	public void goFeedbackActivity(Context context)
	{
		Intent i = new Intent(context,FeedbackActivity.class);
		context.startActivity(i);
	}

	public void goAboutUsActivity(Context context)
	{
		Intent i = new Intent(context,AboutUsActivity.class);
		context.startActivity(i);
	}

	public void goLoginfoActivity(Context context)
	{
		Intent i = new Intent(context,LoginfoActivity.class);
		context.startActivity(i);
	}

	public void goShowFileActivity(Context context,String[] path,String[] type,String[] source)
	{
		// The three String arrays are stored under path, type and source. Here path holds a
		// String[], while goPlayAudioActivity stores a single String under path, so each target
		// must use the getter that matches its own launcher.
		Intent i = new Intent(context,ShowFileActivity.class);
		i.putExtra("path", path);
		i.putExtra("type", type);
		i.putExtra("source", source);
		context.startActivity(i);
	}


	public void goPlayAudioActivity(Context context,String path)
	{
		// path is a single string.
		Intent i = new Intent(context,PlayAudioActivity.class);
		i.putExtra("path", path);
		context.startActivity(i);
	}

	public void goPlayVideoActivity(Context context,String type,String path)
	{
		// type and path are both strings. The same path key is used as a single string for audio.
		Intent i = new Intent(context,PlayVideoActivity.class);
		i.putExtra("type", type);
		i.putExtra("path", path);
		context.startActivity(i);
	}

	public void goApprovalWorkReportedActivity(Context context)
	{
		Intent i = new Intent(context,ApprovalWorkReportedActivity.class);
		context.startActivity(i);
	}

	public void goWorkReportedMainActivity(Context context)
	{
		Intent i = new Intent(context,WorkReportedMainActivity.class);
		context.startActivity(i);
	}

	public void goRoundPoiActivity(Context context)
	{
		Intent i = new Intent(context,RoundPoiActivity.class);
		context.startActivity(i);
	}

	public void goWebViewActivity(Context context,String title,String url)
	{
		// title and url are plain strings. goWikiStudyDetailedActivity writes the same two keys to
		// the same activity.
		Intent i = new Intent(context,WebViewActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		context.startActivity(i);
	}

	public void goCustomerActivity(Context context)
	{
		Intent i = new Intent(context,CustomerActivity.class);
		context.startActivity(i);
	}

	public void goCustomerDetailedActivity(Context context,Long id)
	{
		// id is a Long, so putExtra takes the Serializable overload and accepts null.
		Intent i = new Intent(context,CustomerDetailedActivity.class);
		i.putExtra("id", id);
		context.startActivity(i);
	}

	public void goCustomerAddActivity(Context context,String type,Long id,String address,Double lng,Double lat)
	{
		// Every extra here goes through putExtra. The Long id and Double coordinates are stored as
		// Serializable values, so unlike the Bundle.putDouble launchers, null coordinates are
		// accepted. The target must read them with getters that match those types.
		Intent i = new Intent(context,CustomerAddActivity.class);
		i.putExtra("type", type);
		i.putExtra("id", id);
		i.putExtra("address", address);
		i.putExtra("lng", lng);
		i.putExtra("lat", lat);
		context.startActivity(i);
	}

	public void goCustomerContactActivity(Context context,Long customerId,String type)
	{
		// customerId is stored as a Serializable Long and type as a string, both under camel-case
		// or plain keys.
		Intent i = new Intent(context,CustomerContactActivity.class);
		i.putExtra("customerId", customerId);
		i.putExtra("type", type);
		context.startActivity(i);
	}

	public void goCustomerContactAddActivity(Context context,String type,Long id,Long customerId)
	{
		// type, id and customerId are stored directly on the Intent. Both Long values may be null.
		Intent i = new Intent(context,CustomerContactAddActivity.class);
		i.putExtra("type", type);
		i.putExtra("id", id);
		i.putExtra("customerId", customerId);
		context.startActivity(i);
	}

	public void goVisitAddActivity(Context context,Long customerId,Long linkmanId,String linkmanName)
	{
		// This four-argument overload opens VisitAddActivity, not VisitAddOneActivity. The linkman
		// id and name travel with the customer id.
		Intent i = new Intent(context,VisitAddActivity.class);
		i.putExtra("customerId", customerId);
		i.putExtra("linkmanId", linkmanId);
		i.putExtra("linkmanName", linkmanName);
		context.startActivity(i);
	}

	public void goStatisticsActivity(Context context)
	{
		Intent i = new Intent(context,StatisticsActivity.class);
		// Opens the statistics screen with no extras.
		context.startActivity(i);
	}

	public void goLibraryActivity(Context context)
	{
		Intent i = new Intent(context,LibraryActivity.class);
		context.startActivity(i);
	}

	public void goInformationCollectionMainActivity(Context context)
	{
		Intent i = new Intent(context,InformationCollectionMainActivity.class);
		context.startActivity(i);
	}

	public void goVisitSignActivity(Context context,PoiVO poi)
	{
		// PoiVO is also passed to putSerializable in goSignActivity, so putExtra resolves to the
		// Serializable overload and the poi arrives as a copy.
		Intent i = new Intent(context,VisitSignActivity.class);
		i.putExtra("poi",poi);
		context.startActivity(i);
	}

	public void goSalesReportingActivity(Context context)
	{
		// Opens the sales report screen blank. The overload below prefills customerName and
		// customerId with the same keys as the order form.
		Intent i = new Intent(context,SalesReportingActivity.class);
		context.startActivity(i);
	}

	public void goSalesProductSelectActivity(Context context)
	{
		Intent i = new Intent(context,SalesProductSelectActivity.class);
		context.startActivity(i);
	}

	public void goSalesReportingActivity(Context context,String customerName,Long customerId)
	{
		// customerId goes through the Serializable overload of putExtra, so null is stored as
		// null.
		Intent i = new Intent(context,SalesReportingActivity.class);
		i.putExtra("customerName", customerName);
		i.putExtra("customerId", customerId);
		context.startActivity(i);
	}

	public void goProductManageActivity(Context context)
	{
		Intent i = new Intent(context,ProductManageActivity.class);
		context.startActivity(i);
	}

	public void goProductDetailedActivity(Context context,ProductVO vo)
	{
		Intent i = new Intent(context,ProductDetailedActivity.class);
		// The product value object is stored under productVO.
		i.putExtra("productVO",vo);
		context.startActivity(i);
	}

	public void goSalesReportingMainActivity(Context context,boolean isTabmenu)
	{
		// isTabmenu is primitive, stored under is_tabmenu. goOrderMainActivity writes the same
		// key.
		Intent i = new Intent(context,SalesReportingMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_tabmenu",isTabmenu);
		i.putExtras(bundle);
		context.startActivity(i);
	}


	public void goSalesReportingHistoryActivity(Context context,String flag)
	{
		// flag is a string passed through unchanged.
		Intent i = new Intent(context,SalesReportingHistoryActivity.class);
		i.putExtra("flag", flag);
		context.startActivity(i);
	}

	public void goSalesReportingDetailedActivity(Context context,SalesReportingVO vo)
	{
		Intent i = new Intent(context,SalesReportingDetailedActivity.class);
		// The sales record is stored under salesVO. goOrderDetailedActivity reuses that key for
		// the same type.
		i.putExtra("salesVO",vo);
		context.startActivity(i);
	}

	public void goOrderMainActivity(Context context,boolean isTabmenu)
	{
		// Same is_tabmenu contract as goSalesReportingMainActivity.
		Intent i = new Intent(context,OrderMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_tabmenu",isTabmenu);
		i.putExtras(bundle);
		context.startActivity(i);
	}


	public void goOrderHistoryActivity(Context context,String flag,String titleText)
	{
		// flag and titleText are strings. titleText is also the key goOrderDetailedActivity
		// writes.
		Intent i = new Intent(context,OrderHistoryActivity.class);
		i.putExtra("flag", flag);
		i.putExtra("titleText", titleText);
		context.startActivity(i);
	}

	public void goOrderDetailedActivity(Context context,SalesReportingVO vo,String titleText)
	{
		// Reuses the SalesReportingVO under salesVO, alongside a titleText string.
		Intent i = new Intent(context,OrderDetailedActivity.class);
		i.putExtra("salesVO",vo);
		i.putExtra("titleText", titleText);
		context.startActivity(i);
	}

	public void goScheduleManagementActivity(Context context)
	{
		Intent i = new Intent(context,ScheduleManagementActivity.class);
		context.startActivity(i);
	}

	public void goWikiStudyActivity(Context context)
	{
		Intent i = new Intent(context,WikiStudyActivity.class);
		context.startActivity(i);
	}

	public void goWikiStudyDetailedActivity(Context context,String title,String url)
	{
		// Starts WebViewActivity with the same title and url keys as goWebViewActivity, so both
		// methods open identical screens for the same arguments.
		Intent i = new Intent(context,WebViewActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		context.startActivity(i);
	}

	public void goStoreManageActivity(Context context)
	{
		Intent i = new Intent(context,StoreManageActivity.class);
		context.startActivity(i);
	}

	public void goStoreManageAddActivity(Context context,String address,Double lng,Double lat)
	{
		// The coordinates are unboxed by putDouble and must be non-null.
		Intent i = new Intent(context,StoreManageAddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putDouble("lng", lng);
		bundle.putDouble("lat", lat);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	public void goStoreManageDetailedActivity(Context context,StoreManageVO vo, long shopId)
	{
		// shopId is a primitive long, so it goes through putExtra(String, long) and can never be
		// null. vo is stored separately under the key vo.
		Intent i = new Intent(context,StoreManageDetailedActivity.class);
		i.putExtra("shopId", shopId);
		i.putExtra("vo", vo);
		context.startActivity(i);
	}

	public void goMyRouteActivity(Context context,String type)
	{
		// type is a string under the key type.
		Intent i = new Intent(context,MyRouteActivity.class);
		i.putExtra("type", type);
		context.startActivity(i);
	}

	public void goMyRouteDetailedActivity(Context context,LineVO vo,String type)
	{
		Intent i = new Intent(context,MyRouteDetailedActivity.class);
		// The route value object is stored under data, next to the type string.
		i.putExtra("data", vo);
		i.putExtra("type", type);
		context.startActivity(i);
	}

	public void goActivityReportActivity(Context context){
		// Does not open the report screen directly. It opens the map-location screen tagged with
		// this type string through the shared instance, which is this same object. The
		// four-argument overload below is the one that starts ActivityReportActivity.
		getInstance().goLocatemapActivity(context,"LOCATE_MAP_ACTIVITYUPLOAD_TYPE");
	}

	public void goActivityReportActivity(Context ctx,String address,Double lng,Double lat){
		// The coordinates are unboxed by putDouble, so a null lng or lat throws before the report
		// screen starts.
		Intent i = new Intent(ctx,ActivityReportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putDouble("lng", lng);
		bundle.putDouble("lat", lat);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	public void goWeeklyPlanFirstStepActivity(Context ctx){
		// Opens the first weekly-plan step with no extras.
		Intent i = new Intent(ctx,WeeklyPlanFirstStepActivity.class);
		ctx.startActivity(i);
	}

	public void goWeeklyPlanSecondStepActivity(Context ctx,String title,Date date){
		// Date is Serializable, so putExtra stores it through the Serializable overload, and the
		// second step receives a copy of the date.
		Intent i = new Intent(ctx,WeeklyPlanSecondStepActivity.class);
		i.putExtra("title", title);
		i.putExtra("date", date);
		ctx.startActivity(i);
	}

	public void showImageZoomDialog(Context context,String imgUrl)
	{
		// No dialog is shown. The single URL is wrapped in a one-element array, and the
		// full-screen photo activity is started with img_type URL, so for example "a.jpg" becomes
		// paths ["a.jpg"].
		goShowPhotoActivity(context, new String[]{imgUrl}, "URL");
	}


}
