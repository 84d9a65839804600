/*
 * An immutable FAQ record with its section, text and helpful flag, as FaqsDataSource reads it from
 * a faqs row.
 */
package com.miraro.chatbot.db.model;

/** A FAQ entry of a section, and whether the user found it helpful. */
public class Faq {
	private final String id;
	private final String publishId;
	private final String sectionId;
	private final String question;
	private final String body;
	/**
	 * True only when the row's is_helpfull is 1, so stored FAQs start false.
	 */
	private final boolean isHelpFull;

	public Faq(String id, String publishId, String sectionId, String question, String body, boolean isHelpFull) {
		this.id = id;
		this.publishId = publishId;
		this.sectionId = sectionId;
		this.question = question;
		this.body = body;
		this.isHelpFull = isHelpFull;
	}

	public String getId() {
		return id;
	}

	public String getPublishId() {
		return publishId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getQuestion() {
		return question;
	}

	public String getBody() {
		return body;
	}

	public boolean isHelpFull() {
		return isHelpFull;
	}
}
