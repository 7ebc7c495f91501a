/*
 * Commits the collection edit form when the dialog button is pressed. It reads a trimmed name and
 * the parent chosen in the spinner and checks them. If they pass, it moves the collection in the
 * tree, renames it and notifies the editor's change listener; failed checks show a long toast and
 * change nothing. The whole step is skipped when the editor has no change listener.
 */
package app.collection.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import app.metadata.model.Collection2;
import app.document.service.CollectionManager;
import app.io.zip.StringUtils;

import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class CollectionRenameListener implements DialogInterface.OnClickListener {
    public final CollectionEditDialog owner;
    public final Collection2 collection;

    public CollectionRenameListener(CollectionEditDialog owner, Collection2 collection) {
        this.owner = owner;
        this.collection = collection;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Collection2 ac = this.collection;

        var editor = this.owner.editor;
        String name = editor.collectionNameField.getText().toString().trim();
        // The spinner's selected item must be an ACollection. Its collection, which may be null,
        // becomes the new parent, and null means the root level.
        Collection2 newParent = ((ACollection) editor.spinner.getSelectedItem()).collection;
        if (editor.collectionChangedListener != null) {
            CollectionManager manager = editor.collectionService;
            // The root list is built lazily here because both the sibling check and the move below
            // may use it.
            if (manager.rootCollections == null) {
                manager.rootCollections = manager.buildTree();
            }
            // The name is trimmed first, so "  Notes " is checked and stored as "Notes", and an
            // all-space name is rejected.
            boolean valid = !StringUtils.isBlank(name);
            // The ancestor walk runs only when the parent really changes. For example, moving A
            // under its grandchild C climbs C, B, A and reaches A, so the move is refused.
            if (valid && newParent != null && newParent != ac.parent) {
                // A collection cannot be moved under itself or one of its descendants
                for (Collection2 ancestor = newParent; ancestor != null; ancestor = ancestor.parent) {
                    if (ancestor == ac) {
                        valid = false;
                        break;
                    }
                }
            }
            if (valid) {
                // Sibling collections must keep distinct names
                for (Collection2 other : newParent != null ? newParent.children : manager.rootCollections) {
                    if (other != ac && other.shortName.equals(name)) {
                        valid = false;
                        break;
                    }
                }
            }
            if (valid) {
                Collection2 oldParent = ac.parent;
                // The collection is detached from its old parent or from the root list, then
                // attached to the new one, with the contains check avoiding a duplicate child.
                // setParent then updates the collection's own link.
                if (newParent != oldParent) {
                    if (oldParent != null) {
                        oldParent.children.remove(ac);
                    } else {
                        manager.rootCollections.remove(ac);
                    }
                    if (newParent != null) {
                        if (!newParent.children.contains(ac)) {
                            newParent.children.add(ac);
                        }
                    } else {
                        manager.rootCollections.add(ac);
                    }
                    ac.setParent(newParent);
                }
                // The path is rebuilt only when the name actually changed.
                if (!name.equals(ac.shortName)) {
                    ac.shortName = name;
                    ac.rebuildPath();
                }
                // The collection is refreshed and reported even when the name and the parent are
                // both unchanged.
                manager.refreshCollection(ac);
                editor.collectionChangedListener.onCollectionUpdated(ac);
            } else {
                Toast.makeText(editor.context, R.string.collections_invalid_update, Toast.LENGTH_LONG).show();
            }
        }
    }
}
