/*
 * Paints a square saturation and brightness field for a single hue. setShade builds a horizontal
 * white-to-hue gradient, multiplies it with a fixed vertical white-to-black gradient and stores
 * the result in the shared paint. onDraw then fills the square with that paint. Until setShade
 * runs, the paint has no shader, so the square shows the paint's default color.
 */
package com.ixrovel.android.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class ColorPickerBox extends View {

    public final Paint paint;

    public final Shader verticalShader;

    public final float satuDp;
    public final float gradientSize;
    public final float[] hsv = new float[3];

    public ColorPickerBox(Context context) {
        this(context, null);
    }

    public ColorPickerBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        satuDp = context.getResources().getDimension(R.dimen.color_picker_satudp);
        // The side is 180 units of the satu dimension; for example, 2 px gives a 360 px square,
        // and both gradients span exactly this length.
        gradientSize = satuDp * 180;

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        verticalShader = new LinearGradient(0, 0, 0, gradientSize, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, gradientSize, gradientSize, paint);
    }

    public void setShade(float hue) {
        hsv[2] = 1;
        hsv[1] = 1;
        hsv[0] = hue;

        int darkColor = Color.HSVToColor(hsv);
        Shader horizontalShader = new LinearGradient(0, 0, gradientSize, 0, 0xFFFFFFFF, darkColor, Shader.TileMode.CLAMP);

        // Multiplying keeps the horizontal colors on the top row, where the vertical shader is
        // white, and fades every column to black at the bottom.
        Shader shader = new ComposeShader(verticalShader, horizontalShader, PorterDuff.Mode.MULTIPLY);
        paint.setShader(shader);
        invalidate();
    }
}
