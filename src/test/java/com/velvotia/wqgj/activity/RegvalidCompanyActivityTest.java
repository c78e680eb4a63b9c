/*
 * Walks the three-step company registration that the login screen's register button starts. The
 * steps are: validate the company name, verify the mobile by a sent code, then give the contact's
 * name and password. A dialog then offers to add colleagues from the phone's contacts. Those
 * already registered come back in a failure list, and the rest become accounts in the new company.
 * Helpers wait on the server's answer at each step so a test can chain them, and the refusal test
 * feeds bad input at every step and checks that nothing was stored.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegvalidCompanyActivityTest extends RegistrationTestCase {

	/** The login screen's register button. */
	private RegvalidCompanyActivity companyScreen() throws Exception {
		// Unlike RegisterTypeActivityTest, this flow starts from the login screen's own button.
		loginScreen().findViewById(R.id.registerBtn).performClick();
		return next(RegvalidCompanyActivity.class);
	}

	/** Has the server validate the name: the button then reads 下一步. */
	private static Button validate(RegvalidCompanyActivity company, String name) throws Exception {
		type(company, R.id.company_name_edit, name);
		final Button submit = (Button) company.findViewById(R.id.submit_btn);
		// Typing a name is enough to enable the button.
		assertTrue(submit.isEnabled());
		submit.performClick();
		// The same button first validates. Once relabelled 下一步 it moves on, and agree clicks it
		// that second time.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "下一步".equals(submit.getText().toString());
			}
		});
		return submit;
	}

	/** Ticks the agreement and goes on to the mobile step. */
	private RegvalidMobileActivity agree(RegvalidCompanyActivity company, Button submit) throws Exception {
		((CheckBox) company.findViewById(R.id.save_agreement_checkbox)).setChecked(true);
		submit.performClick();
		return next(RegvalidMobileActivity.class);
	}

	/** Sends a code to the mobile and answers it the way it is given. */
	private RegWriteLinkinfoActivity validMobile(RegvalidMobileActivity screen, String mobile, String code) throws Exception {
		type(screen, R.id.mobile_edit, mobile);
		screen.findViewById(R.id.sendvalidcode_btn).performClick();
		// The code row exists only after this toast, so a null code can then be read from the
		// validcodes table.
		waitForToast("验证码已发送");
		// A given code is typed as is. "abc" later fails at the final submit, not here.
		type(screen, R.id.validcode_edit, code != null ? code : server.find("validcodes", "mobile", mobile).getString("code"));
		assertTrue(screen.findViewById(R.id.submit_btn).isEnabled());
		screen.findViewById(R.id.submit_btn).performClick();
		return next(RegWriteLinkinfoActivity.class);
	}

	private static void linkinfo(RegWriteLinkinfoActivity screen, String name, String password) {
		type(screen, R.id.name_edit, name);
		type(screen, R.id.password_edit, password);
		type(screen, R.id.okpwd_edit, password);
		screen.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void newCompanyRegistersAddsColleaguesAndItsAccountLogsIn() throws Exception {
		// 赵六's number has spaces, and his account is saved as 13900000011. 李四's number is already
		// registered, and 钱八 is never picked.
		PhoneContacts.install("赵六", "139 0000 0011", "李四", "13800000002", "钱八", "13900000012");
		RegvalidCompanyActivity company = companyScreen();
		RegvalidMobileActivity mobile = agree(company, validate(company, "新星贸易有限公司"));
		linkinfo(validMobile(mobile, "13900000009", null), "孙七", "abc123");
		// Answers yes to the offer to add colleagues.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		RegisterAddcompanyActivity add = next(RegisterAddcompanyActivity.class);
		add.findViewById(R.id.add_btn).performClick();
		pick(add, "赵六", "李四");
		assertEquals(2, ((ListView) add.findViewById(R.id.listview)).getAdapter().getCount());
		add.findViewById(R.id.submit_btn).performClick();
		AlertDialog failed = dialog();
		assertArrayEquals(new CharSequence[] { "李四_13800000002" }, shadowOf(failed).getItems());
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginActivity login = next(LoginActivity.class);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The message goes to the colleague who was added, matched without the spaces.
		assertTrue(sms.getDataString().contains("13900000011"));

		JSONObject admin = server.find("users", "mobile", "13900000009");
		JSONObject colleague = server.find("users", "mobile", "13900000011");
		assertEquals("孙七", admin.getString("name"));
		assertEquals("赵六", colleague.getString("name"));
		assertEquals(admin.getLong("dept_id"), colleague.getLong("dept_id"));
		assertEquals("新星贸易有限公司", server.find("depts", "id", admin.get("dept_id")).getString("name"));
		// Registering leaves the seeded 张三 account unchanged.
		assertEquals("张三", server.find("users", "mobile", "13800000001").getString("name"));
		assertNull(server.find("users", "mobile", "13900000012"));
		logsIn(login, "13900000009", "abc123");
	}

	@Test
	public void takenNameMissingAgreementBadMobileAndWrongCodeAreRefused() throws Exception {
		RegvalidCompanyActivity company = companyScreen();
		Button submit = (Button) company.findViewById(R.id.submit_btn);
		type(company, R.id.company_name_edit, "示例商贸有限公司");
		submit.performClick();
		waitForToast("该企业名称已被注册");
		// A refused name leaves the button on its validating label, so the flow cannot move on.
		assertEquals("验证公司名称", submit.getText().toString());
		validate(company, "新星贸易有限公司").performClick();
		// Without the agreement ticked, the click shows this toast at once and starts no screen.
		assertEquals("必须先阅读或同意用户使用协议", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());

		RegvalidMobileActivity mobile = agree(company, submit);
		Button send = (Button) mobile.findViewById(R.id.sendvalidcode_btn);
		type(mobile, R.id.mobile_edit, "1390000000");
		// Ten digits keep send disabled, and so do eleven digits starting with 12. 13800000001 has
		// the right form but is refused by the server as taken.
		assertFalse(send.isEnabled());
		type(mobile, R.id.mobile_edit, "12900000009");
		assertFalse(send.isEnabled());
		type(mobile, R.id.mobile_edit, "13800000001");
		assertTrue(send.isEnabled());
		send.performClick();
		waitForToast("该手机号已注册");
		// No code is stored for a refused mobile.
		assertNull(server.find("validcodes", "mobile", "13800000001"));

		// A wrong code still reaches the next step. It is only checked when the account is
		// created.
		RegWriteLinkinfoActivity linkinfo = validMobile(mobile, "13900000009", "abc");
		type(linkinfo, R.id.name_edit, "孙七");
		type(linkinfo, R.id.password_edit, "abc123");
		type(linkinfo, R.id.okpwd_edit, "abc124");
		linkinfo.findViewById(R.id.submit_btn).performClick();
		// Mismatched passwords are refused during the click, before any request.
		assertEquals("两次密码输入必须相同", ShadowToast.getTextOfLatestToast());
		linkinfo(linkinfo, "孙七", "abc123");
		waitForToast("验证码错误");
		assertNull(server.find("users", "mobile", "13900000009"));
		// The wrong code leaves neither a user nor a company behind.
		assertNull(server.find("companies", "name", "新星贸易有限公司"));
	}

	@Test
	public void decliningToAddColleaguesEndsAtLoginWithTheNewMobile() throws Exception {
		RegvalidCompanyActivity company = companyScreen();
		RegvalidMobileActivity mobile = agree(company, validate(company, "新星贸易有限公司"));
		linkinfo(validMobile(mobile, "13900000009", null), "孙七", "abc123");
		// Declining the colleague offer still keeps the account. It goes to login with the mobile
		// filled in and starts nothing else.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("13900000009", text(next(LoginActivity.class), R.id.mobileEdit));
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertEquals("孙七", server.find("users", "mobile", "13900000009").getString("name"));
	}

	@Test
	public void agreementOpensAsAPageShippedWithTheApp() throws Exception {
		RegvalidCompanyActivity company = companyScreen();
		company.findViewById(R.id.agreement_text).performClick();
		AgreementActivity agreement = next(AgreementActivity.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl();
		assertEquals(app.getString(R.string.agreement_url), url);
		WindowsUtil.getInstance().goRegisterActivity(company);
		next(RegisterActivity.class).findViewById(R.id.agreement_text).performClick();
		// RegisterActivity's link opens the same page.
		assertEquals(url, shadowOf((WebView) next(AgreementActivity.class).findViewById(R.id.agreement_web)).getLastLoadedUrl());
		for (int page : new int[] { R.string.agreement_url, R.string.about_url, R.string.problem_url }) {
			// Stripping the asset prefix must leave a bare path. A URL with any other scheme would
			// keep a colon, and the open below would find no asset.
			String asset = app.getString(page).replace("file:///android_asset/", "");
			assertFalse(asset.contains(":"));
			assertTrue(app.getAssets().open(asset).available() > 0);
		}
	}
}
