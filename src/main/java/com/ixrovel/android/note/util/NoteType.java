/*
 * Pairs each kind of note with a string resource for its label and the ContentType it stores, and
 * finds a label from a ContentType. HIGHLIGHT has no content type of its own and gets
 * ContentType.EMPTY.
 */
package com.ixrovel.android.note.util;

import androidx.annotation.StringRes;

import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum NoteType {

	TEXT(R.string.notetype_text, ContentType.TEXT), SKETCH(R.string.notetype_sketch, ContentType.SKETCH), WORD(R.string.notetype_lexicon,
			ContentType.WORD), HIGHLIGHT(R.string.notetype_highlight);

	public final ContentType contentType;

	@StringRes
	public final int textId;

	private NoteType(@StringRes int textId) {
		this.textId = textId;
		this.contentType = ContentType.EMPTY;
	}

	private NoteType(@StringRes int textId, ContentType type) {
		this.textId = textId;
		this.contentType = type;
	}

	@StringRes
	public static int findNameFromContentType(ContentType contentType) {
		for (NoteType noteType : NoteType.values()) {
			// Constants are checked in declaration order and the first match wins, so passing
			// ContentType.EMPTY yields the HIGHLIGHT label.
			if (noteType.contentType == contentType) {
				return noteType.textId;
			}
		}
		// 0 stands for no label, returned when no constant has the given content type.
		return 0;
	}
}
