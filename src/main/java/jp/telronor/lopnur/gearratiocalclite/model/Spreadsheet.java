/*
 * Exposes one chart's values by gear kind, index and rpm, together with a count and an inner-gear
 * flag.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

public interface Spreadsheet {

	public boolean hasInnerGear();

	public int getCount();

	public double get(Model.GearKind kind, int n, double rpm);
}
