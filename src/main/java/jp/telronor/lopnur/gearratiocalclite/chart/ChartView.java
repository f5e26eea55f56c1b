/*
 * Android view that draws a chart by passing its canvas to a Renderer and serving as that
 * renderer's PlotTranslator. onDraw draws the axes, the grid lines with integer labels and the
 * unit captions, all driven by the renderer's settings. It then clips to the plot rectangle and
 * calls render. Every coordinate conversion recomputes the plot rectangle from the current view
 * size and the thumbnail flag. Nothing is drawn until setRenderer supplies a renderer, and
 * renderers read the thumbnail flag back through getThumbnailMode.
 */
package jp.telronor.lopnur.gearratiocalclite.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.telronor.lopnur.gearratiocalclite.R;

/**
 * チャート描画用のビュー
 */
public class ChartView extends View implements PlotTranslator {

	/**
	 * Stays null until setRenderer is called; getByX, getByY and translatePoint dereference it, so
	 * they only work once a renderer is set.
	 */
	private Renderer	renderer = null;
	/**
	 * Chooses the plot-rectangle layout in getChartSheetRect and is exposed to renderers, which
	 * use it to shrink their drawing.
	 */
	private boolean		thumbnailMode = false;

	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// カスタム属性取得
		TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
		// The thumbnail flag defaults to false when absent.
		thumbnailMode = attribute.getBoolean(R.styleable.ChartView_thumbnail, false);
		// The TypedArray is recycled right after the flag is read, so it must not be used past
		// this point.
		attribute.recycle();
	}
	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 */
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// カスタム属性取得
		TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
		// The thumbnail flag defaults to false here as well when the attribute is absent.
		thumbnailMode = attribute.getBoolean(R.styleable.ChartView_thumbnail, false);
		attribute.recycle();
	}
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ChartView(Context context) {
		super(context);
		// Views built in code have no attributes, so they start in normal mode.
		thumbnailMode = false;
	}

	/**
	 * 使用するレンダラーを設定する
	 * @param renderer レンダラー
	 */
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
		// Requests a redraw so the new renderer's chart replaces the old one.
		this.invalidate();
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a renderer even the axes are skipped, because the axis range and gauge spans
		// come from it.
		if (null != renderer) {
			drawSheet(canvas);
		}
	}

	/**
	 * 1.0の長さのX軸を表現するのに必要な長さを計算する
	 * @return ピクセルに対する1.0の長さ
	 */
	@Override
	public double getByX() {
		RectF chartRect = getChartSheetRect();
		double rangeWidth = renderer.getRange()[1] - renderer.getRange()[0];
		// Double division, so a zero-width range gives Infinity, or NaN when the rectangle is also
		// zero wide, rather than throwing. Example: a 600-pixel-wide rectangle over a range of
		// 0..150 gives 4 pixels per unit.
		return chartRect.width() / rangeWidth;
	}

	/**
	 * 1.0の長さのY軸を表現するのに必要な長さを計算する
	 * @return ピクセルに対する1.0の長さ
	 */
	@Override
	public double getByY() {
		RectF chartRect = getChartSheetRect();
		double rangeHeight = renderer.getRange()[3] - renderer.getRange()[2];
		return chartRect.height() / rangeHeight;
	}


	/**
	 * X,Y座標のピクセル位置を取得する
	 * @param x X座標
	 * @param y Y座標
	 * @return X,Y座標に対するピクセル座標
	 */
	@Override
	public PointF translatePoint(double x, double y) {
		RectF chartRect = getChartSheetRect();
		double dx = getByX();
		double dy = getByY();
		// Values are scaled from zero, not from range[0] or range[2]. Y is subtracted from the
		// bottom because canvas Y grows downward. Example: left 40, bottom 400, byX 4 and byY 2
		// map (10, 50) to (80, 300).
		return new PointF(chartRect.left + (float) (x * dx), chartRect.bottom - (float) (y * dy));
	}

	/**
	 * チャート用キャンバスへ描画を行う
	 * @param canvas 描画対象のキャンバス
	 */
	private void drawSheet(Canvas canvas) {
		RectF chartRect = getChartSheetRect();

		Paint paint = new Paint();

		//================================================
		// 軸を描画する
		paint.setColor(getResources().getColor(R.color.AxisLine));
		// The axis width is reused below to offset the Y axis.
		float axisWidth = getResources().getDimension(R.dimen.ChartAxisWidth);
		paint.setStrokeWidth(axisWidth);
		paint.setAntiAlias(true);

		// The Y axis sits one axis width left of the plot rectangle, so it does not overlap the
		// clipped plot area.
		float axisLeft = chartRect.left - axisWidth;	// Y軸の位置
		canvas.drawLine(axisLeft, 0, axisLeft, chartRect.bottom, paint);				// 縦軸の線を描く
		canvas.drawLine(axisLeft, chartRect.bottom, chartRect.right, chartRect.bottom, paint);	// 横軸の線を描く

		//================================================
		// グリッドを描く

		float gaugeWidth = getResources().getDimension(R.dimen.ChartGaugeWidth);
		paint.setStrokeWidth(gaugeWidth);
		// The label text size is set before the font metrics are read below, so that fm matches
		// these labels.
		paint.setTextSize(getResources().getDimension(R.dimen.ChartAxisGirdSize));

		double[] range = renderer.getRange();
		final float separatorMgn = getResources().getDimension(R.dimen.ChartSeparatorMgn);
		
		Paint.FontMetrics fm = paint.getFontMetrics();

		//================================================
		// グリッド描画

		paint.setStrokeWidth(gaugeWidth);

		// 横軸(下向き)
		if (renderer.getVisibleGaugeX()) {
			int step = (int)renderer.getGaugeSpanX();
			// Lines start at one step, which skips zero, and stop below the integer part of the X
			// maximum. For example, step 20 and a maximum of 150 give lines at 20 through 140. A
			// step of 0 would never advance, so a renderer that returns span 0 must also return
			// false for visibility.
			for (int i = step; i < (int) range[1]; i += step) {
				PointF p1 = translatePoint(i, range[2]);
				PointF p2 = translatePoint(i, range[3]);
				paint.setColor(getResources().getColor(R.color.AxisGrid));
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
				float x = p1.x - (paint.measureText(Integer.toString(i)) / 2);
				// fm.top is negative, so this places the label's top just below the axis,
				// separated by the margin. The label is centered on its grid line.
				float y = p1.y - fm.top + separatorMgn;
				paint.setColor(getResources().getColor(R.color.AxisLable));
				canvas.drawText(Integer.toString(i), x, y, paint);
			}
		}

		// 縦軸(右向き)
		if (renderer.getVisibleGaugeY()) {
			int step = (int)renderer.getGaugeSpanY();
			for (int i = step; i < (int) range[3]; i += step) {
				PointF p1 = translatePoint(range[0], i);
				PointF p2 = translatePoint(range[1], i);
				paint.setColor(getResources().getColor(R.color.AxisGrid));
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
				// Each Y label is right-aligned to end one margin left of the grid line's start.
				float x = p1.x - paint.measureText(Integer.toString(i)) - separatorMgn;
				// Offsetting by half of ascent plus descent centers the text vertically on the
				// grid line.
				float y = p1.y - (fm.ascent + fm.descent) / 2;
				paint.setColor(getResources().getColor(R.color.AxisLable));
				canvas.drawText(Integer.toString(i), x, y, paint);
			}
		}

		//================================================
		// 軸文字を描く

		paint.setTextSize(getResources().getDimension(R.dimen.ChartAxisUnitSize));
		// The metrics must be read again because the text size just changed.
		fm = paint.getFontMetrics();
		paint.setColor(getResources().getColor(R.color.AxisLable));

		// X軸
		String unit = renderer.getUnitCaptionX();
		if (unit != null) {
			float x = paint.measureText(unit);
			// The X unit caption is anchored to the bottom-right corner of the whole view, not of
			// the plot rectangle.
			canvas.drawText(unit, getWidth() - x - separatorMgn, getHeight() - separatorMgn, paint);
		}
		// Y軸(回転して描く)
		unit = renderer.getUnitCaptionY();
		if (unit != null) {
			canvas.save();
			float dx = paint.measureText(unit);
			float x = separatorMgn - fm.top - dx;
			canvas.translate(x, separatorMgn);
			// Rotating 270 degrees makes the Y caption read from bottom to top. save and restore
			// confine the translate and rotate to this caption.
			canvas.rotate(270, dx, -fm.top);
			canvas.drawText(unit, 0, -fm.top, paint);
			canvas.restore();
		}

		// 線を描画する
		canvas.save();
		try {
			// Clipping keeps renderer lines inside the plot rectangle. The finally block restores
			// the canvas even if render throws.
			canvas.clipRect(chartRect);
			renderer.render(canvas, this, chartRect);
		} finally {
			canvas.restore();
		}
	}

	/**
	 * サムネイル描画用のモードを設定する。
	 * @param enabled 有効にする
	 */
	public void setThumbnailMode(boolean enabled) {
		// This does not invalidate the view, so the new mode only shows on the next redraw.
		thumbnailMode = enabled;
	}

	/**
	 * サムネイル描画用のモードを取得する。
	 * @return 有効か
	 */
	@Override
	public boolean getThumbnailMode() {
		return thumbnailMode;
	}

	/**
	 * チャートを描画する矩形を取得する。
	 * @return チャート矩形
	 */
	private RectF getChartSheetRect() {
		float width = getWidth();
		float height = getHeight();
		RectF rect;
		//================================================
		// 変換ルールを設定する
		if (getThumbnailMode()) {
			// サムネイルの場合
			float axisWidth = getResources().getDimension(R.dimen.ChartAxisWidth);
			// Thumbnail layout reserves only the axis width on the left and one pixel at the
			// bottom, with no room for labels.
			rect = new RectF(axisWidth, 0, width, height-1);
		} else {
			// 通常表示
			if (0 != width && 0 != height) {
				float leftMgn = getResources().getDimension(R.dimen.ChartLeftIndcatorWidth);	// 左の目盛を表示する領域
				float bottomMgn = getResources().getDimension(R.dimen.ChartBottomIndicatorBottom);	// 下のキャプションを表示する領域
				rect = new RectF(leftMgn, 0, width, height - bottomMgn);
			} else {
				// A view that has not been measured yet gets an empty rectangle, so getByX and
				// getByY return 0 or NaN.
				rect = new RectF();
			}
		}
		return rect;
	}
}
