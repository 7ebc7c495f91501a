/*
 * Gives access to the PageNavigator that performs page turns.
 */
package app.reader.navigation;

public interface NavigatorProvider {
    PageNavigator getNavigator();
}
