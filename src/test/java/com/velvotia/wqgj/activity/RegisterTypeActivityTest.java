/*
 * Covers the two registrations reached through RegisterTypeActivity. One is a personal account
 * that must join an existing company; the other is a company account that may list colleagues from
 * the phone's contacts. Each helper opens a form, and each fill types every field, repeats the
 * password, ticks the agreement and submits, so a test only chooses the values. The last test
 * checks what each form refuses, and that a refusal leaves nothing in the users table.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.tools.WindowsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The login screen's switch sends this build elsewhere, so these start from WindowsUtil's own Intent. */
public class RegisterTypeActivityTest extends RegistrationTestCase {

	private RegisterActivity personal(LoginActivity login) throws Exception {
		WindowsUtil.getInstance().goRegisterTypeActivity(login);
		next(RegisterTypeActivity.class).findViewById(R.id.persion_btn).performClick();
		return next(RegisterActivity.class);
	}

	private static void fill(RegisterActivity form, String name, String mobile, String company, String password) {
		type(form, R.id.usernameEdit, name);
		type(form, R.id.mobileEdit, mobile);
		type(form, R.id.companyEdit, company);
		type(form, R.id.passwordEdit, password);
		type(form, R.id.confirmEdit, password);
		((CheckBox) form.findViewById(R.id.save_agreement_checkbox)).setChecked(true);
		// Submits straight away. The tests then wait for whatever follows: a dialog, a toast or
		// the next screen.
		form.findViewById(R.id.submitBtn).performClick();
	}

	private CompanyRegisterOneActivity older(LoginActivity login) throws Exception {
		WindowsUtil.getInstance().goRegisterTypeActivity(login);
		next(RegisterTypeActivity.class).findViewById(R.id.company_btn).performClick();
		return next(CompanyRegisterOneActivity.class);
	}

	private static void fill(CompanyRegisterOneActivity form, String company, String linkman, String mobile, String password) {
		type(form, R.id.company_name_edit, company);
		type(form, R.id.linkman_edit, linkman);
		type(form, R.id.mobileEdit, mobile);
		type(form, R.id.passwordEdit, password);
		type(form, R.id.confirmEdit, password);
		((CheckBox) form.findViewById(R.id.save_agreement_checkbox)).setChecked(true);
		form.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void personalRegistrationPicksAmongMatchingCompaniesAndLogsIn() throws Exception {
		// Adds a second company whose name contains 示例商贸, so the search returns two matches and
		// the new one is item 1.
		JSONObject dept = server.add("depts", new JSONObject().put("name", "示例商贸物流有限公司").put("namePinyin", "").put("pid", 0));
		server.add("companies", new JSONObject().put("name", "示例商贸物流有限公司").put("dept_id", dept.getLong("id")));
		RegisterActivity form = personal(loginScreen());
		fill(form, "周八", "13900000031", "示例商贸", "pw8888");
		AlertDialog choose = dialog();
		ListView companies = (ListView) choose.findViewById(R.id.company_list);
		assertEquals(2, companies.getAdapter().getCount());
		assertEquals("示例商贸物流有限公司", companies.getAdapter().getItem(1));
		companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 0);
		assertEquals("示例商贸物流有限公司", ((EditText) form.findViewById(R.id.companyEdit)).getText().toString());
		// Choosing a company only fills the field. The account is created by the second submit.
		assertNull(server.find("users", "mobile", "13900000031"));

		form.findViewById(R.id.submitBtn).performClick();
		LoginActivity login = next(LoginActivity.class);
		JSONObject user = server.find("users", "mobile", "13900000031");
		assertEquals("周八", user.getString("name"));
		// The new account joins the chosen company's dept.
		assertEquals(dept.getLong("id"), user.getLong("dept_id"));
		logsIn(login, "13900000031", "pw8888");
	}

	@Test
	public void olderCompanyRegistrationCreatesTheCompanyAndListsAFailedColleague() throws Exception {
		// 13800000002 already has an account in dept 2, so adding 李四 fails and he is listed as
		// name_mobile.
		PhoneContacts.install("李四", "13800000002");
		fill(older(loginScreen()), "远航物流有限公司", "吴九", "13900000041", "pw9999");
		CompanyRegisterTwoActivity two = next(CompanyRegisterTwoActivity.class);
		two.findViewById(R.id.add_btn).performClick();
		pick(two, "李四");
		two.findViewById(R.id.submit_btn).performClick();
		AlertDialog failed = dialog();
		assertArrayEquals(new CharSequence[] { "李四_13800000002" }, shadowOf(failed).getItems());
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginActivity login = next(LoginActivity.class);
		// Confirming the failure dialog also starts a text message to the failed colleague's
		// number.
		assertEquals("smsto:13800000002", shadowOf(app).getNextStartedActivity().getDataString());

		JSONObject user = server.find("users", "mobile", "13900000041");
		assertEquals("吴九", user.getString("name"));
		assertEquals("远航物流有限公司", server.find("depts", "id", user.get("dept_id")).getString("name"));
		// The existing account stays in dept 2, and the new company does not take it over.
		assertEquals(2L, server.find("users", "mobile", "13800000002").getLong("dept_id"));
		logsIn(login, "13900000041", "pw9999");
	}

	@Test
	public void unknownCompanyBadMobileAndTakenNameAreRefused() throws Exception {
		LoginActivity login = loginScreen();
		fill(personal(login), "周八", "13900000031", "无此企业", "pw8888");
		// This refusal comes after a request, so its toast is awaited. The mobile check below
		// shows its toast during the click itself.
		waitForToast("未找到该企业");
		CompanyRegisterOneActivity one = older(login);
		// Ten digits, one short, are refused before any screen starts.
		fill(one, "远航物流有限公司", "吴九", "1390000004", "pw9999");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());
		// Reuses the form the refusal left open. This seeded name passes step one and is only
		// refused at step two's submit.
		fill(one, "示例商贸有限公司", "吴九", "13900000041", "pw9999");
		next(CompanyRegisterTwoActivity.class).findViewById(R.id.submit_btn).performClick();
		waitForToast("该企业名称已被注册");
		// Neither refused path created an account.
		assertNull(server.find("users", "mobile", "13900000041"));
		assertNull(server.find("users", "mobile", "13900000031"));
	}
}
