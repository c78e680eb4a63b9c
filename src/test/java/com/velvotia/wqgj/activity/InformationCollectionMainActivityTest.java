/*
 * Checks that the information-collection main screen shows its title and the counts of received
 * (2) and submitted (1) items from the seeded server data, both as plain numbers and inside the
 * button labels.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InformationCollectionMainActivityTest extends InfoTestCase {

	@Test
	public void countsTheItemsReceivedAndSubmitted() throws Exception {
		InformationCollectionMainActivity main = infoMain();
		assertEquals("信息采集", text(main, R.id.titleText));
		assertEquals("2", text(main, R.id.pending_number));
		assertEquals("收到(2)", text(main, R.id.pending_btn));
		assertEquals("1", text(main, R.id.has_been_reported_number));
		assertEquals("提交(1)", text(main, R.id.finish_btn));
	}
}
