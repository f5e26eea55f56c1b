/*
 * Holds one string constant, and the class cannot be instantiated because its only constructor is
 * private.
 */
package jp.telronor.lopnur.gearratiocalclite;

final public class Defines {
	private Defines(){
		//　ユーティリティクラス
	}
	
	/**
	 * 愛車一覧リストで各要素のデータを更新するタイミングイベントタイプ
	 */
	public final static String THUMBNAIL_KIND = "jp.telronor.lopnur.gearratiocalclite.Defines.THUMBNAIL_KIND";
	
}
