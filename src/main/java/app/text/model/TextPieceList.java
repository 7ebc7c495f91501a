package app.text.model;

import java.util.ArrayList;
import java.util.List;

/** The pieces of one page, in reading order. */
public class TextPieceList {
    public final List<TextPiece> items = new ArrayList<>();
}
