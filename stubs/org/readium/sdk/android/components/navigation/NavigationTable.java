package org.readium.sdk.android.components.navigation;

// Stand-in for the Readium SDK's NavigationTable: the root of one navigation table (toc,
// page-list, lof, loi, lot) and the href of the document it was read from.

public class NavigationTable extends NavigationElement {
    private final String type;
    private final String sourceHref;

    public NavigationTable(String type, String title, String sourceHref) {
        super(title);
        this.type = type;
        this.sourceHref = sourceHref;
    }

    public String getType() {
        return type;
    }

    public String getSourceHref() {
        return sourceHref;
    }
}
