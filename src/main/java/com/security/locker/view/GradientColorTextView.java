/*
 * Paints its text with a linear gradient by putting a LinearGradient shader on the TextView's own
 * Paint. The gradient runs from the top-left to the bottom-right corner when diagonal is true,
 * otherwise from top to bottom. Its endpoints come from the current width and height, so it is
 * rebuilt whenever the size changes.
 */
package com.security.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientColorTextView extends AppCompatTextView {

    public LinearGradient shader;
    public Paint paint;
    public Matrix matrix;
    public int[] colors;
    public float[] positions;
    public boolean diagonal = true;

    public GradientColorTextView(Context context) {
        super(context);
        initDefaults();
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void setColors(int[] colors) {
        this.colors = colors;
        updateShader();
        postInvalidate();
    }

    public void initDefaults() {
        // setup the default gradient colors.
        positions = new float[] {0, 1};
        // colors and positions must have the same length, or LinearGradient throws.
        setColors(new int[] { 0xFFFCDB00, 0xFFF7B500});
    }

    public final void updateShader() {
        // getPaint is the paint the TextView draws its text with, so the shader replaces the plain
        // text color.
        paint = getPaint();

        if(diagonal) {
            // Example: at 300x60 the diagonal gradient goes from (0,0) to (300,60); during
            // construction both sizes are still 0, so the first shader spans nothing.
            shader = new LinearGradient(0, 0, getWidth(), getHeight(), colors, positions, Shader.TileMode.CLAMP);
        } else {
            shader = new LinearGradient(0, 0, 0, getHeight(), colors, positions, Shader.TileMode.CLAMP);
        }

        paint.setShader(shader);
        matrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only width is tested; the null checks skip the rebuild while either array is unset.
        if ((w > 0) && colors != null && positions != null) {
            updateShader();
            postInvalidate();
        }
    }
}
