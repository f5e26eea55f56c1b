/*
 * Builds the per-gear color maps that the chart renderers use for lines and filled areas. It reads
 * one color resource for each of the outer, center and inner gears. The class only holds static
 * helpers and cannot be instantiated.
 */
package jp.telronor.lopnur.gearratiocalclite.chart;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import jp.telronor.lopnur.gearratiocalclite.R;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

/**
 * 描画の補助クラス
 */
public final class RendererUtilities {

	// インスタンス化させない
	private RendererUtilities() {}

	/**
	 * ラインカラーのMAPを作成する
	 * @param res リソース
	 * @return ラインカラーのMAP
	 */
	public static Map<Model.GearKind, Integer> MakeLineColors(Resources res) {
		// A new map is built on each call. The renderers unbox the color they look up for a gear
		// kind, so every gear kind they draw needs an entry here.
		Map<Model.GearKind, Integer> colors = new HashMap<Model.GearKind, Integer>();
		colors.put(Model.GearKind.Outer, res.getColor(R.color.OuterLine));
		colors.put(Model.GearKind.Center, res.getColor(R.color.CenterLine));
		colors.put(Model.GearKind.Inner, res.getColor(R.color.InnerLine));
		return colors;
	}

	/**
	 * エリアカラーのMAPを作成する
	 * @param res リソース
	 * @return エリアカラーのMAP
	 */
	public static Map<Model.GearKind, Integer> MakeAreaColors(Resources res) {
		// The area colors use the same three keys as the line map, so any gear kind given a line
		// color also needs an area color.
		Map<Model.GearKind, Integer> colors = new HashMap<Model.GearKind, Integer>();
		colors.put(Model.GearKind.Outer, res.getColor(R.color.OuterArea));
		colors.put(Model.GearKind.Center, res.getColor(R.color.CenterArea));
		colors.put(Model.GearKind.Inner, res.getColor(R.color.InnerArea));
		return colors;
	}
}
