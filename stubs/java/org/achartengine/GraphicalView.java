// Stand-in for the charting library (which cannot be had), written from the app's calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zennevia.pedometer.ConnectionListener;
import com.zennevia.pedometer.TabMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.a.b;
import org.achartengine.b.c;

/**
 * Draws a chart's series as stacked bars, point i of a series at x = i + 1, scaled to the
 * renderer's x and y ranges inside its margins. A tap selects the bar column under it and calls
 * the view's OnClickListener; the texts the listener puts in TabMainActivity are then shown over
 * that bar. A vertical swipe goes to the listener given to a(ConnectionListener).
 */
public class GraphicalView extends View {
    private static final float SWIPE_PX = 50, TAP_PX = 10;

    private final b chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ConnectionListener swipeListener;
    private float downX, downY;
    private c selected;
    // Plot area and axis ranges, worked out by measure().
    private final RectF plot = new RectF();
    private double xMin, xMax, yMin, yMax;

    public GraphicalView(Context context, b chart) {
        super(context);
        this.chart = chart;
        setClickable(true);
    }

    /** The point of the bar under the last tap, or null when the tap hit no bar. */
    public c a() {
        return selected;
    }

    /** Takes vertical swipes on the chart: up calls onSuccess, down calls onFailure. */
    public void a(ConnectionListener listener) {
        swipeListener = listener;
    }

    /**
     * Unlike the library's view, which passes touches to its chart's pan and zoom tools, this view
     * only tells taps from vertical swipes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            if (Math.abs(dy) > SWIPE_PX && Math.abs(dy) > Math.abs(dx)) {
                if (swipeListener != null) {
                    if (dy < 0) swipeListener.onSuccess(); else swipeListener.onFailure();
                }
            } else if (Math.abs(dx) <= TAP_PX && Math.abs(dy) <= TAP_PX) {
                selected = pointAt(event.getX(), event.getY());
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        invalidate();
        return handled;
    }

    /**
     * The library's view asks its chart to draw itself, with titles, labels, legend and
     * background; this view draws only the bars and the bottom axis line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measure()) return;
        double unit = plot.width() / (xMax - xMin);
        canvas.save();
        canvas.clipRect(plot);
        for (int i = 0; i < pointCount(); i++) {
            float centre = xPixel(i + 1);
            double base = 0;
            for (int s = 0; s < chart.dataset.series.size(); s++) {
                double value = valueAt(s, i);
                if (value <= 0) continue;
                paint.setColor(s < chart.renderer.seriesRenderers.size() ? chart.renderer.b(s).color : Color.BLUE);
                canvas.drawRect((float) (centre - unit * 0.35), yPixel(base + value), (float) (centre + unit * 0.35), yPixel(base), paint);
                base += value;
            }
        }
        canvas.restore();
        paint.setColor(chart.renderer.axesColor);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        drawDetail(canvas);
    }

    /** The texts the click listener left in TabMainActivity, in a box over the selected bar. */
    private void drawDetail(Canvas canvas) {
        if (selected == null) return;
        List<String> lines = new ArrayList<>();
        if (TabMainActivity.timeRangeText != null) lines.add(TabMainActivity.timeRangeText);
        if (TabMainActivity.valueText != null) {
            String unit = TabMainActivity.unitText;
            lines.add(TabMainActivity.valueText + (unit == null || unit.isEmpty() ? "" : " " + unit));
        }
        if (lines.isEmpty()) return;
        paint.setTextSize(chart.renderer.textSize);
        float pad = paint.getTextSize() / 2, lineHeight = paint.getFontSpacing(), textWidth = 0;
        for (String line : lines) textWidth = Math.max(textWidth, paint.measureText(line));
        float width = textWidth + 2 * pad, height = lines.size() * lineHeight + 2 * pad;
        float left = Math.max(0, Math.min(getWidth() - width, xPixel(selected.b() + 1) - width / 2));
        float top = Math.max(0, Math.min(getHeight() - height, yPixel(stackTop(selected.b())) - height - pad));
        RectF box = new RectF(left, top, left + width, top + height);
        Bitmap background = TabMainActivity.detailBitmap;
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, box, null);
        } else {
            paint.setColor(0xCC333333);
            canvas.drawRoundRect(box, pad, pad, paint);
        }
        paint.setColor(Color.WHITE);
        for (int k = 0; k < lines.size(); k++) {
            canvas.drawText(lines.get(k), left + pad, top + pad + (k + 1) * lineHeight - paint.descent(), paint);
        }
    }

    /** The point in the bar column under (x, y): the series whose bar segment holds y, else the top one. */
    private c pointAt(float x, float y) {
        if (!measure() || x < plot.left || x > plot.right) return null;
        int i = (int) Math.round((x - plot.left) / plot.width() * (xMax - xMin) + xMin) - 1;
        if (i < 0 || i >= pointCount()) return null;
        int chosen = -1, top = -1;
        double base = 0;
        for (int s = 0; s < chart.dataset.series.size(); s++) {
            if (i >= chart.dataset.series.get(s).values.size()) continue;
            double value = Math.max(0, valueAt(s, i));
            if (y <= yPixel(base) && y >= yPixel(base + value)) chosen = s;
            base += value;
            top = s;
        }
        if (chosen < 0) chosen = top;
        if (chosen < 0) return null;
        return new c(chosen, i, i + 1, chart.dataset.series.get(chosen).values.get(i), x, y);
    }

    /** Works out the plot area and ranges; false when there is nothing to draw on. */
    private boolean measure() {
        if (chart == null || chart.dataset == null || chart.renderer == null) return false;
        int[] m = chart.renderer.margins;
        plot.set(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
        double highest = 0;
        for (int i = 0; i < pointCount(); i++) highest = Math.max(highest, stackTop(i));
        xMin = chart.renderer.xAxisMin;
        xMax = Double.isNaN(chart.renderer.xAxisMax) ? pointCount() + 0.5 : chart.renderer.xAxisMax;
        yMin = chart.renderer.yAxisMin;
        yMax = Double.isNaN(chart.renderer.yAxisMax) ? Math.max(highest, 1) : chart.renderer.yAxisMax;
        return plot.width() > 0 && plot.height() > 0 && xMax > xMin && yMax > yMin;
    }

    private int pointCount() {
        int count = 0;
        for (org.achartengine.b.a s : chart.dataset.series) count = Math.max(count, s.values.size());
        return count;
    }

    private double valueAt(int series, int i) {
        List<Double> values = chart.dataset.series.get(series).values;
        return i < values.size() ? values.get(i) : 0;
    }

    /** Height of the stacked bars at point i (values below zero count as zero). */
    private double stackTop(int i) {
        double total = 0;
        for (int s = 0; s < chart.dataset.series.size(); s++) total += Math.max(0, valueAt(s, i));
        return total;
    }

    private float xPixel(double x) {
        return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
    }

    private float yPixel(double y) {
        return (float) (plot.bottom - (y - yMin) / (yMax - yMin) * plot.height());
    }
}
