/*
 * Names the files that make up a stored sketch note and picks which of them an annotation needs.
 * Each constant carries a fixed filename, except NOTE_ID, which builds its name from the id
 * argument. The background file is required only for image backgrounds.
 */
package com.ixrovel.android.note.model;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.BackgroundType;

import java.util.Arrays;
import java.util.Collection;

public enum SketchNoteFiles {
	BACKGROUND("background.png"),
	NOTE("note.png"),
	ATTACHMENT("attachment.msktch"),
	NOTE_ID {
		@Override
		public String getFilename(int id) {
			return "note_" + id + ".png";
		}
	};

	private final String filename;

	public static Collection<SketchNoteFiles> getMandatoryFilesFor(Annotation annotation) {
		if (annotation.getBackgroundType() == BackgroundType.IMAGE) {
			return Arrays.asList(BACKGROUND, NOTE, ATTACHMENT);
		}
		return Arrays.asList(NOTE, ATTACHMENT);
	}

	public String getFilename(int id) {
		return filename;
	}

	/**
	 * Only NOTE_ID uses this constructor; its filename stays null because it overrides getFilename
	 * and ignores the field.
	 */
	private SketchNoteFiles() {
		filename = null;
	}

	private SketchNoteFiles(String filename) {
		this.filename = filename;
	}
}
