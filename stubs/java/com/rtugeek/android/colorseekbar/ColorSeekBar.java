// Stand-in for the ColorSeekBar library (com.rtugeek.android.colorseekbar): a horizontal colour gradient picker.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.GRAY, Color.WHITE, Color.RED, 0xFFFF8800,
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8800FF, Color.MAGENTA};
    // Each colour of the list sits exactly on a position: 0, 10, ... 100.
    private static final int MAX_POSITION = (COLORS.length - 1) * 10;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private OnColorChangeListener listener;
    private int position;
    private int color = COLORS[0];

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * In this stub attrs only go to View; the library reads its colour seeds, bar size and
     * alpha-bar options from XML.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStrokeWidth(2 * density);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        for (int p = 0; p <= MAX_POSITION; p++) {
            if (colorAt(p) == color) {
                position = p;
                break;
            }
        }
        invalidate();
    }

    private static int colorAt(int position) {
        float t = position * (COLORS.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) t, COLORS.length - 2);
        float f = t - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    private float inset() {
        return getHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(new LinearGradient(h / 2f, 0, w - h / 2f, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, half = getHeight() / 6f;
        canvas.drawRoundRect(inset(), cy - half, getWidth() - inset(), cy + half, half, half, barPaint);
        float cx = inset() + (getWidth() - 2 * inset()) * position / MAX_POSITION;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        canvas.drawCircle(cx, cy, cy * 0.7f, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, cy * 0.7f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - 2 * inset();
        int action = event.getActionMasked();
        if (width > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float fraction = Math.max(0f, Math.min(1f, (event.getX() - inset()) / width));
            position = Math.round(fraction * MAX_POSITION);
            color = colorAt(position);
            invalidate();
            // alphaBarPosition is always 0 because this stub has no alpha bar, which the library
            // can show.
            if (listener != null) listener.onColorChangeListener(position, 0, color);
        }
        return true;
    }
}
