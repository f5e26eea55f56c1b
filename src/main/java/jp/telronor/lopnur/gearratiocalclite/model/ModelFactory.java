/*
 * Hides the concrete model class, so callers get a Model bound to the given database helper. Each
 * call creates a new, independent instance with its own observer list.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

import jp.telronor.lopnur.gearratiocalclite.db.DatabaseHelper;

public class ModelFactory {
	
	private ModelFactory() {}

	public static Model getModel(DatabaseHelper helper) {
		return new ModelImpl(helper);
	}
}
