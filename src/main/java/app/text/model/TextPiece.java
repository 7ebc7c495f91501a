package app.text.model;

/** One piece of a page's extracted text: a page marker (PageStartRef) or a run of text (TextChunk). */
public interface TextPiece {
}
