/*
 * Shows one page of sales reports from "/sell/loadSell", filtered by the "flag" extra sent as
 * pass_status, and lets the user page back and forward and open a report's detail screen. onCreate
 * starts the first load through AsyncDataLoader with loadHistoryCallback, and each page button
 * changes pages and starts the same callback again. onFinish stores the parsed response in salesVO
 * and calls setData, which redraws the labels and builds a fresh adapter. The click handler and
 * the callback share pages and salesVO, so the paging checks always use the last page the server
 * returned.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.SalesReportingVO;
import com.velvotia.wqgj.vo.SalesVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SalesReportingHistoryActivity extends Activity implements View.OnClickListener{
	private ImageButton titleBack;
	private TextView pageCounts;
	private TextView titleText;
	private TextView page;
	private ListView listview;
	private SalesReportingHistoryAdapter adapter;
	private ImageButton back;// 上翻按钮
	private ImageButton forward;// 下翻按钮
	private HttpUtil httpUtil;
	private List<SalesReportingVO> list = new ArrayList<SalesReportingVO>();
	private ProgressDialog progressDialog;// 进度条
	private SalesVO salesVO = new SalesVO();
	
	/**
	 * Audit status sent as pass_status; stays "" unless the launching intent has extras, and in
	 * setData an empty value picks the "销量上报" title while any other value picks "待处理".
	 */
	private String flag = "";
	
	/**
	 * Page to request next, starting at 1; the page buttons change it before a load, and onFinish
	 * puts it back to loadedPage when the response fails checkResult.
	 */
	private int pages = 1;// 第几页数字
	/**
	 * Fixed at 10 and sent as page_size with every request.
	 */
	private int onePageCount = 10;// 每页条数
	private int pageCount;// 一共多少页
	/**
	 * A single callback instance is reused for every load, so result and loadedPage keep their
	 * values from one page change to the next.
	 */
	private AsyncDataLoader.Callback loadHistoryCallback = new AsyncDataLoader.Callback()
	{
		String result = "";
		// Last page whose response passed checkResult and parsed; a failed request rolls pages
		// back to it.
		int loadedPage = 1;
		@Override
		public void onPrepare()
		{
			progressDialog = ProgressDialog.show(
					SalesReportingHistoryActivity.this, "温馨提示", "正在获取销量数据...",
					false, true);
		}

		@Override
		public void onStart()
		{
			// Clearing first means a post that throws leaves an empty result for checkResult, not
			// the previous page's response.
			result = "";
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("page_size", onePageCount); //  每页显示多少
				jsonObject.put("page_number",pages); //   当前页
				jsonObject.put("pass_status",flag); //   审核状态
				result = httpUtil.post("/sell/loadSell",jsonObject);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish()
		{
			progressDialog.dismiss();

			if (ResultUtil.getInstance()
					.checkResult(result,SalesReportingHistoryActivity.this))
			{
				try{
					salesVO = SynchronizationUtil
							.getSalesReportingJSONObjectputVO(result);
					// Reached only after parsing succeeds, so a parse failure leaves loadedPage at
					// the previous good page.
					loadedPage = pages;
				}
				catch(Exception e)
				{
					
				}finally
				{
					// Inside finally, so the list and labels are redrawn even when parsing throws,
					// using whatever salesVO held before.
					setData("", pages);
				}
				
			}
			else
			{
				// Undoes the click's page change: on page 2, forward sets pages to 3, the request
				// fails, pages returns to 2, and the next forward asks for 3 again.
				pages = loadedPage;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_reporting_history);
		initView();
		setListeners();
		// The first load runs after initView, because onStart reads httpUtil and flag, which
		// initView sets.
		new AsyncDataLoader(loadHistoryCallback).execute();
	}

	private void initView()
	{
		httpUtil = new HttpUtil(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView)findViewById(R.id.titleText);
		listview = (ListView)findViewById(R.id.listview);
		back = (ImageButton)findViewById(R.id.back);
		forward = (ImageButton)findViewById(R.id.forward);
		pageCounts = (TextView)findViewById(R.id.pageCounts);
		page = (TextView)findViewById(R.id.page);
		
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getString("flag");
		}
	}

	private void setListeners()
	{
		titleBack.setOnClickListener(this);
		back.setOnClickListener(this);
		forward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titleBack:
				finish();
				break;
			case R.id.back:
				// The bounds come from the page numbers in salesVO, not from pages; with
				// currentPage 1 the back button does nothing.
				if (salesVO.getCurrentPage()>1) {
					pages--;
					new AsyncDataLoader(loadHistoryCallback).execute();
				}

				break;

			case R.id.forward:
				// For example, with currentPage 3 and countPage 3 forward is ignored, so no
				// request asks past the last page.
				if (salesVO.getCurrentPage()<salesVO.getCountPage()) {
					pages++;
					new AsyncDataLoader(loadHistoryCallback).execute();
				}

				break;	
			default:
				break;
		}
		
		
	}

	/**
	 * Rebuilds the screen from salesVO: page labels, the title with the total count, a new adapter
	 * over the returned list, and the item click handler.
	 */
	private void setData(String status,int thisPage)
	{
		page.setText("第"+salesVO.getCurrentPage()+"页");
		pageCounts.setText(" 共"+salesVO.getCountPage()+"页");
		if(flag.equals("")){
			titleText.setText("销量上报("+salesVO.getCount()+")");
		}else{
			titleText.setText("待处理("+salesVO.getCount()+")");
		}
		
		list = salesVO.getSalesreportingList();
		adapter = new SalesReportingHistoryAdapter(SalesReportingHistoryActivity.this,list, 0);
		listview.setAdapter(adapter);
		
		
		// The clicked row's SalesReportingVO is read back through the adapter, so the position
		// maps to the item shown there and is passed to the detail screen.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				SalesReportingVO vo =  (SalesReportingVO) parent.getAdapter()
						.getItem(position);
			
				WindowsUtil.getInstance().goSalesReportingDetailedActivity(SalesReportingHistoryActivity.this, vo);
			}
		});
		
	}

	/**
	 * Binds each SalesReportingVO to a row showing customer name with sell date and a status icon;
	 * it holds the list reference it is given.
	 */
	class SalesReportingHistoryAdapter extends BaseAdapter
	{
		private LayoutInflater listContainer; // 视图容器
		private List<SalesReportingVO> data; // 数据内容

		public SalesReportingHistoryAdapter(Context context,
				List<SalesReportingVO> data, int resource)
		{

			this.data = data;
			listContainer = LayoutInflater.from(context);
			
		}

		@Override
		public int getCount()
		{

			return data.size();
		}

		@Override
		public SalesReportingVO getItem(int position)
		{

			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return 0;
		}

		class ViewHolder
		{
			public TextView name_text;
			public ImageView img;
			
		}
	

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered; the ViewHolder kept as its
			// tag saves the findViewById lookups when a view is reused.
			if (convertView == null)
			{
				convertView = listContainer.inflate(
						R.layout.sales_reporting_history_list_item, null);
				holder = new ViewHolder();
				// 对象的实例化
				holder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.img = (ImageView) convertView
						.findViewById(R.id.img);

				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			SalesReportingVO vo = getItem(position);

			holder.name_text.setText(vo.getCustomName()+"(" + vo.getSellDate()+")");
			
			// Only "D", the same value the main screen passes as the pending flag, shows the
			// pending icon; any other status shows the passed icon.
			if(vo.getPassStatus().equals("D")){
				//待审核
				holder.img.setBackgroundResource(R.drawable.dai_icon);
			}else{
				//通过审核
				holder.img.setBackgroundResource(R.drawable.up_icon);
			}

			return convertView;

		}

	}
}
