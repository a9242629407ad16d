/*
 * Shows the words of one category as a list and opens a word's detail screen when one is tapped.
 * Once the activity exists, the category id and name are read from the fragment arguments, and
 * LanguageHelper loads that category's words into a WordAdapter. A tap marks the row as selected,
 * redraws the list and starts WordActivity with the word's name and id.
 */
package com.seltavik.ld.lang.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltavik.ld.lang.activity.WordActivity;
import com.seltavik.ld.lang.adapter.WordAdapter;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.model.WordItem;
import com.seltavik.ld.lang.utils.LanguageHelper;

import java.util.ArrayList;

public final class WordListFragment extends Fragment {
	private ListView listView;

	private WordAdapter adapter;
	private ArrayList< WordItem > words;
	private String categoryName = "";

	/* Inflates the word list layout. */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.fragment_word, container, false );
		return view;
	}
	
	/* Fills the list with the words of the category passed in the arguments. */
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		listView = ( ListView ) getView().findViewById( R.id.lv_words  );
		categoryName = getArguments().getString( "categoryName" );
		LanguageHelper.getInstance(getActivity());
		// A missing "categoryId" argument falls back to 0. The same list object is given to the
		// adapter, so a click position indexes both.
		words = LanguageHelper.getWordsByCategory( getArguments().getInt( "categoryId", 0 ) );
		adapter = new WordAdapter( words, getActivity() );
		listView.setAdapter(  adapter );
		listView.setOnItemClickListener( ( parent, view, position, d ) -> onWordClick(parent, view, position, d) );
		// The superclass call comes only after the view lookup and adapter binding, so the list is
		// filled before the base class finishes.
		super.onActivityCreated( savedInstanceState );
	}

	private void onWordClick(AdapterView<?> parent, View view, int position, long d) {
		// Setting the adapter's selected position alone does not change the screen; the notify
		// call is what redraws the rows with the new selection.
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
		
		Intent intent = new Intent(getActivity(),
				WordActivity.class);
		// The category name gets a trailing " - ", so "Food" is sent as "Food - ".
		intent.putExtra("categoryName", categoryName+" - ");
		intent.putExtra("wordName", words.get(position).wordName);
		intent.putExtra("wordId", words.get(position).wordId);
		startActivity(intent);
	}
}
