/*
 * Reaches the study links through the home screen's SIDEIN_BBS tile after signing in, checks the
 * title and the two listed links, then follows the first link into a web page whose title and
 * loaded URL come from that link's data.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.velvotia.wqgj.tools.WindowsUtil;

import org.junit.Test;

/** The study links, on the home screen, which nothing in the app starts: run from its own Intent. */
public class WikiStudyActivityTest extends InfoTestCase {

	@Test
	public void listsTheStudyLinksAndOpensOnesPage() throws Exception {
		signIn("13800000001");
		// With true, goHomeActivity opens the MainActivity whose tile is tapped next.
		WindowsUtil.getInstance().goHomeActivity(app, true);
		tile(next(MainActivity.class), "SIDEIN_BBS");
		WikiStudyActivity study = settled(next(WikiStudyActivity.class));
		assertEquals("学习园地", text(study, R.id.titleText));
		ListView list = (ListView) study.findViewById(R.id.listView);
		assertEquals(2, rows(list).getCount());
		assertEquals("产品知识", text(row(list, 1), R.id.name_text));

		list.performItemClick(row(list, 0), 0, 0);
		WebViewActivity page = next(WebViewActivity.class);
		assertEquals("新员工入职培训", text(page, R.id.titleText));
		assertEquals("https://study.example.com/course/1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
