/*
 * Lists work tasks and, on a row click, fills a shared detail popup through a PopWindowHolder and
 * shows it centred over the parent view. Each time a row is bound, the task's feedback entries are
 * queried from WorkTaskService by server id. The share of those entries with a completion date
 * becomes the task's progress, stored on the task object for both the row and the popup. The
 * clicked task is also placed in WorkTaskListActivity.item. An inner adapter lists the task's own
 * feedback in the popup and opens photos for entries that have an image path.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.activity.WorkTaskListActivity;
import com.velvotia.wqgj.service.WorkTaskService;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.PopWindowHolder;
import com.velvotia.wqgj.vo.TaskFeedBackVO;
import com.velvotia.wqgj.vo.WorkTaskVO;

import java.util.List;

public class WorkTaskAdapter extends BaseAdapter {
	private List<WorkTaskVO> data;
	private Context ctx;
	private View parentView;
	private PopupWindow popWindow;
	private PopWindowHolder workTaskDetailHolder;
	private LayoutInflater listContainer; // 视图容器
	private WorkTaskService workTaskService;

	public WorkTaskAdapter(Context ctx, List<WorkTaskVO> data, int resource,
			PopupWindow popWindow, View parentView,
			PopWindowHolder workTaskDetailHolder) {
		super();
		this.ctx = ctx;
		this.data = data;
		this.parentView = parentView;
		this.popWindow = popWindow;
		this.workTaskDetailHolder = workTaskDetailHolder;
		this.listContainer = LayoutInflater.from(ctx);
		this.workTaskService = new WorkTaskService(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WorkTaskVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.work_task_list_item,
					null);

			holder.title_text = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			holder.username_text = (TextView) convertView
					.findViewById(R.id.username_text);
			holder.completepro_text = (TextView) convertView
					.findViewById(R.id.completepro_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WorkTaskVO vo = getItem(position);

		// This local query runs on every bind, including when scrolling reuses a row.
		List<TaskFeedBackVO> taskList = workTaskService.getWorkTasksById(vo
				.getServerId());
		// With 3 entries each counts 100/3, so 2 completed gives about 66.67, which the row shows
		// as 66% after the int cast. An empty list makes the base infinite, but the count is then
		// 0 and the first branch sets 0. All completed is set to exactly 100.
		double completionBase = 100.0 / taskList.size();
		int completionCount = 0;
		for (TaskFeedBackVO taskFeedBackVO : taskList) {
			// A null or empty completion date counts as not done.
			if (taskFeedBackVO.getCompletedate() != null
					&& !taskFeedBackVO.getCompletedate().equals("")) {
				completionCount++;
			}
		}
		if (completionCount == 0) {
			vo.setCompleteBar(0);
		} else if (completionCount == taskList.size()) {
			vo.setCompleteBar(100);
		} else {
			vo.setCompleteBar((completionCount) * completionBase);
		}

		holder.title_text.setText(vo.getTitle());
		holder.content_text.setText(vo.getContent());
		holder.username_text.setText(vo.getCreateuser() + " "
				+ TimeUtil.ago(vo.getCreatetime()));
		holder.completepro_text.setText((int) vo.getCompleteBar() + "%");
		// "N" marks an open task with the new-tip icon; any other value clears the icon, which
		// recycled rows need. getIscomplete must not return null here.
		if (vo.getIscomplete().equals("N")) {
			holder.title_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_new_tip, 0, 0, 0);
		} else {
			holder.title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
		}
		/**
		 * 单击展示弹出窗口
		 */
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Static handoff of the clicked task to the list activity, overwritten on every
				// click.
				WorkTaskListActivity.item = vo;
				workTaskDetailHolder.title_text.setText(vo.getTitle()); // 标题
				workTaskDetailHolder.content_text.setText(vo.getContent()); // 内容
				workTaskDetailHolder.createuser_text.setText(vo.getCreateuser()
						+ " 发布于 " + TimeUtil.ago(vo.getCreatetime()));// 发布者
				workTaskDetailHolder.time_text.setText("截止日期："
						+ TimeUtil.formatDate(vo.getOvertime(),
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));// 时间
				// The bar gets the truncated integer, while the progress text shows the full
				// double, for example 66.66666666666667%.
				workTaskDetailHolder.complete_progress.setProgress((int) vo
						.getCompleteBar());
				// A new feedback adapter is built on each click from the task's own feedback list,
				// not from the service query used for the percentage.
				workTaskDetailHolder.feedback_listview
						.setAdapter(new TaskFeedBackAdapter(ctx, vo
								.getFeedBackVO(), 0));
				workTaskDetailHolder.users_text.setText("参  与  人："
						+ vo.getUsers());
				workTaskDetailHolder.complete_progress_text.setText("完成进度："
						+ String.valueOf(vo.getCompleteBar()) + "% ");
				// The feedback entry area is shown only for open tasks.
				if (vo.getIscomplete().equals("N")) {
					workTaskDetailHolder.feedback_layout
							.setVisibility(View.VISIBLE);
				} else {
					workTaskDetailHolder.feedback_layout
							.setVisibility(View.GONE);
				}
				popWindow.showAtLocation(parentView, Gravity.CENTER
						| Gravity.CENTER, 0, 0);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView title_text, content_text, username_text,
				completepro_text;
	}

	/**
	 * Feedback rows show the user, the time since completion and the content; the photo marker and
	 * click handler appear only when an image path exists.
	 */
	class TaskFeedBackAdapter extends BaseAdapter {
		private List<TaskFeedBackVO> feedbackData;
		private LayoutInflater container;

		public TaskFeedBackAdapter(Context ctx,
				List<TaskFeedBackVO> feedbackData, int resource) {
			super();
			this.feedbackData = feedbackData;
			this.container = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return feedbackData.size();
		}

		@Override
		public TaskFeedBackVO getItem(int position) {
			return feedbackData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = container.inflate(
						R.layout.task_feed_back_list_item, null);
				holder.user_name_text = (TextView) convertView
						.findViewById(R.id.user_name_text);
				holder.feedback_time_text = (TextView) convertView
						.findViewById(R.id.feedback_time_text);
				holder.complete_content_text = (TextView) convertView
						.findViewById(R.id.complete_content_text);
				holder.pic_status_img = (ImageView) convertView
						.findViewById(R.id.pic_status_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final TaskFeedBackVO vo = getItem(position);

			holder.user_name_text.setText(vo.getUserName());
			holder.feedback_time_text.setText(TimeUtil.ago(vo.getCompletedate()));
			holder.complete_content_text.setText(vo.getOverContent());
			if (!TextUtils.isEmpty(vo.getImgPath())) {
				holder.pic_status_img.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The path string is split on commas into one entry per photo, so
						// "a.jpg,b.jpg" gives two; the added trailing comma adds no entry, since
						// split drops trailing empty strings.
						WindowsUtil.getInstance().goShowPhotoActivity(ctx,
								(vo.getImgPath() + ",").split(","), "URL");		
					}
				});
			} else {
				holder.pic_status_img.setVisibility(View.GONE);
				// Clearing the listener keeps a recycled row from opening another entry's photos.
				convertView.setOnClickListener(null);
			}
			return convertView;
		}

		class Holder {
			public TextView user_name_text, feedback_time_text,
					complete_content_text;
			public ImageView pic_status_img;
		}
	}
}
