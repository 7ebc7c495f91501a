/*
 * Crop panel driven by a toolbar menu. Once the stub inflates, it binds a CropView to the
 * presenter, inflates the crop menu into the toolbar and listens for item clicks. Apply copies the
 * view's crop edges into the presenter, applies the crop and closes the panel; the other items
 * only change the view.
 */
package app.reader.actions;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.reader.views.CropView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.reader.epub.CropTilePresenter;

public class CropToolbarView extends CropPanel implements Toolbar.OnToolbarListener {
    public Toolbar toolbar;

    public CropToolbarView(ReaderActivityHost activityHost, CropTilePresenter presenter, ViewStub layoutResId) {
        super(activityHost, presenter, layoutResId);
    }

    @Override
    public void onViewInflated(View view) {
        cropView = (CropView) view.findViewById(R.id.cropView);
        cropView.cropInfo = presenter;
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        readerView.getMenuInflaterView().inflate(R.menu.toolbar_crop_menu, toolbar);
        toolbar.setOnToolbarListener(this);
    }


    @Override
    public boolean onToolbarItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.apply) {
            // The presenter's crop flag follows whether the view is auto-cropped, and all four
            // edge percentages are set before applyCrop runs, so it sees the new values.
            presenter.cropEnabled = cropView.autoCropped;
            presenter.cropRatio.set(cropView.getLeftCropPercent(), cropView.getTopCropPercent(),
                    cropView.getRightCropPercent(), cropView.getBottomCropPercent());
            presenter.applyCrop();
            closePanel();
        } else if (id == R.id.crop_auto) {
            cropView.setAutoCrop(true);
            // Shows the auto item as pressed while auto crop is on.
            toolbar.getActionViewById(R.id.crop_auto).setPressed(true);
        } else if (id == R.id.crop_default) {
            cropView.restoreDefault();
        }
        return false;
    }

}
