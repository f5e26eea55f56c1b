/*
 * Stores one calculated gear/rpm pair in immutable fields. ModelImpl builds one for each sprocket
 * when it calculates a chainwheel ring.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

class GearRatioImpl implements GearRatio {

	private double rpm;
	private double gear;

	public GearRatioImpl(double rpm, double gear) {
		this.rpm = rpm;
		this.gear = gear;
	}

	@Override
	public double getRpm() {
		return rpm;
	}

	@Override
	public double getGear() {
		return gear;
	}
}
