/*
 * Checks ElvaData's FAQ store. A JSON array of sections, each with its faqs, is saved with
 * saveAllData and read back by section id, faq id and publish id; a second save leaves nothing of
 * the first. Before each test the controller's hasSaveFaq flag is cleared and the controller is
 * initialised with the application.
 */
package com.miraro.chatbot.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElvaDataTest {

	/**
	 * Two sections: s1 holds f1 and f2, s2 holds f3; each faq has an id, a publish_id, a question
	 * and a body.
	 */
	private static final String FAQ = "[{\"id\":\"s1\",\"title\":\"Account\",\"faqs\":["
			+ "{\"id\":\"f1\",\"publish_id\":\"p1\",\"question\":\"Lost password?\",\"body\":\"Reset it.\"},"
			+ "{\"id\":\"f2\",\"publish_id\":\"p2\",\"question\":\"Bind e-mail?\",\"body\":\"In settings.\"}]},"
			+ "{\"id\":\"s2\",\"title\":\"Payment\",\"faqs\":["
			+ "{\"id\":\"f3\",\"publish_id\":\"p3\",\"question\":\"No coins?\",\"body\":\"Wait a minute.\"}]}]";

	private ElvaData data;

	@Before
	public void setUp() {
		ElvaServiceController.getInstance().hasSaveFaq = false;
		ElvaServiceController.getInstance().init(RuntimeEnvironment.getApplication());
		data = new ElvaData();
	}

	@Test
	public void savedFaqReadsBackAndReplacesTheOldOne() throws Exception {
		// Before any save, both lookups give null rather than empty results.
		assertNull(data.getAllSection());
		assertNull(data.getFaq("f1"));

		data.saveAllData(new JSONArray(FAQ));

		List<Section> sections = data.getAllSection();
		assertEquals(2, sections.size());
		assertEquals("s1", sections.get(0).getId());
		assertEquals("Payment", data.getSection("s2").getTitle());
		List<Faq> faqs = data.getFaqListBySectionId("s1");
		assertEquals(2, faqs.size());
		assertEquals("f2", faqs.get(1).getId());
		assertEquals("Reset it.", data.getFaq("f1").getBody());
		assertEquals("No coins?", data.getFaqByPublishId("p3").getQuestion());
		// A faq found by publish id knows the section it was nested in.
		assertEquals("s2", data.getFaqByPublishId("p3").getSectionId());

		// The new data has one section, so nothing of s1 or f1 may remain.
		data.saveAllData(new JSONArray("[{\"id\":\"s9\",\"title\":\"Game\",\"faqs\":[{\"id\":\"f9\",\"publish_id\":\"p9\",\"question\":\"Q\",\"body\":\"B\"}]}]"));
		assertEquals(1, data.getAllSection().size());
		assertNull(data.getSection("s1"));
		assertNull(data.getFaq("f1"));
		assertEquals("f9", data.getFaqListBySectionId("s9").get(0).getId());
	}

	@Test
	public void helpfulAnswerIsRecorded() throws Exception {
		data.saveAllData(new JSONArray(FAQ));
		// Faqs start not helpful; setting f2 leaves f1 unchanged, and the flag can be set back.
		assertFalse(data.getFaq("f2").isHelpFull());

		data.setIsHelpFull("f2", true);
		assertTrue(data.getFaq("f2").isHelpFull());
		assertFalse(data.getFaq("f1").isHelpFull());

		data.setIsHelpFull("f2", false);
		assertFalse(data.getFaq("f2").isHelpFull());
	}
}
