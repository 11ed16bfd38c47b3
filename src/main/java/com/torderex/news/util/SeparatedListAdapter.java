/*
 * Flattens several named section adapters into one list, putting a header row before each
 * section's rows. The headers list fixes the section order, and the sections map finds each
 * adapter by name. Every position lookup walks the headers in order, subtracting each section's
 * size (its count plus one for the header) until the position falls inside a section. Header rows
 * get view type 0 and are built by the listener, while section rows keep their adapter's own view
 * types, shifted so they don't clash.
 */
package com.torderex.news.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeparatedListAdapter<T extends BaseAdapter> extends BaseAdapter {
	private final HashMap<String, T> sections = new HashMap<String, T>();
	private final List<String> headers = new ArrayList<String>();
	private final SeparatedAdapterListener adapterListener;
	
	public void clear() {
		this.sections.clear();
		this.headers.clear();
		this.notifyDataSetChanged();
	}
	
	protected int getListHeaderResource() {
		return android.R.layout.simple_list_item_1;
	}
	
	public static interface SeparatedAdapterListener {
		public View getHeaderView(String caption, View convertView, ViewGroup parent);
	}
	
	private final static int TYPE_SECTION_HEADER = 0;
	
	public SeparatedListAdapter(SeparatedAdapterListener adapterListener) { 
		this.adapterListener = adapterListener;
	}
	
	public void addSection(String section, T adapter) {
		this.headers.add(section);
		this.sections.put(section, adapter);
		this.notifyDataSetChanged();
	}

	public void addSection(int index, String section, T adapter) {
		this.headers.add(index, section);
		this.sections.put(section, adapter);
		this.notifyDataSetChanged();
	}

	public void removeSection(String section) {
		// Only the first header with this name is removed from the order list.
		this.headers.remove(section);
		this.sections.remove(section);
		this.notifyDataSetChanged();
	}
		
	public @SuppressWarnings("unchecked") T getSection(String name) {
		return this.sections.get(name);
	}
	
	public Iterable<T> getSections() {
		return this.sections.values();
	}
	
	@Override
	public Object getItem(int position) {
		for(String section : this.headers) {
			@SuppressWarnings("unchecked")
			T adapter = this.sections.get(section);
			int size = adapter.getCount() + 1;
			
			// With sections A (2 items) then B (3 items), position 0 gives "A", 1 and 2 give A's
			// items 0 and 1, 3 gives "B" and 4 gives B's item 0; a position past the end returns
			// null.
			if (0 == position) {
				return section;
			}
			
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			
			position -= size;
		}
		return null;
	}
	
	@Override
	public int getCount() {
		int total = 0;
		
		for(@SuppressWarnings("unchecked")
		T adapter : this.sections.values()) {
			total += adapter.getCount() + 1; // add one for the header
		}
		
		return total;
	}
	
	public int getSectionCount() {
		return this.headers.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// Count the number of view types for each section type and the single
		// header view type.
		int total = 2;
		
		for(@SuppressWarnings("unchecked")
		T adapter : this.sections.values()) {
			total += adapter.getViewTypeCount();
		}
		
		return total;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		
		for(String section : this.headers) {
			@SuppressWarnings("unchecked")
			T adapter = this.sections.get(section);
			int size = adapter.getCount() + 1; // add one for the header
			
			if (0 == position) {
				return SeparatedListAdapter.TYPE_SECTION_HEADER;
			}
			
			// A section row's type is the running offset plus its adapter's own type, so if A has
			// 2 view types its rows get 1 or 2 and B's rows start at 3.
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			
			position -= size;
			type += adapter.getViewTypeCount(); // offset the following sections' view types by this adapter's types.
		}
		
		return -1;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Header rows (type 0) cannot be selected or clicked.
		return (this.getItemViewType(position) != SeparatedListAdapter.TYPE_SECTION_HEADER);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		
		for(String section : this.headers) {
			@SuppressWarnings("unchecked")
			T adapter = this.sections.get(section);
			int size = adapter.getCount() + 1; // add one for the header
			
			if (0 == position) {
				// Header views come from the listener given at construction, so a null listener
				// fails here on the first header.
				return this.adapterListener.getHeaderView(section, convertView, parent);
			}
			
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			
			position -= size;
			sectionnum++;
		}
		
		//If we reach here the position is out of range.
		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
