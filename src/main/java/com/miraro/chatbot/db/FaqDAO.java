/*
 * Lookup and helpfulness-update operations on stored FAQs, which FaqsDataSource implements over
 * the faqs table.
 */
package com.miraro.chatbot.db;

import com.miraro.chatbot.db.model.Faq;

import java.util.List;

public interface FaqDAO {
	List<Faq> getFaqsForSection(String sectionId);

	Faq getFaq(String faqId);

	Faq getFaqByPublishId(String publishId);

	void updateIsHelpFull(boolean isHelpFull, String faqId);
}
