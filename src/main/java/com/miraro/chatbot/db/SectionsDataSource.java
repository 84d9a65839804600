/*
 * Reads, clears and fills the sections and faqs tables of ElvaDbHelper's database. storeSections
 * writes each section with its FAQs, and clearSectionsData empties both tables; each runs inside
 * one transaction, so a failure leaves the tables as they were.
 */
package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.db.model.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The stored FAQ sections; storing a section stores its FAQs with it. */
public class SectionsDataSource implements SectionDAO {

	private final ElvaDbHelper helper;

	public SectionsDataSource() {
		helper = new ElvaDbHelper(ElvaServiceController.getInstance().getContext());
	}

	@Override
	public List<Section> getAllSections() {
		List<Section> sections = new ArrayList<Section>();
		// Ordered by rowid, the order storeSections inserted them in.
		Cursor c = helper.getReadableDatabase().query(ElvaDbHelper.SECTIONS, new String[] { "id", "title" }, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				sections.add(new Section(c.getString(0), c.getString(1)));
			}
		} finally {
			c.close();
		}
		return sections;
	}

	@Override
	public Section getSection(String sectionId) {
		Cursor c = helper.getReadableDatabase().query(ElvaDbHelper.SECTIONS, new String[] { "id", "title" }, "id = ?", new String[] { sectionId }, null, null, null);
		try {
			return c.moveToFirst() ? new Section(c.getString(0), c.getString(1)) : null;
		} finally {
			c.close();
		}
	}

	/** Removes every section and every FAQ. */
	@Override
	public void clearSectionsData() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// FAQs go first, and both deletes commit together or not at all.
			db.delete(ElvaDbHelper.FAQS, null, null);
			db.delete(ElvaDbHelper.SECTIONS, null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void storeSections(JSONArray sections) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < sections.length(); i++) {
				JSONObject section = sections.getJSONObject(i);
				// A missing id throws JSONException, which rolls back every row this call
				// inserted.
				String sectionId = section.getString("id");
				ContentValues sv = new ContentValues();
				sv.put("id", sectionId);
				sv.put("title", section.optString("title"));
				// insertOrThrow throws on an id already stored, since id is the primary key; the
				// transaction then ends unmarked and rolls back.
				db.insertOrThrow(ElvaDbHelper.SECTIONS, null, sv);
				JSONArray faqs = section.optJSONArray("faqs");
				// A section without a faqs array stores no FAQs. A missing title, publish_id,
				// question or body is stored as an empty string by optString.
				for (int j = 0; faqs != null && j < faqs.length(); j++) {
					JSONObject faq = faqs.getJSONObject(j);
					ContentValues fv = new ContentValues();
					fv.put("id", faq.getString("id"));
					fv.put("publish_id", faq.optString("publish_id"));
					// Each FAQ takes the id of the section it sits in; is_helpfull keeps the table
					// default of 0.
					fv.put("section_id", sectionId);
					fv.put("question", faq.optString("question"));
					fv.put("body", faq.optString("body"));
					db.insertOrThrow(ElvaDbHelper.FAQS, null, fv);
				}
			}
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			throw new IllegalArgumentException("FAQ data: " + e.getMessage(), e);
		} finally {
			db.endTransaction();
		}
	}
}
