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
		p.merge(null);
		assertEquals("version=2", p.toUrl());
	}

	@Test
	public void paramsParseWhatToUrlWrote() {
		Params p = new Params();
		p.addParameter("receipt", "a=b&c d%");
		p.addParameter("name", "金");
		Params back = Params.parse(p.toUrl());
		assertEquals(p.getMap(), back.getMap());
	}

	@Test
	public void modelFactoryFillsAnnotatedFieldsAndRefusesAMissingKey() throws Exception {
		User u = (User) ModelFactory.createByJson(new JSONObject("{\"uid\":\"7\",\"username\":\"amy\",\"loginkey\":\"k\"}"), User.class);
		assertEquals("7", u.getUid());
		assertEquals("amy", u.getUsername());
		assertEquals("k", u.getLoginkey());
		assertNull(ModelFactory.createByJson(new JSONObject("{\"uid\":\"7\",\"username\":\"amy\"}"), User.class));
	}

	@Test
	public void aUserReadsBackItsOwnJsonAndRefusesAnError() {
		User u = User.BuildByJsonStr("{\"uid\":\"7\",\"username\":\"amy\",\"loginkey\":\"k\"}");
		User back = User.BuildByJsonStr(u.toJsonStr());
		assertEquals("amy", back.getUsername());
		assertEquals("k", back.getLoginkey());
		assertNull(User.BuildByJsonStr("{\"error_description\":\"wrong password\"}"));
		assertNull(User.BuildByJsonStr("not json"));
	}

	@Test
	public void anOrderIsReadFromACheckReplyAndNoneFromAnEmptyOne() {
		Order o = Order.getByJsonStr("{\"status\":\"ok\",\"val\":{\"order_id\":\"O1\",\"transid\":\"T9\",\"vamount\":\"60\","
				+ "\"amount\":\"50\",\"currency\":\"KRW\",\"product_id\":\"p4\",\"channel\":\"card\"}}");
		assertEquals("O1", o.getOrderid());
		assertEquals("T9", o.getTransid());
		assertEquals("60", o.getAmount());
		assertEquals("50", o.getGross());
		assertEquals("p4", o.getProductId());
		assertNull(Order.getByJsonStr("{\"status\":\"ok\",\"val\":{}}"));
		assertNull(Order.getByJsonStr("{\"status\":\"error\",\"val\":\"no order\"}"));
		assertNull(Order.getByJsonStr("false"));
	}

	@Test
	public void anOrderWithoutAPriceCantBePaid() {
		assertEquals(false, new Order("60", "50", "KRW", "p4", "60 Gold", null).forbidPay());
		assertEquals(true, new Order("60", "", "KRW", "p4", "60 Gold", null).forbidPay());
	}
}
