/*
 * Walks the file library reached from the MY_LIBRARY menu of the manage tab. It checks browsing
 * into a folder and back, downloading a file into external storage, opening a downloaded file, and
 * the study-site button that logs a visit. tapItem clicks a grid cell using a view built by the
 * adapter, so a tap works even when the grid has not been laid out.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;

import stubserver.StubServer;

public class LibraryActivityTest extends InfoTestCase {

	private LibraryActivity library() throws Exception {
		return open("13800000001", "manage_tab", "MY_LIBRARY", LibraryActivity.class);
	}

	/**
	 * The position is passed as the row id as well; the adapter's own ids are not used.
	 */
	private static void tapItem(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void browsesFoldersDownloadsAFileAndOpensIt() throws Exception {
		// Row 1 of the wiki table gets a url that points to a file the stub does not serve, so
		// downloading it fails.
		server.table("wiki").getJSONObject(1).put("url", StubServer.b64("gone.txt"));
		LibraryActivity library = library();
		GridView grid = (GridView) library.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("资料库", text(library, R.id.root_name));
		// a file the server no longer has is not kept
		tapItem(grid, 1);
		waitForToast("下载失败！");
		assertFalse(external("wqgj/download/销售制度.txt").exists());

		// Item 0 is a folder. Tapping it fills the child-name label and replaces the grid with the
		// folder's contents.
		tapItem(grid, 0);
		assertEquals(" > 产品资料", text(library, R.id.child_name));
		assertEquals("产品手册.pdf", text(grid.getAdapter().getView(0, null, grid), R.id.name));
		tapItem(grid, 0);
		waitForToast("下载完成，再次点击打开文件");
		File manual = external("wqgj/download/产品手册.pdf");
		// The saved file must hold exactly the stub's bytes.
		assertEquals("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\n%%EOF\n", new String(Files.readAllBytes(manual.toPath()), StandardCharsets.UTF_8));
		// A downloaded file shows its download flag, and a second tap opens it instead of
		// downloading it again.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.flag_download).getVisibility());
		tapItem(grid, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(manual.getPath(), open.getData().getPath());

		// The back button in the title bar goes up one folder: the child label is cleared and the
		// two root items return.
		library.findViewById(R.id.titleBack).performClick();
		assertEquals("", text(library, R.id.child_name));
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void opensTheStudySiteAndLogsTheVisit() throws Exception {
		// the login answer carries the company's study site
		LibraryActivity library = library();
		assertEquals(View.VISIBLE, library.findViewById(R.id.web_btn_layout).getVisibility());
		library.findViewById(R.id.webText).performClick();
		Intent site = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://study.example.com/", site.getDataString());
		// The visit is logged to the server in the background, so the test waits until the
		// studylogs table has its row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.table("studylogs").length() == 1;
			}
		});
		assertEquals(1, server.table("studylogs").getJSONObject(0).getLong("userId"));
	}
}
