/*
 * Shows the scrambled letter tiles the player picks from. Tapping a visible tile hides it, records
 * its character under its grid position and reports it to the listener as a Scrumbled click.
 * addChar does the reverse, showing again the first hidden tile, by position, whose character
 * matches. No more tiles can be hidden than the sentence has non-space characters, and hidden
 * tiles stay in the grid as invisible cells so the rest keep their places.
 */
package com.cylevik.cocacola.iconit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.interfaces.IOnCharacterClicked;
import com.cylevik.cocacola.iconit.ui.GameActivity;
import com.cylevik.cocacola.iconit.views.SingleChar;

import java.util.ArrayList;
import java.util.HashMap;

public class ScrumbledCharsGridAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	ArrayList<SingleChar> mChars;
	Context mContext;
	IOnCharacterClicked mListener;
	/**
	 * Count of non-space characters in the sentence, for example "GO ON" gives 4; caps how many
	 * tiles can be taken at once.
	 */
	int maxLetters;
	// Characters taken out of the grid, keyed by their grid position
	HashMap<Integer, String> positions = new HashMap<Integer, String>();
	
	public ScrumbledCharsGridAdapter(Context context, ArrayList<SingleChar> chars, IOnCharacterClicked listener, String sentence) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mChars = chars;
		this.mContext = context;
		this.mListener = listener;
		
		this.maxLetters = removeSpacesFromString(sentence);
	}

	@Override
	public int getCount() {
		return mChars.size();
	}

	@Override
	public Object getItem(int position) {
		return mChars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ScrumbleViewHolder holder;
		
		if (view == null || (view != null && view.getTag() == null)) {
			holder = new ScrumbleViewHolder();
            view = mInflater.inflate(R.layout.single_character_layout, null);
            holder.mChar = (TextView) view.findViewById(R.id.character);
            view.setTag(holder);
        }
		else {
			holder = (ScrumbleViewHolder) view.getTag();
		}
		
		// Background, visibility and listener are reset on every bind because the view may be
		// recycled from another position.
		view.setBackgroundResource(R.drawable.key_white_selector);
		holder.mChar.setText(mChars.get(position).getCharacter());
		if (!mChars.get(position).isVisible()) {
			// INVISIBLE keeps the cell's space in the grid, and clearing the listener stops a
			// hidden tile being taken twice.
			view.setVisibility(View.INVISIBLE);
			view.setOnClickListener(null);
		}
		else {
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeChar(position);
				}
			});
		}
		
		return view;
	}
	
	private void removeChar(int position) {
		
		// Once as many tiles are taken as the sentence has letters, further taps do nothing.
		if (positions.size() != maxLetters) {
			mChars.get(position).setVisible(false);
			positions.put(position, mChars.get(position).getCharacter());
			// The tile is hidden and recorded before the listener hears of it.
			mListener.onCharClicked(mChars.get(position), GameActivity.GridType.Scrumbled);
			notifyDataSetChanged();
		}	
	}
	
	public void addChar(String addChar) {
		
		// Scans positions from 0 upward and restores only the first match; with hidden "A" tiles
		// at 2 and 5, adding "A" shows tile 2 and leaves 5 hidden.
		for (int i = 0; i < mChars.size(); i++) {
			String removedChar = positions.get(i);
			if (removedChar != null && removedChar.equals(addChar)) {
				mChars.get(i).setVisible(true);
				positions.remove(i);
				break;
			}
		}
		
		notifyDataSetChanged();
	}
	private class ScrumbleViewHolder {
        TextView mChar;
    }
	
	/**
	 * Returns the length of the sentence once every space is removed; for example "A B C" gives 3.
	 */
	private int removeSpacesFromString(String fullSentence) {
		if (fullSentence.contains(" ")) {
			fullSentence = fullSentence.replaceAll(" ", "");
		}
		
		return fullSentence.length();
	}
}
