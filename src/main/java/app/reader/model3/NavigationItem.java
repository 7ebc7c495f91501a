/*
 * A table-of-contents entry arranged as a tree, with a title, an optional page number or location,
 * a depth, an expanded flag and child items.
 */
package app.reader.model3;

import app.core.tree.TreeNode;

import java.util.List;

public interface NavigationItem extends TreeNode<NavigationItem> {

	String getTitle();
	
	boolean hasPageNumber();
	boolean hasLocation();
	int compareToPageNumber(int pageIndex);
	int getDepth();
	boolean isExpanded();
	
	String getLocation();
	double getPageNumber();
	void setExpanded(boolean expanded);
	
	List<NavigationItem> getChildren();
	int getChildCount();
	
}
