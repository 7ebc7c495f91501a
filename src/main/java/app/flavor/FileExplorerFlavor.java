package app.flavor;

import app.eula.FeatureSetBase;

/**
 * Engine feature set of the flavors that ship the file explorer: book details then offer to move
 * the book's file or to search for it when it is missing.
 */
public class FileExplorerFlavor extends FeatureSetBase {
}
