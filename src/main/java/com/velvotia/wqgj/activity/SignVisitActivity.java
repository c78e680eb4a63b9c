/*
 * Shows a list of visit records with title, relative creation time, content and visit period, and
 * tapping a row opens the visit detail screen through WindowsUtil. The intent extras choose the
 * source: a non-empty "visitIds" string makes an AsyncDataLoader post it to
 * "/visit/loadVisitbyid", otherwise the serialized "visitData" list is shown as passed. Both paths
 * build a VisitPendingAdapter over visitData and attach it to the ListView.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 相关拜访列表
 *
 */
public class SignVisitActivity extends BaseActivity
{
	private Context ctx;
	private RadioGroup type_radio_btn;
	private ListView visit_listview;
	/**
	 * Starts empty and is replaced, not filled, by whichever source initView picks: the serialized
	 * list from the extras or the list parsed from the server reply.
	 */
	private List<VisitPlanVO> visitData = new ArrayList<VisitPlanVO>();
	private VisitPendingAdapter adapter;
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	
	private ImageButton titleBack,titleRight;
	private TextView titleText;
	private String visitIds = "";

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_pening_list_view);
        ctx = this;
        httpUtil = new HttpUtil(ctx);
        initView();
        setListener();
    }
	
	private void initView()
	{
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleRight = (ImageButton) findViewById(R.id.titleRight);
		titleText = (TextView) findViewById(R.id.titleText);
			
		type_radio_btn = (RadioGroup) findViewById(R.id.type_radio_btn);
		visit_listview = (ListView) findViewById(R.id.visit_listview);
		
		titleText.setText("相关拜访");
		titleRight.setVisibility(View.GONE);
		type_radio_btn.setVisibility(View.GONE);
		
		// Without any extras neither branch runs, so the ListView never gets an adapter and stays
		// empty.
		Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
        	visitIds = bundle.getString("visitIds");
        	// 没有拜访ID时直接使用传入的列表，否则从服务器加载
        	if(TextUtils.isEmpty(visitIds))
        	{
        		visitData = (List<VisitPlanVO>) bundle.getSerializable("visitData");
        		adapter = new VisitPendingAdapter(ctx, visitData, 0);
        		visit_listview.setAdapter(adapter);
        	}
        	else
        	{
        		new AsyncDataLoader(loadVisitCallback).execute();
        	}
        }
	}
	
	/**
	 * The three hooks share the result field: onPrepare shows the dialog, onStart posts the ids
	 * and keeps the reply, and onFinish closes the dialog and binds the parsed list.
	 */
	private AsyncDataLoader.Callback loadVisitCallback = new AsyncDataLoader.Callback()
	{
		// Left unchanged when the post throws, so onFinish then hands whatever it holds to
		// checkResult.
		String result;
		@Override
		public void onPrepare()
		{
			// The last argument makes the dialog cancelable, so the user can dismiss it with back
			// before the reply arrives.
			progressDialog = ProgressDialog.show(ctx, "温馨提示","正在加载数据...", false, true);
		}
		@Override
		public void onStart()
		{
			try
			{
				JSONObject paramObj = new JSONObject();
				// The whole visitIds string from the extras goes under the single key visitId.
				paramObj.put("visitId", visitIds);
				result = httpUtil.post("/visit/loadVisitbyid", paramObj);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish()
		{
			progressDialog.dismiss();
			// The list is bound only when checkResult accepts the reply; otherwise this path
			// leaves the ListView without an adapter.
			if(ResultUtil.getInstance().checkResult(result, ctx))
			{
				visitData = SynchronizationUtil.json2VisitSignList(result);
				adapter = new VisitPendingAdapter(ctx, visitData, 0);
    			visit_listview.setAdapter(adapter);
			}
		}
	};
	
	private void setListener()
	{
		titleBack.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId ())
			{
			case R.id.titleBack:
				finish();
				break;
			}
		}
	};
	
	
	
	class VisitPendingAdapter extends BaseAdapter
	{
		private List<VisitPlanVO> data;
		private LayoutInflater listContainer;
		
		public VisitPendingAdapter(Context context, List<VisitPlanVO> data, int resource)
		{
			this.data = data;
			Setting.setSettings(context);
			listContainer = LayoutInflater.from(context);
		}
		
		public int getCount()
		{
			return data.size();
		}

		public VisitPlanVO getItem(int position)
		{
			return data.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * A row is inflated and its four TextViews cached in a ViewHolder tag only when
		 * convertView is null; every call then rebinds all fields from the VO at position, so the
		 * period reads "拜访时间：" + start + " 至 " + end.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.visit_pending_list_item, null);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
				holder.ctime_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.visit_time_text = (TextView) convertView.findViewById(R.id.visit_time_text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final VisitPlanVO vo = getItem(position);
			holder.title_text.setText(vo.getTitle());
			holder.ctime_text.setText(TimeUtil.ago(vo.getCreatetime()));
			holder.content_text.setText(vo.getContent());
			holder.visit_time_text.setText("拜访时间："+vo.getStartTime()+" 至 "+vo.getEndTime());
			
			// Set again on every bind so a recycled row opens the VO now at its position, not the
			// one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					WindowsUtil.getInstance().goVisitDetailActivity(ctx, vo);
				}
			});
			return convertView;
		}
		
		class ViewHolder
		{
			public TextView title_text,ctime_text,content_text,visit_time_text;
		}
	}
}
