/*
 * Builds LevelMaterView from attribute sets to check that each styled attribute is read and that
 * missing ones take defaults: 0 and 100 for the range, black and white for the colours, and 0 for
 * the corner radius.
 */
package jp.telronor.lopnur.gearratiocalclite;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelMaterViewTest {
	@Test
	public void takesItsSettingsFromXmlAttributesAndDefaultsWhereOneIsAbsent() {
		// round is given in px, so the dimension needs no density scaling and reads back as
		// exactly 4.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.minValue, "10")
				.addAttribute(R.attr.maxValue, "50")
				.addAttribute(R.attr.startColor, "#ff0000ff")
				.addAttribute(R.attr.round, "4px")
				.build();
		LevelMaterView view = new LevelMaterView(RuntimeEnvironment.getApplication(), attrs);
		assertEquals(10f, view.getMinValue(), 0);
		assertEquals(50f, view.getMaxValue(), 0);
		assertEquals(Color.BLUE, view.getStartColor());
		assertEquals(Color.WHITE, view.getEndColor());
		assertEquals(4f, view.getRound(), 0);
		final RectF bar = new RectF();
		view.layout(0, 0, 200, 20);
		view.setValue(50);
		// The anonymous canvas keeps the last rounded rectangle drawn, which is taken to be the
		// bar.
		view.draw(new Canvas() {
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				bar.set(rect);
			}
		});
		assertEquals(200f, bar.width(), 0); // the bar runs from the minimum: the maximum fills the view

		// Only endColor is given, so every other value must come from the defaults.
		view = new LevelMaterView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.endColor, "#ffff0000").build());
		assertEquals(0f, view.getMinValue(), 0);
		assertEquals(100f, view.getMaxValue(), 0);
		assertEquals(Color.BLACK, view.getStartColor());
		assertEquals(Color.RED, view.getEndColor());
		assertEquals(0f, view.getRound(), 0);
	}
}
