/*
 * Contract for a component that is initialized from one untyped parameter object and exposes a
 * Model.
 */
package jp.telronor.lopnur.gearratiocalclite;

import jp.telronor.lopnur.gearratiocalclite.model.Model;

interface Initializer{
	/**
	 * 初期化
	 * @param params
	 */
	void initialize(Object params);
	
	Model getModel();
}
