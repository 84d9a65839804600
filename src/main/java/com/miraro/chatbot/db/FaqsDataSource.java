/*
 * Reads and updates rows of the faqs table through ElvaDbHelper, turning each row into a Faq. The
 * helper opens its database with ElvaServiceController's context, which must be set before a
 * source is made.
 */
package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.db.model.Faq;

import java.util.ArrayList;
import java.util.List;

/** The stored FAQs, read by section, id or publish id. */
public class FaqsDataSource implements FaqDAO {

	/**
	 * read takes the columns by position, so this order must match its indexes 0 to 5.
	 */
	private static final String[] COLUMNS = { "id", "publish_id", "section_id", "question", "body", "is_helpfull" };

	private final ElvaDbHelper helper;

	public FaqsDataSource() {
		helper = new ElvaDbHelper(ElvaServiceController.getInstance().getContext());
	}

	@Override
	public List<Faq> getFaqsForSection(String sectionId) {
		List<Faq> faqs = new ArrayList<Faq>();
		// Ordered by rowid, so FAQs come back in the order they were stored; an unknown section
		// gives an empty list.
		Cursor c = helper.getReadableDatabase().query(ElvaDbHelper.FAQS, COLUMNS, "section_id = ?", new String[] { sectionId }, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				faqs.add(read(c));
			}
		} finally {
			c.close();
		}
		return faqs;
	}

	@Override
	public Faq getFaq(String faqId) {
		return first("id = ?", faqId);
	}

	@Override
	public Faq getFaqByPublishId(String publishId) {
		return first("publish_id = ?", publishId);
	}

	@Override
	public void updateIsHelpFull(boolean isHelpFull, String faqId) {
		ContentValues v = new ContentValues();
		// Stored as 1 or 0; an id with no row updates nothing, without error.
		v.put("is_helpfull", isHelpFull ? 1 : 0);
		helper.getWritableDatabase().update(ElvaDbHelper.FAQS, v, "id = ?", new String[] { faqId });
	}

	private Faq first(String selection, String arg) {
		Cursor c = helper.getReadableDatabase().query(ElvaDbHelper.FAQS, COLUMNS, selection, new String[] { arg }, null, null, null);
		try {
			// Only the first matching row is read, and no match gives null.
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	private static Faq read(Cursor c) {
		return new Faq(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5) == 1);
	}
}
