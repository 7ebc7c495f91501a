/*
 * Bundles an annotation with the glyphs and background image used to draw it; the one-argument
 * constructor leaves both null, and getGlyphs supplies a default.
 */
package app.reader.model3;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.jpaper.platform.drawing.PImage;

import app.notes.model.ink.glyph.Glyph;

import java.util.ArrayList;
import java.util.List;

public class AnnotationRenderData {

	public Annotation annotation;
	
	public List<Glyph> glyphs;	
	public PImage background;
	
	public AnnotationRenderData(Annotation annotation, List<Glyph> glyphModels, PImage background) {
		super();
		this.annotation = annotation;
		this.glyphs = glyphModels;
		this.background = background;
	}
	
	public AnnotationRenderData(Annotation annotation) {
		super();
		this.annotation = annotation;
	}

	/**
	 * Never returns an empty list: a null or empty list is replaced by a new list holding one
	 * blank Glyph, and that list is stored, so later calls return the same instance.
	 */
	public List<Glyph> getGlyphs() {
		if (glyphs == null || glyphs.size() == 0) {
			glyphs = new ArrayList<Glyph>();
			glyphs.add(new Glyph());
		}
		return glyphs;
	}
	
	public int getPageIndex() {
		return annotation.pageIndex;
	}
}
