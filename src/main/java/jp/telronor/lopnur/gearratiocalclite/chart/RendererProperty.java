package jp.telronor.lopnur.gearratiocalclite.chart;

import jp.telronor.lopnur.gearratiocalclite.model.Model;

/**
 * チャート描画のプロパティ
 */
public interface RendererProperty {
	/**
	 * 特定のギアを表示するかどうかを取得する
	 * @param gear ギア
	 * @return 表示を許可
	 */
	public boolean isVisibleGear(Model.GearKind gear);
}
