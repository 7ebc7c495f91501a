/*
 * Plain holder for a note's display settings, whose fields saveAnnotation writes to one
 * display_options row. Sharing user ids are kept as a byte array and converted to and from a list
 * of ints.
 */
package app.display;

import com.hw.cookie.ebookreader.model.displayoptions.DisplayView;
import com.hw.cookie.ebookreader.model.displayoptions.FitMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DisplayOptions {

    /**
     * Null until the row is inserted; saveAnnotation then fills it and uses it for later updates.
     */
    public Integer id;
    // user ids, 4 big-endian bytes each
    public byte[] sharingUserIds;
    public int displayHeight;
    public Area oddCropArea;
    public Area viewport;
    public boolean reflow;
    public String style;
    public int fontSize;
    public FitMode fitMode = FitMode.FIT_BOTH;
    public int displayWidth;
    public DisplayView view = DisplayView.DEFAULT;
    public boolean autoCrop;
    public Area evenCropArea;

    public DisplayOptions() {
    }

    public List<Integer> getSharingUserIdList() {
        if (sharingUserIds == null) return new ArrayList<>();
        ArrayList<Integer> result = new ArrayList<>(sharingUserIds.length / 4);
        for (int i = 0; i < sharingUserIds.length; ) {
            // Every four bytes form one big-endian id; an array length that is not a multiple of
            // four throws ArrayIndexOutOfBoundsException.
            final int num = ((sharingUserIds[i++] & 0xff) << 24) | ((sharingUserIds[i++] & 0xff) << 16) | ((sharingUserIds[i++] & 0xff) << 8) | (sharingUserIds[i++] & 0xff);
            result.add(num);
        }
        return result;
    }

    public void setSharingUserIdList(Collection<Integer> list) {
        // Replaces the previous array entirely; an empty list gives an empty array, not null.
        sharingUserIds = new byte[list.size() * 4];
        int i = 0;
        for (Integer id : list) {
            // Null ids are stored as 0, so they read back as 0.
            if (id == null) id = 0;
            int j = id;
            // For example, 258 is written as the bytes 0, 0, 1, 2; negative ids round-trip through
            // their two's-complement bytes.
            sharingUserIds[i++] = (byte) ((j >> 24) & 0xff);
            sharingUserIds[i++] = (byte) ((j >> 16) & 0xff);
            sharingUserIds[i++] = (byte) ((j >> 8) & 0xff);
            sharingUserIds[i++] = (byte) ((j) & 0xff);
        }
    }
}
