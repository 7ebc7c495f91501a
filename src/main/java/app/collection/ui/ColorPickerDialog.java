/*
 * Runs an HSV color picker in an AlertDialog with a vertical hue strip, a saturation/value box and
 * rows of system and custom swatches. hue, saturation and value are the shared state. Touch
 * handlers and setColor update them, currentColor turns them back into an opaque int for
 * selectedColor, and the pointer methods map them to margins within a square of pickerSize pixels.
 * refreshSwatches tints the swatch rows from tags and stored preferences, wires the blurred
 * background and shows the dialog.
 */
package app.collection.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.zip.SelectionBorderRenderer;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.ViewUtils2;
import app.util.text.StringHelpers;

import com.fivehundredpx.android.blur.BlurringView;
import com.ixrovel.android.library.view.ColorPickerBox;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialog {
	
	public interface ColorSelectionListener {
		void onColorChanged(int color, boolean ok);
        void onCancel();
	}

	public final DialogHost activity;
	public Context context;

	public View dialogView;
	public AlertDialog dialog;
	public final NestedScrollView scrollView;

	/**
	 * The constructor stores both colors with full alpha; initialColor feeds the old swatch and
	 * selectedColor follows the user's edits.
	 */
	public int initialColor;
	public int selectedColor;

    // h = 0..360
	public float hue;
    // Saturation = 0..1
	public float saturation;
    // v = 0..1
	public float value;
    // Structure used to convert between rgb and hsv colors
    public float[] hsv = new float[3];

	public final ColorSelectionListener listener;

	public ColorPickerBox cpb;
	public float pickerSize;
	public ImageView circleHue;
	public View colorOld;
	public View colorNew;
	public ImageView circleSaturation;

    public List<String> systemColorTags;
    public List<String> customColors;

	public final SelectionBorderRenderer viewHelper;
	
	// View behind the dialog, blurred as its background
	public View blurredView;
	/**
	 * When set, both pointers are hidden and the flag is passed to the swatch drawables; any touch
	 * on the hue strip or box clears it.
	 */
	public boolean defaultColorSelected;

	/**
	 * True after a hue or box touch, false again after a swatch is picked.
	 */
	public boolean userEditing;
    public final LinearLayout systemColorsLayout;
    public final LinearLayout customColorsLayout;

    public ColorPickerDialog(final DialogHost activity, int initialColor, View blurredView,
                             final ColorSelectionListener listener) {
		this(activity, initialColor, listener, false, false, blurredView);
	}
	
	public ColorPickerDialog(final DialogHost activity, int initialColor, final ColorSelectionListener listener,
                             boolean definedColor, boolean defaultColorSelected, View blurredView) {
		this.activity = activity;
		this.context = activity.getContext();

		// OR-ing 0xff000000 forces an opaque alpha, for example 0x00336699 becomes 0xFF336699.
		this.initialColor = initialColor | 0xff000000;
		this.selectedColor = initialColor | 0xff000000;
		
		this.listener = listener;
		this.blurredView = blurredView;
		
		viewHelper = new SelectionBorderRenderer(context, false);

        Color.colorToHSV(initialColor, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];

		// getDimension returns pixels, so pickerSize is that size times 180. It is both the hue
		// strip height and the side of the saturation/value box in the mappings below.
		float minSize = context.getResources().getDimension(R.dimen.color_picker_satudp) * 180;
		
		pickerSize = minSize;

        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(context);

		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        builder.setView(dialogView);
        
        scrollView = dialogView.findViewById(R.id.nested_scroll_view);
		View circleSaturation = dialogView.findViewById(R.id.color_picker_spectrum);
		
		cpb = dialogView.findViewById(R.id.color_picker_box);
		circleHue = dialogView.findViewById(R.id.color_picker_pointer);
		
		((Button) dialogView.findViewById(R.id.cancel_btn)).setOnClickListener(new CancelClickListener2(this));
		((Button) dialogView.findViewById(R.id.ok_btn)).setOnClickListener(new SaveColorClickListener(this));

		colorOld = dialogView.findViewById(R.id.color_picker_old);
		colorNew = dialogView.findViewById(R.id.color_picker_new);
		this.circleSaturation = dialogView.findViewById(R.id.color_picker_circle);
        ImageButton defaultColor = dialogView.findViewById(R.id.default_color);
        ImageButton highlightColor = dialogView.findViewById(R.id.highlight_color_green);

		// true shows the default-color button and hides the green highlight button; false does the
		// reverse.
		ViewUtils2.setVisibilityFlag(defaultColor, definedColor);
		ViewUtils2.setVisibilityFlag(highlightColor, !definedColor);

		updateHuePointer();
		updateSaturationPointer();

		cpb.setShade(hue);

		systemColorsLayout = dialogView.findViewById(R.id.systemColorsLayout);
		customColorsLayout = dialogView.findViewById(R.id.customColorsLayout);

		attachSwatchListeners(systemColorsLayout);
		attachSwatchListeners(customColorsLayout);

		setDefaultColorSelected(defaultColorSelected);

        circleSaturation.setOnTouchListener(new ScrollTouchListener2(this));
        cpb.setOnTouchListener(new ScrollTouchListener(this));
		dialog = builder.create();
		dialog.setOnShowListener(new DialogShowListener(this));
	}

    /**
     * Color.HSVToColor sets alpha to 255, so the result is always opaque.
     */
    public final int currentColor() {
		hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    public final void attachSwatchListeners(ViewGroup parent) {
		if (parent == null) return;
        View.OnClickListener listener = new ColorPickClickListener(this);
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setOnClickListener(listener);
        }
	}

	public final void updateHuePointer() {
		// Hue maps inversely to height: with pickerSize 360, hue 90 gives 270 and a top margin of
		// 274, and hue 180 gives 184. Hue 0 would give 360, the bottom, so it is moved to the top,
		// matching onHueTouch, where y 0 yields hue 0. Every margin gets the 4 pixel offset.
		float degree = pickerSize - hue * pickerSize / 360f;
		float pad = degree == pickerSize ? 0f : degree;

        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) circleHue.getLayoutParams();
		params.topMargin = (int) (pad + 4f);

		circleHue.setLayoutParams(params);
	}

	public final void updateSaturationPointer() {
		// Saturation runs left to right and value runs top to bottom, inverted. With pickerSize
		// 360, saturation 0.25 and value 0.75 give margins of 93 and 93 after the 3 pixel offset.
		float xpad = saturation * pickerSize;
		float ypad = (1.0f-value) * pickerSize;

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) circleSaturation.getLayoutParams();
        layoutParams.leftMargin = (int) (xpad + 3f);
        layoutParams.topMargin = (int) (ypad + 3f);

        circleSaturation.setLayoutParams(layoutParams);
	}

	public final void updateNewColorView() {
		ViewUtils2.setBackgroundCompat(colorNew, viewHelper.createDrawable(colorNew, selectedColor, defaultColorSelected));
	}
	
	public final void setDefaultColorSelected(boolean selected) {
		defaultColorSelected = selected;
		
		ViewUtils2.setVisibilityFlag(circleSaturation, !selected);
		ViewUtils2.setVisibilityFlag(circleHue, !selected);
	}
	
	
	/**
	 * The old swatch is redrawn from initialColor before initialColor is replaced, so it shows the
	 * color that was current before this call. The box shade is not updated here; selectSwatch
	 * does that.
	 */
	public void setColor(int color, boolean updateOld) {
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];
		if (updateOld) {
			ViewUtils2.setBackgroundCompat(colorOld, viewHelper.createDrawable(colorOld, initialColor, defaultColorSelected));
		}
		initialColor = color;
		selectedColor = color;
		
		updateHuePointer();
		updateSaturationPointer();
		
		updateNewColorView();
	}

	public static int parseColor(final Object colorObject) {
		int color;

		if (colorObject instanceof String) {
			// Strings are hex with an optional #: "#FF8800" parses to 0xFF8800 and ends as
			// 0xFFFF8800. Parsing through long lets eight-digit values pass before the int cast;
			// non-hex text throws NumberFormatException.
			color = (int) Long.parseLong(colorObject.toString().replace("#", ""), 16);
		} else if (colorObject instanceof Integer) {
			color = (Integer) colorObject;
		} else {
			color = 0;
			if (colorObject != null) {
				String errMsg = StringHelpers.newBuilder("Unhandled object class ").append(colorObject.getClass()).append(": only String and Integer are supported")
						.toString();
				Log.w("ColorPickerDialog", errMsg, new InvalidParameterException(errMsg));
			}
		}

		return color | 0xFF000000;
	}
	
	public void refreshSwatches() {
		// The blur is wired only when a view to blur was given and the dialog window exists. Its
		// offsets are taken from the decor view's position.
		if (blurredView != null) {
			BlurringView blurringView = dialogView.findViewById(R.id.blurring_view);
			if(blurringView != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
				View activityRootView = dialog.getWindow().getDecorView();
				blurringView.setTargetOffsetX((int) activityRootView.getX());
				blurringView.setTargetOffsetY((int) activityRootView.getY());
				blurringView.setBlurredView(blurredView);
			}
		}

        systemColorTags = new ArrayList<>();
		for (int i = 0; i < systemColorsLayout.getChildCount(); ++i) {
			View view = systemColorsLayout.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE && view.getTag() != null) {
                systemColorTags.add(view.getTag().toString());
			}
		}

		// Custom colors come from the private customColors preferences, one key per slot
		// (custom_color_0, custom_color_1, and so on), defaulting to FFFFFF. Every child of the
		// custom row must be an ImageButton for the cast below.
		SharedPreferences preferences = this.context.getSharedPreferences("customColors", Context.MODE_PRIVATE);

        customColors = new ArrayList<>();
		for (int i = 0; i < customColorsLayout.getChildCount(); ++i) {
			customColors.add(preferences.getString("custom_color_" + i, "FFFFFF"));
		}

		for (int i = 0; i < customColorsLayout.getChildCount(); ++i) {
			ImageButton imageButton = (ImageButton) customColorsLayout.getChildAt(i);
			if (imageButton.getVisibility() == View.VISIBLE) {
                String colorTag = customColors.get(i);
				ViewUtils2.setImageColorFilter(imageButton, parseColor(colorTag) | 0xFF000000);

				// The hex string becomes the button's tag, as the system swatches already carry
				// theirs.
				imageButton.setTag(colorTag);
			}
		}

		for (int i = 0; i < systemColorsLayout.getChildCount(); ++i) {
			ImageButton imageButton = (ImageButton) systemColorsLayout.getChildAt(i);
			if (imageButton.getVisibility() == View.VISIBLE && imageButton.getTag() != null) {
				ViewUtils2.setImageColorFilter(imageButton, parseColor(imageButton.getTag()) | 0xFF000000);
			}
		}

		AppUtils.Helpers.showDialogOnUi(activity, dialog, false);
	}

	public final void selectSwatch(int color) {
		// Forces full alpha, leaves the old swatch as it is, then recolors the box for the new
		// hue.
		setColor(color | 0xff000000, false);
        cpb.setShade(hue);
        cpb.invalidate();

		userEditing = false;
	}

    public final void onHueTouch(MotionEvent event) {
        float y = event.getY();
        // y is clamped to just under pickerSize. With pickerSize 360, y 90 gives hue 270, y 180
        // gives 180, and y 0 gives 360, which is folded to 0.
        float vh = AppUtils.Helpers.clampFloat(y, 0, pickerSize - 0.001f);
        hue = 360f - 360f / pickerSize * vh;
        if (hue == 360.f) {
            hue = 0.f;
        }

        selectedColor = currentColor();
        cpb.setShade(hue);

        updateHuePointer();

        setDefaultColorSelected(false);

        updateNewColorView();

        userEditing = true;
    }

    public final boolean onSaturationTouch(MotionEvent event) {
        int action = event.getAction();
        // Only down, move and up are handled; other actions, such as cancel, return false and
        // change nothing.
        if (action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_UP) {
            return false;
        }

        float x = event.getX(), y = event.getY();
        // Both coordinates are clamped to the box. With pickerSize 360, x 90 and y 270 give
        // saturation 0.25 and value 0.25; the top-left corner gives saturation 0 and value 1.
        float vs = AppUtils.Helpers.clampFloat(x, 0, pickerSize);
        float vv = AppUtils.Helpers.clampFloat(y, 0, pickerSize);

        float uss = 1f / pickerSize;
        saturation = uss * vs;
        value = 1f - uss * vv;
        selectedColor = currentColor();

        updateSaturationPointer();
        setDefaultColorSelected(false);
        updateNewColorView();
        userEditing = true;
        return true;
    }
}
