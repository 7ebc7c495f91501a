package core.reader.app.opds.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.opds.model.DocumentReader;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;
import com.ixrovel.android.opds.utils.OpdsCollection;
import com.ixrovel.android.purchases.activities.MyPurchasesActivity;

/**
 * A tap on a catalog row opens the catalog (the row's tag is its catalog; category rows have none);
 * a tap on the "my purchases" category opens the purchases screen.
 */
public final class HighlightSelectionTask implements AdapterView.OnItemClickListener {
    public final OpdsHomeActivity activity;

    public HighlightSelectionTask(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        Object item = parent.getItemAtPosition(position);
        if (tag instanceof DocumentReader) {
            activity.openCatalog((DocumentReader) tag);
        } else if (item instanceof OpdsCollection && activity.myPurchasesCategoryTitle.equals(((OpdsCollection) item).name)) {
            activity.startActivity(new Intent(activity, MyPurchasesActivity.class));
        }
    }
}
