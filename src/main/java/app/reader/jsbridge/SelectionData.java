/*
 * Parses one selection message from the page's script and turns its boxes into screen rectangles.
 * computeRectangles scales each box by the display density, shifts it down by the theme style's y
 * and sideways by a page offset from the presenter, and drops boxes under 3 units wide or tall. It
 * then removes near-duplicates and merges what is left. getId gives null when there is no id,
 * while a missing startCfi or endCfi throws JSONException.
 */
package app.reader.jsbridge;

import app.reader.epub.ThemeablePresenter;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub3.abr.Epub3HighlightPresenter;
import app.eula.AppUtils;

import com.hw.jpaper.util.PRectangle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionData {
    public final Epub3AbrPresenter presenter;
    public final ReadiumReaderView readerView;
    public final JSONObject json;
    public final ThemeablePresenter themePresenter;

    public SelectionData(ThemeablePresenter themePresenter, Epub3AbrPresenter presenter, ReadiumReaderView readerView, String json) throws JSONException {
        this.themePresenter = themePresenter;
        this.presenter = presenter;
        this.readerView = readerView;
        // Malformed JSON fails here, in the constructor, with JSONException.
        this.json = new JSONObject(json);
    }

    public Integer getId() throws JSONException {
        if (this.json.has("id")) {
            return Integer.valueOf(this.json.getInt("id"));
        }
        return null;
    }

    public String getStartCfi() throws JSONException {
        return this.json.getString("startCfi");
    }

    public String getEndCfi() throws JSONException {
        return this.json.getString("endCfi");
    }

    public List<PRectangle> computeRectangles() throws JSONException {
        PRectangle rectangle;
        ArrayList<PRectangle> rectangleArrayList = new ArrayList<>();
        JSONArray jsonBoxes = this.json.getJSONArray("boxes");
        int customOffset = this.themePresenter.createStyle().y;
        // The current page, minus one in a two-page spread (first page offset), is multiplied by
        // pages-per-row and added to left and right.
        int offset = (this.presenter.twoPageSpread ? -1 : 0) + this.presenter.pageController.getPageIndex();
        float density = this.readerView.getDensity();
        for (int i = 0; i < jsonBoxes.length(); i++) {
            JSONObject jsonBox = jsonBoxes.getJSONObject(i);
            int boxLeft = jsonBox.getInt("left");
            int top = jsonBox.getInt("top");
            int right = jsonBox.getInt("right");
            int bottom = jsonBox.getInt("bottom");
            // The size test uses the script's raw coordinates, before density scaling; a box 2
            // units tall is dropped.
            if (Math.abs(right - boxLeft) < 3 || Math.abs(top - bottom) < 3) {
                rectangle = null;
            } else {
                // pageOffset is added to both edges, so it moves the box without changing its
                // width. Example with density 2, style y 10, offset 0 and a box of left 10, top
                // 20, right 110, bottom 40: left is 20, top is 60, width is 220 - 20 = 200, and
                // height is 100 - 60 = 40.
                int pageOffset = offset * this.readerView.getColumnCount();
                int left = pageOffset + ((int) (((float) boxLeft) * density));
                int top2 = (int) (((float) (top + customOffset)) * density);
                rectangle = new PRectangle(left, top2, (int) ((((float) right) * density) + pageOffset - left), (int) ((((float) (bottom + customOffset)) * density) - top2), this.presenter.bookInfos.isRightToLeft());
            }
            if (rectangle != null) {
                rectangleArrayList.add(rectangle);
            }
        }
        // Sorted before the pair scan, so the pairs are compared in PRectangle's natural order.
        Collections.sort(rectangleArrayList);
        // Two boxes are at the same spot when their top-left corners lie less than 2 scaled pixels
        // apart; at density 3 that limit is 6.
        int hypoThresh = (int) (2.0f * density);
        if (rectangleArrayList.size() >= 2) {
            ArrayList<PRectangle> duplicates = new ArrayList<>();
            for (int i = 0; i < rectangleArrayList.size() - 1; i++) {
                PRectangle rect1 = rectangleArrayList.get(i);
                for (int j = i + 1; j < rectangleArrayList.size(); j++) {
                    PRectangle rect2 = rectangleArrayList.get(j);
                    if (AppUtils.Helpers.distance(rect1.left - rect2.left, rect1.top - rect2.top) < hypoThresh) {
                        PRectangle duplicate = null;
                        // For such a pair the larger box is marked for removal: with similar
                        // widths the taller one, with similar heights the wider one, otherwise the
                        // one at least as big in both dimensions. rect1 is marked on a tie, and a
                        // pair where neither box is at least as big in both dimensions marks
                        // nothing.
                        if (Math.abs(rect1.width - rect2.width) <= hypoThresh) {
                            duplicate = rect1.height < rect2.height ? rect2 : rect1;
                        } else if (Math.abs(rect1.height - rect2.height) <= hypoThresh) {
                            duplicate = rect1.width < rect2.width ? rect2 : rect1;
                        } else if (rect1.width >= rect2.width && rect1.height >= rect2.height) {
                            duplicate = rect1;
                        } else if (rect2.width >= rect1.width && rect2.height >= rect1.height) {
                            duplicate = rect2;
                        }
                        if (duplicate != null) {
                            duplicates.add(duplicate);
                        }
                    }
                }
            }
            // A box marked by several pairs is removed all the same.
            rectangleArrayList.removeAll(duplicates);
        }
        // The remaining boxes are merged using a limit of 5 scaled pixels, which is 10 at density
        // 2.
        return AppUtils.Helpers.mergeBoxes(rectangleArrayList, (int) (5.0f * density));
    }
}
