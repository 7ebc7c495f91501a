package org.readium.sdk.android.components.navigation;

// Stand-in for the Readium SDK's NavigationElement: a titled node of a navigation table.

import java.util.ArrayList;
import java.util.List;

public class NavigationElement {
    private final String title;
    private final List<NavigationElement> children = new ArrayList<>();

    public NavigationElement(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<NavigationElement> getChildren() {
        return children;
    }
}
