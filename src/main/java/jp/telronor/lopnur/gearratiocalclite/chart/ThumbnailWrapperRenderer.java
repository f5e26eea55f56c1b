/*
 * Wraps another renderer for thumbnail use: range, gauge spans, spreadsheet, property and drawing
 * pass straight to the wrapped renderer, while unit captions come back empty and both gauges
 * report hidden. getSourceRenderer hands the wrapped renderer back to callers that need the
 * original.
 */
package jp.telronor.lopnur.gearratiocalclite.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

import jp.telronor.lopnur.gearratiocalclite.model.Spreadsheet;

/**
 * サムネイル代用のレンダラ
 */
public class ThumbnailWrapperRenderer implements Renderer {
    /**
     * The wrapped renderer; every call that this class does not blank out is forwarded to it
     * unchanged.
     */
    final Renderer renderer;

    public ThumbnailWrapperRenderer(final Renderer src) {
        renderer = src;
    }

    public double[] getRange() {
        return renderer.getRange();
    }

    public String getUnitCaptionX() {
        return "";
    }

    public String getUnitCaptionY() {
        return "";
    }

    public float getGaugeSpanX() {
        return renderer.getGaugeSpanX();
    }

    public float getGaugeSpanY() {
        return renderer.getGaugeSpanY();
    }

    /**
     * Gauges are reported hidden whatever the wrapped renderer says, although the gauge spans
     * above are still forwarded.
     */
    public boolean getVisibleGaugeX() {
        return false;
    }

    public boolean getVisibleGaugeY() {
        return false;
    }

    public void setSpreadsheet(final Spreadsheet s) {
        renderer.setSpreadsheet(s);
    }

    public void setProperty(final RendererProperty prop) {
        renderer.setProperty(prop);
    }

    public void render(final Canvas canvas, final PlotTranslator translator, final RectF plotRect) {
        renderer.render(canvas, translator, plotRect);
    }

    public Renderer getSourceRenderer() {
        return renderer;
    }
}
