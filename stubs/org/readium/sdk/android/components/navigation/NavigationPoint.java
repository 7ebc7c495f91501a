package org.readium.sdk.android.components.navigation;

// Stand-in for the Readium SDK's NavigationPoint: an entry of a navigation table pointing at
// content (an href relative to the navigation document).

public class NavigationPoint extends NavigationElement {
    private final String content;

    public NavigationPoint(String title, String content) {
        super(title);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
