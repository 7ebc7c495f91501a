/*
 * Moves input focus to the editor's collection name field whenever run, for example after being
 * posted to a handler or view.
 */
package app.collection.ui;

public final class FocusRequester implements Runnable {
    public final CollectionEditor editor;

    public FocusRequester(CollectionEditor collectionEditor) {
        this.editor = collectionEditor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.editor.collectionNameField.requestFocus();
    }
}
