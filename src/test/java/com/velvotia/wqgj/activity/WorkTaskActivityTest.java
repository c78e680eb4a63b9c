/*
 * Drives the task screens under Robolectric against the test server. The tests read the to-do,
 * published and finished counts and lists, pull in a task added on the server through a sync,
 * publish a task with a picked assignee and a checked deadline, and give feedback that moves tasks
 * from to do to finished. Helpers open a list and wait until it is filled, read a task's feedback
 * entry from the server, and set the deadline picker relative to today.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class WorkTaskActivityTest extends ReportTestCase {

	private static String label(WorkTaskActivity tasks, int button) {
		return ((TextView) tasks.findViewById(button)).getText().toString();
	}

	/** Opens one of the task lists from the task screen. */
	private ListView list(WorkTaskActivity tasks, int button) throws Exception {
		// The list screen fills its adapter after it opens, so the wait ends only once an adapter
		// is set; settled then lets the rows arrive.
		tasks.findViewById(button).performClick();
		final ListView list = (ListView) next(WorkTaskListActivity.class).findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return settled(list);
	}

	/** 张三's feedback entry of a task as the stand-in keeps it. */
	private JSONObject feedback(long task) throws Exception {
		JSONArray users = server.find("tasks", "id", task).getJSONArray("users");
		return users.getJSONObject(0);
	}

	@Test
	public void countsAndListsTheTasksToDoAndPublishedWithTheirFeedback() throws Exception {
		WorkTaskActivity tasks = open("13800000001", "index_tab", "MY_TASK", WorkTaskActivity.class);
		// The seeded user starts with two tasks to do, one published and none finished; the
		// feedback test below moves both to-do tasks to finished.
		assertEquals("待完成(2)", label(tasks, R.id.pending_btn));
		assertEquals("已发布(1)", label(tasks, R.id.finish_btn));
		assertEquals("已完成(0)", label(tasks, R.id.finish1_btn));

		ListView todo = list(tasks, R.id.pending_btn);
		assertEquals(2, count(todo));
		assertEquals("检查门店陈列", text(row(todo, 0), R.id.title_text));
		// Row 1 is the half-done task that has one feedback entry, and tapping it opens a popup
		// listing that entry.
		assertEquals("50%", text(row(todo, 1), R.id.completepro_text));
		row(todo, 1).performClick();
		ListView feedbacks = (ListView) popup().findViewById(R.id.feedback_listview);
		assertEquals(1, count(feedbacks));
		assertEquals("李四", text(row(feedbacks, 0), R.id.user_name_text));
		assertEquals("已完成华东区部分", text(row(feedbacks, 0), R.id.complete_content_text));

		// A task published on the server meanwhile comes with a sync.
		server.add("tasks", new JSONObject(server.find("tasks", "id", 603).toString()).put("id", 604).put("title", StubServer.b64("盘点库存")));
		((WorkTaskListActivity) todo.getContext()).findViewById(R.id.titleRight).performClick();
		settled(todo);
		assertEquals(3, count(todo));

		ListView published = list(tasks, R.id.finish_btn);
		assertEquals(1, count(published));
		assertEquals("准备周会材料", text(row(published, 0), R.id.title_text));
	}

	/** Sets the date picker the deadline field opens to days from today. */
	private static void deadline(WorkTaskAddActivity add, int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// Calendar months count from 0, so 1 is added before the picker gets them. With -1 the
		// picker is set to yesterday, and with 10 to ten days from today.
		date(add, R.id.overtime_text, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void publishesATaskToAColleagueWithADeadline() throws Exception {
		WorkTaskActivity tasks = open("13800000001", "index_tab", "MY_TASK", WorkTaskActivity.class);
		tasks.findViewById(R.id.report_btn).performClick();
		WorkTaskAddActivity add = next(WorkTaskAddActivity.class);
		((EditText) add.findViewById(R.id.title_edit)).setText("补充门店照片");
		((EditText) add.findViewById(R.id.content_edit)).setText("每家门店补拍两张陈列照片");
		add.findViewById(R.id.user_layout).performClick();
		pick(add, "销售部", "李四");
		assertEquals("李四", ((TextView) add.findViewById(R.id.users_text)).getText().toString());
		deadline(add, -1);
		// A past deadline is refused with a toast and the field stays empty, so only the later
		// valid pick is kept.
		assertEquals("完成时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) add.findViewById(R.id.overtime_text)).getText().toString());
		deadline(add, 10);
		add.findViewById(R.id.submit_btn).performClick();
		settled(add);
		assertTrue(add.isFinishing());

		JSONArray all = server.table("tasks");
		JSONObject task = all.getJSONObject(all.length() - 1);
		assertEquals("补充门店照片", StubServer.unb64(task.getString("title")));
		assertEquals(1, task.getLong("userId"));
		assertEquals(2, task.getJSONArray("users").getJSONObject(0).getLong("userId"));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 10);
		// The deadline is stored as its yyyy-MM-dd date with a midnight time appended.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 00:00:00", task.getString("overdate"));
		back(tasks);
		assertEquals("已发布(2)", label(tasks, R.id.finish_btn));
	}

	@Test
	public void givesFeedbackWithAPhotoAfterWhichTheTaskIsDone() throws Exception {
		WorkTaskActivity tasks = open("13800000001", "index_tab", "MY_TASK", WorkTaskActivity.class);
		ListView todo = list(tasks, R.id.pending_btn);
		WorkTaskListActivity screen = (WorkTaskListActivity) todo.getContext();
		// Row 1 is task 601 and row 0 is task 603, as the later checks on feedback(601) and
		// feedback(603) show.
		row(todo, 1).performClick();
		View detail = popup();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.feedback_layout).getVisibility());
		((EditText) detail.findViewById(R.id.feedback_content)).setText("名单已整理完毕");
		detail.findViewById(R.id.add_img_btn).performClick();
		// The first item of the photo dialog is chosen, and album(screen) then supplies the
		// picture.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		album(screen);
		detail.findViewById(R.id.submit_btn).performClick();
		settled(screen);

		JSONObject mine = feedback(601);
		assertEquals("名单已整理完毕", StubServer.unb64(mine.getString("overContent")));
		assertFalse(mine.getString("completedate").isEmpty());
		assertFalse(mine.getString("imagePath").isEmpty());
		// A task that has been given feedback leaves the to-do list at once, so 2 rows become 1
		// and task 603 remains.
		assertEquals(1, count(todo));
		assertEquals("检查门店陈列", text(row(todo, 0), R.id.title_text));

		// The next feedback, without a photo, sends none.
		row(todo, 0).performClick();
		((EditText) popup().findViewById(R.id.feedback_content)).setText("陈列已检查");
		popup().findViewById(R.id.submit_btn).performClick();
		settled(screen);
		assertEquals("", feedback(603).getString("imagePath"));
		assertEquals(0, count(todo));
		back(tasks);
		// Both tasks are now done, so the task screen shows 0 to do and 2 finished.
		assertEquals("待完成(0)", label(tasks, R.id.pending_btn));
		assertEquals("已完成(2)", label(tasks, R.id.finish1_btn));
	}
}
