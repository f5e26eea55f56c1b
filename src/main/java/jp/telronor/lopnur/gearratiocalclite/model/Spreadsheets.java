/*
 * Gives the sheet for a chart kind; Model.calculate returns an instance built from lists of ratios
 * for each gear kind.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

public interface Spreadsheets {
	
	public Spreadsheet getSheet(Model.ChartKind kind);
}
