package jp.telronor.lopnur.gearratiocalclite;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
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

		view = new LevelMaterView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.endColor, "#ffff0000").build());
		assertEquals(0f, view.getMinValue(), 0);
		assertEquals(100f, view.getMaxValue(), 0);
		assertEquals(Color.BLACK, view.getStartColor());
		assertEquals(Color.RED, view.getEndColor());
		assertEquals(0f, view.getRound(), 0);
	}
}
