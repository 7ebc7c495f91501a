package app.cloud.sync2.folder;

import app.metadata.model.Metadata2;

import java.util.Comparator;

/**
 * Orders folders by how many documents they hold, most first; equal counts by name. The first
 * folder is the one proposed for synchronization.
 */
public final class FolderComparator implements Comparator<Metadata2> {

    @Override
    public int compare(Metadata2 first, Metadata2 second) {
        int firstCount = first.documentCount;
        int secondCount = second.documentCount;
        if (firstCount != secondCount) {
            return firstCount > secondCount ? -1 : 1;
        }
        String firstName = first.name == null ? "" : first.name;
        String secondName = second.name == null ? "" : second.name;
        return firstName.compareTo(secondName);
    }
}
