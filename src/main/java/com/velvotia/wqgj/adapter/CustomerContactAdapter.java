/*
 * Binds a list of customer contacts to rows with call, text and visit buttons, plus tap-to-edit
 * and long-press-to-delete. getView wires each row's listeners, and a chosen action first copies
 * the row's server id, phone, local id or position into instance fields. It then starts an
 * AsyncDataLoader with one of the two callbacks, which read those fields in onStart and onFinish.
 * The delete callback posts the linkman id and, when the result passes, deletes the local record
 * and drops the row. The call callback reports the Base64-encoded number and then opens the dialer
 * whatever the outcome, and both callbacks share the progressDialog field.
 */
package com.velvotia.wqgj.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.CustomerContactService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.CustomerContactVO;

import java.util.List;

import org.json.JSONObject;

public class CustomerContactAdapter extends BaseAdapter {
	/**
	 * Backing list held by reference from the constructor; update() removes from it directly, so
	 * the caller's list shrinks too.
	 */
	private List<CustomerContactVO> date;
	private Context ctx;
	private HttpUtil httpUtil;
	/**
	 * Customer the whole list belongs to, passed unchanged to the visit screen for every row.
	 */
	private Long customerId;
	/**
	 * linkmanId, phone, id and mPosition hand values from a click handler to a callback, so each
	 * must be set before execute() and the most recent click overwrites them.
	 */
	private Long linkmanId;
	private String phone;
	private Long id;
	private int mPosition;
	private CustomerContactService customerContactService;
	private LayoutInflater listContainer;
	/**
	 * One dialog slot shared by both callbacks: onPrepare assigns it and onFinish dismisses it.
	 */
	private ProgressDialog progressDialog;

	public CustomerContactAdapter(Context ctx, List<CustomerContactVO> date,
			Long customerId) {
		this.ctx = ctx;
		this.date = date;
		this.listContainer = LayoutInflater.from(ctx);
		this.httpUtil = new HttpUtil(this.ctx);
		this.customerContactService = new CustomerContactService(this.ctx);
		this.customerId = customerId;
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public CustomerContactVO getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return date.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Dialog labels for the two-number case, mobile at index 0 and office at index 1, so the
		// dialog's which value indexes straight back into it.
		final String[] number = new String[2];

		// Rows are recycled: a new view is inflated and its holder cached in the tag only when no
		// convertView is offered.
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.customer_contact_list_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.dept = (TextView) convertView.findViewById(R.id.dept);
			holder.tel = (ImageButton) convertView.findViewById(R.id.tel);
			holder.msg = (ImageButton) convertView.findViewById(R.id.msg);
			holder.visit = (ImageButton) convertView.findViewById(R.id.visit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		final CustomerContactVO vo = getItem(position);

		// Four cases for the call button: both numbers open a chooser, office only or mobile only
		// dial at once, and neither hides it. Every branch sets visibility because a recycled row
		// may carry the previous row's state. The getters must not return null, since equals is
		// called on them directly.
		if (!vo.getOfficeTelphone().equals("")
				&& !vo.getMobile().equals("")) {
			number[0] = vo.getMobile();
			number[1] = vo.getOfficeTelphone();
			holder.tel.setVisibility(View.VISIBLE);
			holder.tel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(ctx)
									.setTitle("请选择号码")
									.setItems(number,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													linkmanId = vo
															.getServer_id();
													// Picking the second entry (which = 1) sets phone to
													// the office number.
													phone = number[which];
													new AsyncDataLoader(
															submitTelDataCallBack)
															.execute();
												}
											}).show();

						}
					});
		} else if (!vo.getOfficeTelphone().equals("")) {
			holder.tel.setVisibility(View.VISIBLE);
			holder.tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					linkmanId = vo.getServer_id();
					phone = vo.getOfficeTelphone();
					new AsyncDataLoader(submitTelDataCallBack).execute();
				}
			});
		} else if (!vo.getMobile().equals("")) {
			holder.tel.setVisibility(View.VISIBLE);
			holder.tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					linkmanId = vo.getServer_id();
					phone = vo.getMobile();
					new AsyncDataLoader(submitTelDataCallBack).execute();
				}
			});
		} else {
			holder.tel.setVisibility(View.GONE);
		}

		// The text button needs a mobile number and opens the SMS app through a smsto: URI with an
		// empty body.
		if (!vo.getMobile().equals("")) {
			holder.msg.setVisibility(View.VISIBLE);
			holder.msg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Uri uri = Uri.parse("smsto:" + vo.getMobile());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					ctx.startActivity(it); // 启动短信应用程序
				}
			});
		} else {
			holder.msg.setVisibility(View.GONE);
		}

		// The visit button's visibility is never changed here; it always opens the visit form with
		// this adapter's customerId and the contact's server id and name.
		holder.visit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				WindowsUtil.getInstance().goVisitAddActivity(ctx, customerId,
						vo.getServer_id(), vo.getName());
			}
		});
		// A plain row tap opens the contact form in edit mode, keyed by the local id and the
		// contact's customer id.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				WindowsUtil.getInstance().goCustomerContactAddActivity(ctx,
						"edit", vo.getId(), vo.getCustomId());
			}
		});

		// A long press asks for confirmation before deleting, and returning true consumes the
		// press.
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				new AlertDialog.Builder(ctx)
						.setTitle("温馨提示")
						.setMessage("确定要把" + vo.getName() + "删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										linkmanId = vo.getServer_id();
										id = vo.getId();
										// The row position is stored so that update() removes the
										// same row once the server confirms.
										mPosition = position;
										new AsyncDataLoader(submitDataCallBack)
												.execute();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				return true;
			}
		});

		holder.name.setText(vo.getName());
		// Department shows in brackets, or a placeholder when null or empty, followed by the
		// position, e.g. dept "Sales" with position "Manager" gives "[Sales]Manager".
		if (vo.getDept() != null && !vo.getDept().equals("")) {
			holder.dept.setText("[" + vo.getDept() + "]" + vo.getPosition());
		} else {

			holder.dept.setText("[" + "暂无数据" + "]" + vo.getPosition());
		}

		return convertView;
	}

	/**
	 * Deletes one contact: onPrepare shows the dialog, onStart posts linkmanId, and onFinish
	 * checks the reply before touching local data.
	 */
	public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {

		// These live in the single callback instance and so persist between executions; onStart
		// clears submitResult so a failed post is not read as the previous reply.
		String submitResult = null;
		boolean flg = false;

		@Override
		public void onPrepare() {
			// Indeterminate false and cancelable true, so the user can back out of the dialog
			// while the request runs.
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在提交数据", false,
					true);
		}

		@Override
		public void onStart() {
			submitResult = null;
			try {
				JSONObject webdata = new JSONObject();
				webdata.put("linkmanId", linkmanId);
				submitResult = httpUtil.post("/custom/delLinkman", webdata);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult, ctx);
				// The local record and the list row are removed only after a successful check, so
				// a refused delete leaves both in place.
				if (flg) {
					customerContactService.deleteCustomerContactById(id);
					update();
				}

			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Dismissal sits in finally so the dialog closes even when the check or the local
				// delete throws.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Logs a call attempt on the server, then hands the number to the dialer.
	 */
	public AsyncDataLoader.Callback submitTelDataCallBack = new AsyncDataLoader.Callback() {

		String submitResult = null;
		boolean flg = false;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "准备连接电话", false,
					true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject webdata = new JSONObject();
				webdata.put("linkman_id", linkmanId);
				// The number is sent Base64-encoded under phone_number, while the dialer below
				// gets the plain number.
				webdata.put("phone_number",
						Base64Util.getInstance().encode(phone));
				submitResult = httpUtil.post("/custom/submitVisitphone",
						webdata);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult, ctx);
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Opening the dialer sits in finally, so the user reaches the dialer even if
				// reporting failed. ACTION_DIAL only pre-fills the number and does not place the
				// call.
				Uri uri = Uri.parse("tel:" + phone);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(intent);

				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		}
	};

	class ViewHolder {
		public TextView name;
		public TextView dept;
		public ImageButton tel;
		public ImageButton msg;
		public ImageButton visit;
	}

	/**
	 * Drops the deleted row from the list and triggers a redraw.
	 */
	private void update() {

		date.remove(mPosition);
		notifyDataSetChanged();

	}

}
