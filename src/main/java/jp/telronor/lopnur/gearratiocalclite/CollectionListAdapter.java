/*
 * Binds each saved Assemblages entry to a list row that shows its name, its chainwheel, sprocket
 * and tire with their joined parameters, and a thumbnail chart. Rows are recycled through a Holder
 * stored as the view tag. The Holder also keeps the row's ThumbnailWrapperRenderer, so
 * makeRenderer can reuse it when it already draws the current chart kind, reading that kind from
 * the wrapped renderer's class through CLASS_TO_CHART. setChartKind changes the kind for every row
 * and redraws the list. Each thumbnail's sheet comes from model.calculate on that row's own
 * assemblage.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.telronor.lopnur.gearratiocalclite.chart.ChartView;
import jp.telronor.lopnur.gearratiocalclite.chart.GainChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.GearChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.KphChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.MphChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.MpsChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.Renderer;
import jp.telronor.lopnur.gearratiocalclite.chart.ThumbnailWrapperRenderer;
import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.model.Model;
import jp.telronor.lopnur.gearratiocalclite.model.Model.ChartKind;

public class CollectionListAdapter extends ArrayAdapter<Assemblages>
{
	private final LayoutInflater inflater;
	private final Model model;
	/**
	 * Kind shown in every thumbnail; km/h until setChartKind is called.
	 */
	private ChartKind chartKind = ChartKind.KmPerHour;
	/**
	 * Reverse lookup from a renderer's exact class to the kind it draws. A class not listed here
	 * gives null, which equals no kind, so makeRenderer builds a new renderer.
	 */
	private Map<Class<?>, ChartKind> CLASS_TO_CHART = new HashMap<Class<?>, ChartKind>(){
		{
			put(KphChartRenderer.class, ChartKind.KmPerHour);
			put(MphChartRenderer.class, ChartKind.MilePerHour);
			put(MpsChartRenderer.class, ChartKind.MeterPerSecond);
			put(GearChartRenderer.class, ChartKind.GearRatio);
			put(GainChartRenderer.class, ChartKind.GainRatio);
		}
	};
	
	public CollectionListAdapter(Context context, int rid, List<Assemblages> objects, Model model) {
		super(context, rid, objects);
		// The inflater is fetched once here and reused for every row inflated in getView.
		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.model = model;
	}
	
	/**
	 * Keeps src when it already draws kind k; otherwise builds a new renderer for k. Either way it
	 * is fed with the sheet calculated from this assemblage, since a recycled row shows another.
	 */
	private ThumbnailWrapperRenderer makeRenderer(ChartKind k, Assemblages assemblages, ThumbnailWrapperRenderer src){
		ThumbnailWrapperRenderer renderer = src;
		// Rebuild when there is no renderer yet (a freshly inflated row) or when the wrapped one
		// draws another kind, e.g. a KphChartRenderer kept from before a switch to GearRatio.
		if(null==src || k!=CLASS_TO_CHART.get(src.getSourceRenderer().getClass())){			
			Renderer r = null;
			switch (k) {
			case KmPerHour:
				r =new KphChartRenderer(getContext().getResources());
				break;
			case MilePerHour:
				r = new MphChartRenderer(getContext().getResources());
				break;
			case MeterPerSecond:
				r = new MpsChartRenderer(getContext().getResources());
				break;
			case GearRatio:
				r = new GearChartRenderer(getContext().getResources());
				break;
			case GainRatio:
				r = new GainChartRenderer(getContext().getResources());
				break;
			default:
				assert false;
				break;
			}
			renderer = new ThumbnailWrapperRenderer(r);
		}
		// The sheet is picked with the chartKind field; every call from getView passes that same
		// field as k.
		renderer.setSpreadsheet(model.calculate(assemblages).getSheet(chartKind));
		
		return renderer;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view = null;
		Assemblages assemblages = getItem(position);
		
		// When the item at this position is null, no row is built and the method returns null.
		if (null != assemblages) { 
			if (null == convertView) {			
				holder = new Holder();
				convertView = inflater.inflate(R.layout.collection_list_row_layout, null);
				
				holder.textViewName = ((TextView)convertView.findViewById(R.id.textViewName));
				holder.chartViewThumbnail = (ChartView) convertView.findViewById(R.id.chartViewThumbnail);
				holder.textViewChainwheelName = ((TextView)convertView.findViewById(R.id.textViewChainWheelName));
				holder.textViewChainwheelParams = ((TextView)convertView.findViewById(R.id.textViewChainWheelParams));
				holder.textViewSprocketName = ((TextView)convertView.findViewById(R.id.textViewSprocketName));
				holder.textViewSprocketParams = ((TextView)convertView.findViewById(R.id.textViewSprocketParams));
				holder.textViewTireName = ((TextView)convertView.findViewById(R.id.textViewTireName));
				holder.textViewTireParams = ((TextView)convertView.findViewById(R.id.textViewTireParams));

				// holder.renderer is still null for a new Holder, so makeRenderer always builds a
				// renderer here.
				holder.renderer = makeRenderer(chartKind, assemblages, holder.renderer);
				// The tag lets a recycled convertView hand back its Holder, so the findViewById
				// lookups run once per inflated row.
				convertView.setTag(holder);
				
			} else {
				holder = (Holder) convertView.getTag();
				// A recycled row may have shown another assemblage or kind; makeRenderer keeps the
				// renderer only if the kind matches, and refreshes its sheet in both cases.
				holder.renderer = makeRenderer(chartKind, assemblages, holder.renderer);
			}
			
			// An assemblage with a null name shows the no_name string instead.
			holder.textViewName.setText(null==assemblages.getName() ? getContext().getResources().getString(R.string.no_name):assemblages.getName());
			holder.textViewChainwheelName.setText(assemblages.getChainwheel().getName());
			holder.textViewChainwheelParams.setText(Utilities.joinParams(assemblages.getChainwheel()));
			holder.textViewSprocketName.setText(assemblages.getSprocket().getName());
			holder.textViewSprocketParams.setText(Utilities.joinParams(assemblages.getSprocket()));
			holder.textViewTireName.setText(assemblages.getTire().getName());
			holder.textViewTireParams.setText(Utilities.joinParams(assemblages.getTire()));
			// Set on every bind, because makeRenderer may have put a different renderer in the
			// Holder.
			holder.chartViewThumbnail.setRenderer(holder.renderer);
			
			view = convertView;
		}
		return view;
	}

	public void setChartKind(ChartKind k) {
		chartKind = k;
		// Redrawing makes getView run again for the rows on screen, and makeRenderer then replaces
		// every renderer whose kind no longer matches.
		notifyDataSetChanged();
	}
	
	/**
	 * Per-row cache of child views plus the renderer currently drawing that row's thumbnail.
	 */
	private static class Holder{
		ChartView chartViewThumbnail;
		ThumbnailWrapperRenderer renderer;		
		TextView textViewChainwheelName;
		TextView textViewChainwheelParams;
		TextView textViewSprocketName;
		TextView textViewSprocketParams;
		TextView textViewTireName;
		TextView textViewTireParams;
		TextView textViewName;
	}
}
