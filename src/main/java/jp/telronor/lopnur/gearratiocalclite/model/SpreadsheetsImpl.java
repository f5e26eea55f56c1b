/*
 * Turns precomputed gear ratio lists into chart values. Each sheet from getSheet fixes one chart
 * kind. Its get looks up that kind's converter in a static table and applies it to the ratio at a
 * gear kind and index, together with an rpm. Sheets read the outer object's ratio map and count
 * rather than holding their own copies.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SpreadsheetsImpl implements Spreadsheets {

    interface ChartFunctor {
        double convert(final GearRatio gearRatio, final double rpm);
    }
    private static final double METER_TO_MILE = 1609.344;
    /**
     * The speed converters multiply getRpm by the input rpm, then multiply by 60 and divide by
     * 1000 or by METER_TO_MILE. For example, getRpm 0.5 and rpm 100 give 0.5 * 100 * 60 / 1000 = 3
     * for km per hour.
     */
    private static final Map<Model.ChartKind, ChartFunctor> FUNCTORS = new HashMap<Model.ChartKind, ChartFunctor>() {{
        put(Model.ChartKind.KmPerHour, new ChartFunctor() {
            @Override
            public double convert(final GearRatio gearRatio, final double rpm) {
                return gearRatio.getRpm() * rpm * 60 / 1000;
            }
        });
        put(Model.ChartKind.MilePerHour, new ChartFunctor() {
            @Override
            public double convert(final GearRatio gearRatio, final double rpm) {
                return gearRatio.getRpm() * rpm * 60 / METER_TO_MILE;
            }
        });
        put(Model.ChartKind.MeterPerSecond, new ChartFunctor() {
            @Override
            public double convert(final GearRatio gearRatio, final double rpm) {
                // Per second divides by 60 instead, so the same inputs give 0.5 * 100 / 60 ≈ 0.83.
                return gearRatio.getRpm() * rpm / 60;
            }
        });
        put(Model.ChartKind.GearRatio, new ChartFunctor() {
            @Override
            public double convert(final GearRatio gearRatio, final double rpm) {
                // The two ratio charts ignore rpm and return a stored value.
                return gearRatio.getGear();
            }
        });
        put(Model.ChartKind.GainRatio, new ChartFunctor() {
            @Override
            public double convert(final GearRatio gearRatio, final double rpm) {
                return gearRatio.getRpm();
            }
        });
    }};
    private Map<Model.GearKind, List<GearRatio>> gearRatios;
    private int count;

    public SpreadsheetsImpl(final Map<Model.GearKind, List<GearRatio>> gearRatios, final int count) {
        this.gearRatios = gearRatios;
        this.count = count;
    }

    @Override
    public Spreadsheet getSheet(final Model.ChartKind chartKind) {
        return new SpreadsheetImpl(chartKind);
    }

    private class SpreadsheetImpl implements Spreadsheet {
        private final Model.ChartKind chartKind;

        public SpreadsheetImpl(final Model.ChartKind chartKind) {
            this.chartKind = chartKind;
        }

        @Override
        public int getCount() {
            return SpreadsheetsImpl.this.count;
        }

        @Override
        public boolean hasInnerGear() {
            // Values for the Inner gear kind exist only when this key is present, so callers
            // should check this before asking get for Inner.
            return SpreadsheetsImpl.this.gearRatios.containsKey(Model.GearKind.Inner);
        }

        @Override
        public double get(final Model.GearKind gearKind, final int index, final double rpm) {
            // The index must lie below count for the chosen gear kind's list.
            assert 0 <= index && index < getCount();
            return SpreadsheetsImpl.FUNCTORS.get(chartKind).convert(
                    SpreadsheetsImpl.this.gearRatios.get(gearKind).get(index), rpm);
        }
    }

}
