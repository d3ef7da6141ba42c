/*
 * Shows the answer slots the player fills. Space entries are drawn as spacers and empty slots,
 * whose character is null, as blank keys. addChar fills the empty slot with the highest index, and
 * a tap on a filled slot clears it and hands its letter back through the listener as a Sentence
 * click; both adjust counter and then validate. When counter reaches the word's letter count,
 * every filled slot turns green and onMatch fires, or black and onMismatch fires; dropping one
 * below that count turns them white again.
 */
package com.cylevik.cocacola.iconit.adapters;

import android.content.Context;
import android.graphics.Color;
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

public class SentenceToCompleteAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	ArrayList<SingleChar> mChars;
	Context mContext;
	IOnCharacterClicked mListener;
	int maxLetters;
	/**
	 * Number of filled slots, raised by addChar and lowered by removeChar; compared with
	 * maxLetters to decide when to check the answer.
	 */
	int counter = 0;
	private ArrayList<Integer> currentPositions;
	private String currentWord; 
	
	public SentenceToCompleteAdapter(Context context, ArrayList<SingleChar> chars, IOnCharacterClicked listener, String currentWord) {
		this.mChars = chars;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.mListener = listener;
		
		currentPositions = new ArrayList<Integer>();
		this.currentPositions.add(mChars.size() - 1);
		
		this.currentWord = currentWord;
		
		maxLetters = getMaxLetters(currentWord);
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
		
		// A null character is an empty slot and takes the letter layout; only a literal space
		// takes the spacer branch.
		if (mChars.get(position).getCharacter() == null || !mChars.get(position).getCharacter().equals(" ")) {
			SentenceCharViewHolder holder;
			
			if (view == null || (view != null && view.getTag() == null)) {
				holder = new SentenceCharViewHolder();
				view = mInflater.inflate(R.layout.single_character_layout, null);
				holder.mChar = (TextView) view.findViewById(R.id.character);
				view.setTag(holder);
			}
			else {
				holder = (SentenceCharViewHolder) view.getTag();
			}
			
			// Every cell, spacers included, is rotated 180 degrees around the X axis.
			view.setRotationX(180);
			if (mChars.get(position).getCharacter() == null) {
				view.setBackgroundResource(R.drawable.key_empty);
				holder.mChar.setText("");
				view.setOnClickListener(null);
			}
			else {
				view.setBackgroundResource(mChars.get(position).getBackgroundResource());
				// The background doubles as slot state: white and black slots can be tapped to
				// take the letter back, while green slots, set after a match, are locked.
				switch (mChars.get(position).getBackgroundResource()) {
					case R.drawable.key_black:
						view.setOnClickListener(new View.OnClickListener() {			
							@Override
							public void onClick(View v) {
								removeChar(position);
							}
						});
						holder.mChar.setTextColor(Color.RED);
						break;
					case R.drawable.key_white_selector:
						view.setOnClickListener(new View.OnClickListener() {			
							@Override
							public void onClick(View v) {
								removeChar(position);
							}
						});
						holder.mChar.setTextColor(Color.BLACK);
						break;
					case R.drawable.key_green:
						view.setOnClickListener(null);
						holder.mChar.setTextColor(Color.WHITE);
						 break;
				}
				holder.mChar.setText(mChars.get(position).getCharacter());
			}
			
			
		}
		else {
			// Spacers are inflated fresh each time and never reuse the recycled view.
			if (mChars.get(position).getCharacter().equals(" ")) {				
				view = mInflater.inflate(R.layout.spacer, null);
				view.setRotationX(180);
			} 
		}
		
		return view;
	}
	
	public void addChar(SingleChar sChar) {
		
		// counter is raised before validation, so the letter that completes the word triggers the
		// check.
		counter++;
		// If no slot is empty, the search falls back to index 0 and that slot is overwritten.
		int pos = getCurrentAvaiablePosition();
		
		mChars.get(pos).setBackgroundResource(R.drawable.key_white_selector);
		mChars.get(pos).setCharacter(sChar.getCharacter());
		notifyDataSetChanged();
		
		validateSentece();
	}
	private class SentenceCharViewHolder {
        TextView mChar;
    }
	
	private void removeChar(int position) {
		
		counter--;
		
		mChars.get(position).setBackgroundResource(R.drawable.key_empty);
		// The listener receives the SingleChar while it still holds its character, which is
		// cleared only after the call.
		mListener.onCharClicked(mChars.get(position), GameActivity.GridType.Sentence);
		mChars.get(position).setCharacter(null);
		notifyDataSetChanged();
		
		validateSentece();
	}
	private int getCurrentAvaiablePosition() {
		
		int index = 0;
		
		// Searches from the last index down; with slots 3 and 5 empty it returns 5.
		for (int i = mChars.size() - 1; i >= 0; i--) {				
			if (mChars.get(i).getCharacter() == null) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	private void validateSentece() {
		
		// For example, with maxLetters 4 the fourth letter triggers the check; removing one then
		// drops counter to 3, which resets the colour to white so a black or green row is cleared.
		if (counter  == maxLetters) {
			if (isMatch()) {
				setValidateKeyColor(R.drawable.key_green);
				mListener.onMatch();
			}
			else {
				setValidateKeyColor(R.drawable.key_black);
				mListener.onMismatch();
			}
		}
		else if (counter == maxLetters - 1){
			setValidateKeyColor(R.drawable.key_white_selector);
		}
	}
	
	private boolean isMatch() {

		StringBuilder builder = new StringBuilder();
		
		// Letters are read from the last index to the first, the order in which slots are filled;
		// slots holding C, A, T at indices 0, 1, 2 read as "TAC", then compared case-insensitively
		// with the word minus its spaces.
		for (int i = mChars.size() - 1; i >= 0; i--) {				
			if (mChars.get(i).getCharacter() != null && !mChars.get(i).getCharacter().equals(" ")) {
				builder.append(mChars.get(i).getCharacter());
			}
		}
		
		String toMatch;
		if(currentWord.contains(" ")) {
			toMatch = currentWord.replaceAll(" ", "");
		}
		else {
			toMatch = currentWord;
		}
		
		return builder.toString().equalsIgnoreCase(toMatch);
	}
	
	private void setValidateKeyColor(int resourceId) {
		for (int i = 0; i < mChars.size(); i++) {
			// Only slots holding a letter are recoloured; empty and spacer entries keep their
			// background.
			if (mChars.get(i).getCharacter() != null && !mChars.get(i).getCharacter().equals(" ")) {
				mChars.get(i).setBackgroundResource(resourceId);
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the length of the word once every space is removed; for example "NEW YORK" gives 7.
	 */
	private int getMaxLetters(String fullSentence) {
		if (fullSentence.contains(" ")) {
			fullSentence = fullSentence.replaceAll(" ", "");
		}
		
		return fullSentence.length();
	}
}
