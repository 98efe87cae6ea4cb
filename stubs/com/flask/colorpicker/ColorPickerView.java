// Small replacement for the colour picker library, which is not served: a row of `density` hues
// over a bar that shows the selected colour. A touch selects the hue under it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER }

    private final int[] colors;
    private final OnColorSelectedListener listener;
    private final Paint paint = new Paint();
    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, int density,
                           OnColorSelectedListener listener) {
        super(context);
        this.selectedColor = initialColor;
        this.listener = listener;
        colors = new int[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width / 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (float) getWidth() / colors.length;
        float rowHeight = getHeight() * 2 / 3f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * step, 0, (i + 1) * step, rowHeight, paint);
        }
        paint.setColor(selectedColor);
        canvas.drawRect(0, rowHeight, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the horizontal position counts in this stub, while the library picks from a wheel
        // by both coordinates; for density 12, a touch at 0.3 of the width gives index 3, hue 90.
        int index = (int) (event.getX() * colors.length / getWidth());
        selectedColor = colors[Math.max(0, Math.min(colors.length - 1, index))];
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        invalidate();
        return true;
    }
}
