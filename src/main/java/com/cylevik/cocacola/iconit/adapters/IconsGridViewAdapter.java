/*
 * Feeds one group of bitmaps, keyed by name, into a grid of image cells. The constructor numbers
 * the map's keys in iteration order, so each grid position maps to a name, and getItem and getView
 * look the bitmap up through that number. Recycled cells keep their ImageView in a holder stored
 * as the view tag. Tapping a cell passes its bitmap and name to the supplied listener.
 */
package com.cylevik.cocacola.iconit.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.interfaces.IOnIconClicked;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class IconsGridViewAdapter extends BaseAdapter {

	LayoutInflater inflater;
  	HashMap<String, Bitmap> icons;
  	Context mContext;
  	IOnIconClicked listener;
  	HashMap<Integer, String> iconsNames;
  	
	public IconsGridViewAdapter(Context context, HashMap<String, Bitmap> icons, IOnIconClicked listener) {
		super();
		this.icons = icons;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.listener = listener;
		
		// Positions follow icons.keySet() iteration order; for example keys iterated as a, b, c
		// become 0→a, 1→b, 2→c. The numbering is built once here and is not rebuilt if the map
		// changes later.
		if (iconsNames == null) {
			iconsNames = new LinkedHashMap<Integer, String>();
			int position = 0;
			for (String icon : icons.keySet()) {				
				iconsNames.put(position, icon);
				position++;
			}
		}
	}

	@Override
	public int getCount() {
		return icons.size();
	}

	@Override
	public Object getItem(int position) {
		return icons.get(iconsNames.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A view without a holder tag is replaced by a fresh inflation rather than cast.
		if (view == null || (view != null && view.getTag() == null)) {
			holder = new ViewHolder();
            view = inflater.inflate(R.layout.icon_grid_view_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.imageViewIcon);
            view.setTag(holder);
        }
		else {
			holder = (ViewHolder) view.getTag();
		}
		
		final Bitmap bmp = icons.get(iconsNames.get(position));
		holder.icon.setImageBitmap(bmp);
		// The listener is set again on every bind, so a recycled cell reports the bitmap and name
		// of its current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onIconClicked(bmp, iconsNames.get(position));
			}
		});
		return view;
	}
	
	private class ViewHolder {
        ImageView icon;
    }
}
