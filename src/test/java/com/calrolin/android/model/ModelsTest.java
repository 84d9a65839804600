/*
 * Unit tests of Params, User, Order and ChannelInput built directly, with no network. They check
 * key replacement, round trips through the classes' string forms, refusal of error or malformed
 * JSON, and the rules that block payment or reject an order.
 */
package com.calrolin.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

	@Test
	public void paramsReplaceAKeyAndIgnoreAMergeOfNull() {
		Params p = new Params();
		p.addParameter("version", "1");
		p.addParameter("version", "2");
		// The second value for version replaces the first, and merging null adds nothing, so a
		// single pair is left.
		p.merge(null);
		assertEquals("version=2", p.toUrl());
	}

	@Test
	public void paramsParseWhatToUrlWrote() {
		Params p = new Params();
		// Characters such as &, =, space, % and non-ASCII text must be escaped by toUrl and
		// restored by parse, or the two maps would differ.
		p.addParameter("receipt", "a=b&c d%");
		p.addParameter("name", "金");
		Params back = Params.parse(p.toUrl());
		assertEquals(p.getMap(), back.getMap());
	}

	@Test
	public void aUserReadsBackItsOwnJsonAndRefusesAnError() {
		User u = User.BuildByJsonStr("{\"uid\":\"7\",\"username\":\"amy\",\"loginkey\":\"k\"}");
		User back = User.BuildByJsonStr(u.toJsonStr());
		assertEquals("amy", back.getUsername());
		assertEquals("k", back.getLoginkey());
		// Both a JSON body carrying error_description and text that is not JSON give null rather
		// than a User.
		assertNull(User.BuildByJsonStr("{\"error_description\":\"wrong password\"}"));
		assertNull(User.BuildByJsonStr("not json"));
	}

	@Test
	public void anOrderWithoutAPriceCantBePaid() {
		assertEquals(false, new Order("60", "50", "KRW", "p4", "60 Gold", null).forbidPay());
		// The second argument is the gross price: "50" lets the order be paid, while an empty
		// string forbids it.
		assertEquals(true, new Order("60", "", "KRW", "p4", "60 Gold", null).forbidPay());
	}

	@Test
	public void anInputWithoutATypeKeepsItsCondition() throws Exception {
		ChannelInput in = new ChannelInput(new JSONObject("{\"id\":\"phone_no\",\"condition\":\"currency,KRW\"}"));
		// The input has an id and a condition but no type, yet its currency,KRW condition still
		// rejects a USD order.
		assertEquals(false, in.supportOrder(new Order("1", "4.99", "USD", "p1", "Gold", null)));
	}
}
