package com.miraro.chatbot.db;

import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;

public interface SectionDAO {
	List<Section> getAllSections();

	Section getSection(String sectionId);

	void clearSectionsData();

	/**
	 * Stores sections given as [{"id","title","faqs":[{"id","publish_id","question","body"}]}],
	 * with their FAQs.
	 */
	void storeSections(JSONArray sections);
}
