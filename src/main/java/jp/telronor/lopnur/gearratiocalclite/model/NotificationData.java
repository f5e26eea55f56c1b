/*
 * Describes one message sent to model observers, a kind plus an untyped payload. A receiver checks
 * getKind() and casts getData() to the type that kind carries.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

public interface NotificationData {

	public static enum Kind {
		UpdateCurrent,
		UpdateCollection,
		UpdateParts,
		UpdateThumbnail,
		SelectedChartKind,
		SelectedPartsList,
		InvalidateParts,
		RequestCustomParts,
		MovePage_Collection,
		MovePage_Chart,
		MovePage_Settings,
		MovedPage_Collection,
		MovedPage_Chart,
		MovedPage_Settings,
		ChangeDoubleChart,
		ChangeSigleChart,
	}
	
	public NotificationData.Kind getKind();
	
	public Object getData();
}
