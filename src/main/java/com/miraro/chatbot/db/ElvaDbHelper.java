package com.miraro.chatbot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The FAQ database: the sections table and the faqs table, one helper for both data sources. */
class ElvaDbHelper extends SQLiteOpenHelper {

	static final String SECTIONS = "sections";
	static final String FAQS = "faqs";

	ElvaDbHelper(Context context) {
		super(context, "elva_faq.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + SECTIONS + " (id TEXT PRIMARY KEY, title TEXT)");
		db.execSQL("CREATE TABLE " + FAQS + " (id TEXT PRIMARY KEY, publish_id TEXT, section_id TEXT, question TEXT, body TEXT, is_helpfull INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
