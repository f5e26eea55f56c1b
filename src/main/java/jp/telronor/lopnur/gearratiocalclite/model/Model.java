/*
 * Defines the model layer. It covers looking up and editing parts, reading and replacing the
 * single current assemblage, and keeping a collection of saved assemblages. It also turns an
 * assemblage into chart data and broadcasts notifications to registered java.util.Observer
 * instances. Callers register observers before changing state, because change results arrive as
 * notifications and not as return values.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

import java.util.List;
import java.util.Observer;

import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.db.Parts.PartsType;

public interface Model {

	public static enum GearKind {
		Inner, Center, Outer,
	}

	public static enum ChartKind {
		KmPerHour(0),
		
		MilePerHour(1),
		
		MeterPerSecond(2),
		
		GearRatio(3),
		
		GainRatio(4),
		
		;
		
		private ChartKind(int v) {
			intValue = v;
		}
		
		private final int intValue;
		
		public int getIntValue() {
			return intValue;
		}
		
		/**
		 * Looks up the kind by its stored int with a linear scan. For example, valueOf(3) returns
		 * GearRatio, and any value outside 0 to 4 returns null.
		 */
		public static ChartKind valueOf(int intValue) {
			for (ChartKind t : ChartKind.values()) {
				if (t.getIntValue() == intValue) {
					return t;
				}
			}
			return null;
		}
	}

	/**
	 * Custom selects parts whose custom flag is true, Standard selects those where it is false,
	 * and All adds no condition beyond the part type.
	 */
	public static enum Filter {
		Custom, Standard, All,
	}

	public Parts getPartsById(PartsType type, int id);
	
	public List<Parts> getParts(PartsType type, Filter filter);
	
	public void addOrReplaceParts(Parts parts, List<Double> params);
	
	public void deleteParts(Parts parts);

	public Assemblages getCurrentAssemblage();
	
	public void setCurrentAssemblage(Assemblages assemblages);

	public Spreadsheets calculate(Assemblages assemblage);

	public void addOrReplaceCollection(Assemblages assemblages, String name);

	public void deleteCollection(Assemblages assemblages);
	
	public List<Assemblages> getCollection();

	public boolean hasCollection(Assemblages assemblages);
	
	public void notify(NotificationData.Kind kind, Object data);

	
	public void addObserver(Observer observer);
	
	public void deleteObserver(Observer observer);
	
	public void deleteObservers();
}
