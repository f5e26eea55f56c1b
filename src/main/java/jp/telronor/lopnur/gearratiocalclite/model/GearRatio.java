/*
 * Holds one computed pair of values, a gear ratio and the rpm value derived from it.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

public interface GearRatio {

	public double getRpm();

	public double getGear();
}
