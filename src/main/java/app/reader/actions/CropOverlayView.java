/*
 * Crop panel with cancel and OK buttons. When its stub layout inflates, it binds a CropView to the
 * shared presenter and attaches a click listener to each button. The okAction passed in at
 * construction is kept in a public field.
 */
package app.reader.actions;

import android.view.View;
import android.view.ViewStub;

import com.ixrovel.android.reader.views.CropView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.reader.epub.CropTilePresenter;
import app.ui.util.ViewUtils2;

public class CropOverlayView extends CropPanel {
    public View cancelButton;
    public View okButton;

    public Runnable okAction;

    public CropOverlayView(ReaderActivityHost activityHost, CropTilePresenter presenter, ViewStub layoutResId, Runnable okAction) {
        super(activityHost, presenter, layoutResId);
        this.okAction = okAction;
    }

    @Override
    public void onViewInflated(View view) {
        cropView = (CropView) view.findViewById(R.id.cropView);
        cropView.cropInfo = presenter;
        // This overlay limits cropping to the vertical direction; the toolbar panel makes no such
        // call.
        cropView.restrictToVerticalCrop();
        cancelButton = view.findViewById(R.id.cancel_btn);
        okButton = view.findViewById(R.id.ok_btn);

        ViewUtils2.clicks(cancelButton, new ActionClickListener(this));
        ViewUtils2.clicks(okButton, new ResetClickListener(this));
    }
}
