/*
 * Draws a horizontal level bar whose width grows from the left edge in proportion to a value
 * placed between a minimum and a maximum. The bar is filled with a top-to-bottom gradient from the
 * start color to the end color and has rounded corners. The two constructors that receive XML
 * attributes read the range, colors and corner radius through setupAttr. Every setter requests a
 * redraw, so onDraw picks up the new state.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class LevelMaterView extends View{
	private float minValue  = 0.0f;
	private float maxValue  = 100.0f;
	private int   startColor= Color.BLACK;
	private int   endColor  = Color.WHITE;
	private float round     = 0.0f;

	/**
	 * Stored unclamped; only onDraw limits it to the range, so getValue returns whatever was last
	 * set.
	 */
	private float value     = 0.0f;
	
	/**
	 * Used from code without attributes, so the fields keep their initializer values.
	 */
	public LevelMaterView(Context context) {
		super(context);
	}
	public LevelMaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAttr(context, attrs);
	}
	public LevelMaterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAttr(context, attrs);
	}
	
	private void setupAttr(Context context, AttributeSet attrs) {
		// The defaults match the field initializers.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LevelMaterView);
		
		setMinValue(arr.getFloat(R.styleable.LevelMaterView_minValue, 0.0f));
		setMaxValue(arr.getFloat(R.styleable.LevelMaterView_maxValue, 100.0f));
		setStartColor(arr.getColor(R.styleable.LevelMaterView_startColor, Color.BLACK));
		setEndColor(arr.getColor(R.styleable.LevelMaterView_endColor, Color.WHITE));
		// Read as a dimension, so a value such as 8dp in XML arrives already converted to pixels.
		setRound(arr.getDimension(R.styleable.LevelMaterView_round, 0));
		arr.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float v = getValue();
		float span = getMaxValue() - getMinValue();
		
		// Clamping keeps the bar between 0 and the full width: with max 100, a value of 150 draws
		// the whole width.
		if (v < getMinValue()) v = getMinValue();
		if (v > getMaxValue()) v = getMaxValue();
		
		// The clamped value's distance from the minimum is scaled to pixels against the span: with
		// min 10, max 110 and a 200 px wide view, a value of 60 gives a bar 100 px wide.
		v = (v - getMinValue()) * w / span;
		
		Paint backgroundPaint = new Paint();
		// Both gradient points share x = v/2, so the color changes only with height, from
		// startColor at the top to endColor at the bottom.
		backgroundPaint.setShader(new LinearGradient(v/2, 0, v/2, h,
				startColor, endColor,
				Shader.TileMode.CLAMP));
		
		canvas.drawRoundRect(
				new RectF(0, 0, v, h),
				round, round,
				backgroundPaint);
	}
	public float getMinValue() {
		return minValue;
	}
	public void setMinValue(float minValue) {
		// invalidate only schedules a later onDraw, so assigning after it still leaves the new
		// value in place when drawing runs.
		invalidate();
		this.minValue = minValue;
	}
	public float getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(float maxValue) {
		invalidate();
		this.maxValue = maxValue;
	}
	public int getStartColor() {
		return startColor;
	}
	public void setStartColor(int startColor) {
		invalidate();
		this.startColor = startColor;
	}
	public int getEndColor() {
		return endColor;
	}
	public void setEndColor(int endColor) {
		invalidate();
		this.endColor = endColor;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		invalidate();
		this.value = value;
	}
	public float getRound() {
		return round;
	}
	public void setRound(float round) {
		invalidate();
		this.round = round;
	}
	
}
