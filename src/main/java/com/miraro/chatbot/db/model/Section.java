package com.miraro.chatbot.db.model;

/** A FAQ section: its id and title. */
public class Section {
	private final String id;
	private final String title;

	public Section(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
