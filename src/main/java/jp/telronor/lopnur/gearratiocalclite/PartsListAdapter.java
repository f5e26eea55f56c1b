/*
 * Adapts two lists of parts, custom and standard, into one list view. When custom parts exist, the
 * flat positions are a custom caption at 0, then the custom parts, then a standard caption, then
 * the standard parts. With no custom parts, only the standard parts appear, starting at position 0
 * with no captions. getItem, getView, getCount and getPositionById all share this layout, so a
 * change to it must be made in each.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.telronor.lopnur.gearratiocalclite.db.Parts;

public class PartsListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final List<Parts> customList, standardList;
	
	public PartsListAdapter(Context context, List<Parts> customList, List<Parts>standardList) {
		this.context = context;
		this.inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.customList = customList;
		this.standardList = standardList;
	}
	
	private Context getContext() {
		return this.context;
	}
	
	// When custom parts exist, separators sit before each section and null is returned for them
	public Object getItem(int position){
		int topCustom = this.customList.isEmpty() ? 0 : 1;
		int topStandard = this.customList.isEmpty() ? 0 : (2 + this.customList.size());
		// With three custom parts, topCustom is 1 and topStandard is 5: position 3 gives custom
		// index 2, while positions 0 and 4 are the captions and yield null.
		if(topStandard <= position){
			return this.standardList.get(position - topStandard);
		} else if(topCustom <= position && topStandard - 1 > position){
			return this.customList.get(position - topCustom);
		}
		return null;
	}
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int topCustom = this.customList.isEmpty() ? 0 : 1;
		int topStandard = this.customList.isEmpty() ? 0 : (2 + this.customList.size());
		
		Parts item = (Parts) this.getItem(position);
		if(item != null){
			WrappedCheckedLayout wrappedLayout;
			// Recycled views are reused only if they are item rows, since a caption view may come
			// back here.
			if(convertView == null || !(convertView instanceof WrappedCheckedLayout)){
				wrappedLayout = new WrappedCheckedLayout(this.getContext());
				convertView = wrappedLayout;
			} else {
				wrappedLayout = (WrappedCheckedLayout)convertView;
			}
			String name = item.getName() != null ? item.getName() : this.getContext().getResources().getString(R.string.no_name);
			wrappedLayout.textViewItemName.setText(name);
			wrappedLayout.textViewParams.setText(Utilities.joinParams(item));
		} else if(topCustom != 0 && topStandard != 0){
			// A fresh caption view is inflated each time; position 0 gets the custom caption and
			// topStandard - 1 the standard one.
			View v = inflater.inflate(R.layout.list_separator_layout, null);
			convertView = v;
			TextView caption = (TextView)v.findViewById(R.id.textViewCaption);
			if(topCustom - 1 == position){
				caption.setText(R.string.captionCustom);
			} else if(topStandard - 1 == position){
				caption.setText(R.string.captionStandard);
			}
		}
		return convertView;
	}

	/**
	 * Row view whose checked state lives in its CheckedTextView, so a list in a choice mode can
	 * mark the row as checked through Checkable.
	 */
	private class WrappedCheckedLayout extends LinearLayout implements Checkable
	{
		public TextView textViewItemName;
		public TextView textViewParams;
		
		public CheckedTextView indicator;
		
		public WrappedCheckedLayout(Context context) {
			super(context);
			View v = inflater.inflate(R.layout.parts_list_row_layout, null);
			this.textViewItemName 	= (TextView)v.findViewById(R.id.textViewItemName);
			this.textViewParams		= (TextView)v.findViewById(R.id.textViewParams);
			this.indicator = (CheckedTextView)v.findViewById(R.id.checkedIndicator);
			this.addView(v);
		}

		@Override
		public boolean isChecked() {
			return this.indicator.isChecked();
		}

		@Override
		public void setChecked(boolean checked) {
			this.indicator.setChecked(checked);
		}

		@Override
		public void toggle() {
			this.setChecked(!this.isChecked());
		}
	}
	
	@Override
	public int getCount() {
		int cnt = this.customList.size() + this.standardList.size();
		if(!this.customList.isEmpty()){
			// Two more rows for the captions.
			cnt += 2;
		}
		return cnt;
	}
	
	public int getPositionById(int id){
		int idx = (this.customList.isEmpty() ? 0 : 1);
		for(Parts e : this.customList){
			if(e.getId() == id){
				return idx;
			}
			idx++;
		}
		// Skips the standard caption, but only when custom parts exist: with two custom parts, idx
		// leaves the loop at 3 and becomes 4, the first standard position.
		if(idx > 0) idx++;
		for(Parts e : this.standardList){
			if(e.getId() == id){
				return idx;
			}
			idx++;
		}
		// An id found in neither list yields 0.
		return 0;
	}
}
