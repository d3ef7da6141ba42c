/*
 * Shows four pager pages, each a grid of icons drawn from one inner map of icons, chosen through a
 * fixed page-to-key table. A page is inflated when the pager asks for it, given a new
 * IconsGridViewAdapter that shares the same click listener, and removed from the container when
 * destroyed. The page view itself is the key object the pager tracks.
 */
package com.cylevik.cocacola.iconit.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.interfaces.IOnIconClicked;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class IconsKeyboardPagerAdapter extends PagerAdapter {

	LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
	LayoutInflater inflater;
	Context context;
	LinkedHashMap<String, HashMap<String, Bitmap>> icons;
	IOnIconClicked listener;
	
	public IconsKeyboardPagerAdapter(Context context,
			LinkedHashMap<String, HashMap<String, Bitmap>> icons, IOnIconClicked listener) {
		super();
		this.context = context;
		this.icons = icons;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		
		// Page 0 shows the group keyed "4000" and page 3 the group keyed "1000"; each key must be
		// present in icons, since the grid adapter reads the map it is handed.
		map.put(0, "4000");
		map.put(1, "3000");
		map.put(2, "2000");
		map.put(3, "1000");
	}
	
	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the inflated page view itself as the key.
		return view.equals(object);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View v = inflater.inflate(R.layout.icons_view_pager_item, null);
		String key = map.get(position);
		
		GridView gv = (GridView)v.findViewById(R.id.iconsGridView);
		IconsGridViewAdapter adapter = new IconsGridViewAdapter(context, icons.get(key), listener);
		gv.setAdapter(adapter);
		
		 container.addView(v);
        return v;        
    
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object); 
	}
}
