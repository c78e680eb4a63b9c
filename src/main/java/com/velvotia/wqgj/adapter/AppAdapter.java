/*
 * Builds the app tiles from AppVO items. Each tile shows the app name, an unread-count badge and
 * an icon chosen from the item's app code. The chosen icon id is written back into the item with
 * setImgId. The click listener then switches on that image id, not on the code, to pick which
 * screen WindowsUtil opens, so a tile's icon and its destination always go together. An icon with
 * no case in the switch, such as the one set for SIDEIN_KW, ends in a toast instead of navigation.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.AppVO;

import java.util.List;

public class AppAdapter extends BaseAdapter {
    
    private Context ctx;
    /**
     * Backing list, read by position. getView also changes its items through setImgId, so each
     * AppVO keeps the icon id chosen for it.
     */
    private List<AppVO> data;

    
    public AppAdapter(Context ctx, List<AppVO> data, int page) {
    	super();
    	
    	this.ctx = ctx;
    	this.data = data;
    }
    
    @Override
    public int getCount() {
	return data.size();
    }
    
    @Override
    public Object getItem(int position) {
	return data.get(position);
    }

    @Override
    public long getItemId(int position) {
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = LayoutInflater.from(ctx).inflate(R.layout.home_app_item, null);
    	
    	TextView	appItem = (TextView) view.findViewById(R.id.item_image);
    	ImageView 	appImg = (ImageView) view.findViewById(R.id.item_img);
    	TextView count_number_view = (TextView) view.findViewById(R.id.count_view);
    	
    	final AppVO item = data.get(position);

    	appItem.setText(item.getAppName());
    	// The count is always written as text, so 3 becomes "3". The badge is shown only when the
    	// count is above zero; 0 or a negative value hides it with GONE so it takes no space.
    	count_number_view.setText(item.getNoread()+"");
		if (item.getNoread() > 0) {
			count_number_view.setVisibility(View.VISIBLE);
		} else {
			count_number_view.setVisibility(View.GONE);
		}
    	//设置图标
    	if (item.getAppCode().equals("MY_LOCSEARCH")) {
    		// The app code must be non-null, since equals is called on it. Each known code stores
    		// a drawable id on the item. An unmatched code leaves whatever image id the item
    		// already held, and that value is what setImageResource and the click switch use.
    		item.setImgId(R.drawable.icon_location_query);
		} else if (item.getAppCode().equals("MY_CONTACT")) {
			item.setImgId(R.drawable.icon_address_book);
		} else if (item.getAppCode().equals("MY_NOTICE")) {
			item.setImgId(R.drawable.icon_notify);
		} else if (item.getAppCode().equals("MY_LABEL")) {
			item.setImgId(R.drawable.icon_my_label);
		} else if (item.getAppCode().equals("MY_SIGNINOROUT")) {
			item.setImgId(R.drawable.icon_sign);
		} else if (item.getAppCode().equals("MY_WORKLOG")) {
			item.setImgId(R.drawable.icon_work_submit);
		} else if (item.getAppCode().equals("MY_INFOGET")) {
			item.setImgId(R.drawable.icon_info_col);
		} else if (item.getAppCode().equals("MY_ATTENDANCE")) {
			item.setImgId(R.drawable.icon_my_att);
		} else if (item.getAppCode().equals("MY_TASK")) {
			item.setImgId(R.drawable.icon_mt_task);
		} else if (item.getAppCode().equals("MY_MESSAGE")){
			item.setImgId(R.drawable.index_icon_message);
		} else if (item.getAppCode().equals("MY_APPLY")){
			item.setImgId(R.drawable.index_icon_apply);
		} else if (item.getAppCode().equals("MY_CUSTOMER")){
			item.setImgId(R.drawable.index_icon_account);
		} else if (item.getAppCode().equals("MY_VISIT")){
			item.setImgId(R.drawable.index_icon_my_visit);
		} else if (item.getAppCode().equals("MY_REPORT")){
			item.setImgId(R.drawable.index_icon_report);
		} else if (item.getAppCode().equals("MY_LIBRARY")){
			item.setImgId(R.drawable.index_icon_library);
		} else if (item.getAppCode().equals("MY_ORDER")){
			item.setImgId(R.drawable.index_icon_order);
		} else if (item.getAppCode().equals("SALES_REPORTING")){
			item.setImgId(R.drawable.index_icon_sales);
		} else if (item.getAppCode().equals("PRODUCT_MANAGE")){
			item.setImgId(R.drawable.index_icon_product);
		} else if (item.getAppCode().equals("NEWS_STATUS")) {
			// NEWS_STATUS gets the xwdt icon, whose click case opens a detail page with the
			// current user's news website.
			item.setImgId(R.drawable.xwdt);
		} else if (item.getAppCode().equals("SIDEIN_KW")){
			// SIDEIN_KW gets the qzj icon, which has no case in the click switch below, so tapping
			// it falls through to the default toast.
			item.setImgId(R.drawable.qzj);
		} else if (item.getAppCode().equals("SIDEIN_BBS")){
			// SIDEIN_BBS maps to qnzs, whose click opens goWikiStudyActivity, while MY_SCHEDULE
			// maps to index_icon_wiki_study, whose click opens schedule management; the switch
			// follows the drawable id, not its name.
			item.setImgId(R.drawable.qnzs);
		} else if (item.getAppCode().equals("MY_SCHEDULE")){
			item.setImgId(R.drawable.index_icon_wiki_study);
		} else if (item.getAppCode().equals("MY_SHOPS")){
			item.setImgId(R.drawable.index_icon_my_shops);
		} else if (item.getAppCode().equals("MY_PATROL")){
			item.setImgId(R.drawable.index_icon_my_patrol);
		} else if (item.getAppCode().equals("MY_LINE")){
			item.setImgId(R.drawable.index_icon_my_line);
		} else if (item.getAppCode().equals("MY_ACTUPLOAD")){
			item.setImgId(R.drawable.index_icon_activity_reprot);
		} else if (item.getAppCode().equals("WEEKLOG")){
			item.setImgId(R.drawable.index_icon_weekly_report);
		} else if (item.getAppCode().equals("SETTING")){
			item.setImgId(R.drawable.icon_setting);
		}
    	
    	// Runs after the chain, so the view shows whatever id the item now holds, including one
    	// set on an earlier getView call.
    	appImg.setImageResource(item.getImgId());
    	
		
		// The listener closes over the final item and reads its image id at click time, so it
		// dispatches on the same id that was just shown.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each case matches one drawable assigned above and calls the matching WindowsUtil
				// method with this adapter's context. Two codes sharing an icon would therefore
				// open the same screen.
				switch (item.getImgId()) {
				
				case R.drawable.icon_location_query:
					//定位查询
					WindowsUtil.getInstance().goLocationQueryListActivity(ctx);
					break;
				
				case R.drawable.icon_address_book:
					//通讯录
					WindowsUtil.getInstance().goAddressBookActivity(ctx);
					break;
				
				case R.drawable.icon_notify:
					//消息通知
					WindowsUtil.getInstance().goNoticeActivity(ctx);
					break;
				
				case R.drawable.icon_my_label:
					//我的标注
					WindowsUtil.getInstance().goLocatemapActivity(ctx, "LOCATE_MAP_POI_TYPE");
					break;
				
				case R.drawable.icon_sign:
					//签到签退
					WindowsUtil.getInstance().goRoundPoiActivity(ctx);
					break;
				
				case R.drawable.icon_work_submit:
					//工作上报
					WindowsUtil.getInstance().goWorkReportedMainActivity(ctx);
					break;
				
				case R.drawable.icon_info_col:
					//信息采集
					WindowsUtil.getInstance().goInformationCollectionMainActivity(ctx);
					break;
				
				case R.drawable.icon_my_att:
					//我的考勤
					WindowsUtil.getInstance().goLocatemapActivity(ctx, "LOCATE_MAP_ATTENDANCE_TYPE");
					break;
				case R.drawable.icon_mt_task:
					//我的任务
					WindowsUtil.getInstance().goWorkTaskActivity(ctx);
					break;
				case R.drawable.index_icon_message:
					//我的消息
					WindowsUtil.getInstance().goMessageGroupActivity(ctx);
					break;
				case R.drawable.index_icon_apply:
					//申请单
					WindowsUtil.getInstance().goAptActivity(ctx);
					break;
				case R.drawable.index_icon_account:
					//客户管理
					WindowsUtil.getInstance().goCustomerActivity(ctx);
					break;
				case R.drawable.index_icon_my_visit:
					//我的拜访
					WindowsUtil.getInstance().goVisitActivity(ctx);
					break;
				case R.drawable.index_icon_report:
					//统计
					WindowsUtil.getInstance().goStatisticsActivity(ctx);
					break;
				case R.drawable.index_icon_library:
					//文档查询
					WindowsUtil.getInstance().goLibraryActivity(ctx);
					break;
				case R.drawable.index_icon_order:
					//订单管理
					WindowsUtil.getInstance().goOrderMainActivity(ctx, true);
					break;
				case R.drawable.index_icon_sales:
					//销量上报
					WindowsUtil.getInstance().goSalesReportingMainActivity(ctx, true);
					break;
				case R.drawable.index_icon_product:
					//产品管理
					WindowsUtil.getInstance().goProductManageActivity(ctx);
					break;
				case R.drawable.qnzs:
					//青年之声
					WindowsUtil.getInstance().goWikiStudyActivity(ctx);
					break;
				case R.drawable.index_icon_wiki_study:
					//我的安排
					WindowsUtil.getInstance().goScheduleManagementActivity(ctx);
					break;
				case R.drawable.index_icon_my_shops:
					//我的网点
					WindowsUtil.getInstance().goStoreManageActivity(ctx);
					break;
				case R.drawable.index_icon_my_patrol:
					//我的巡店报告
					WindowsUtil.getInstance().goDailylogActivity(ctx);
					break;
				case R.drawable.index_icon_my_line:
					//我的线路
					WindowsUtil.getInstance().goMyRouteActivity(ctx, "show");
					break;
				case R.drawable.index_icon_activity_reprot:
					//推广活动上报
					WindowsUtil.getInstance().goPromotionMainActivity(ctx);
					break;
				case R.drawable.index_icon_weekly_report:
					//工作计划
					WindowsUtil.getInstance().goWeeklogMainActivity(ctx);
					break;
				case R.drawable.xwdt:
					//新闻动态
					Setting.setSettings(ctx);
					AppService appService = new AppService(ctx);
					WindowsUtil.getInstance().goWikiStudyDetailedActivity(ctx, appService.getAppBycode("NEWS_STATUS").getAppName(), Setting.getUser().getNews_website());
					break;
				case R.drawable.icon_setting:
					//设置
					WindowsUtil.getInstance().goSettingActivity(ctx, true);
					break;
				default:
					// Reached for any image id without a case, such as qzj, or an id the chain
					// above did not set.
					ToastUtil.show(ctx, "功能未开放");
					break;
				}
			}
		});
    	
		
	return view;
    }

}
