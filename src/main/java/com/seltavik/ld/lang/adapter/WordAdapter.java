/*
 * Backs a ListView with a list of WordItem, each row a one-line TextView holding the word name.
 * Callers set selectedPosition and redraw the list to move the highlight; -1 means no row is
 * highlighted.
 */
package com.seltavik.ld.lang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavik.ld.lang.model.WordItem;

import java.util.ArrayList;

/**
 * The words of one category as plain list rows; the row at selectedPosition shows as selected.
 */
public class WordAdapter extends BaseAdapter {
    public int selectedPosition = -1;
    private ArrayList<WordItem> words;
    private LayoutInflater inflater;

    public WordAdapter(ArrayList<WordItem> words, Context context) {
        this.words = words;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the word id rather than the position, so click callbacks receive the
        // word's id.
        return words.get(position).wordId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(words.get(position).wordName);
        // Activation and background are both set on every bind, because a recycled row may still
        // carry an earlier row's highlight. Example: with selectedPosition 2, only row 2 gets the
        // opaque colour and every other row gets 0, which is transparent.
        row.setActivated(position == selectedPosition);
        row.setBackgroundColor(position == selectedPosition ? 0xFFBBDEFB : 0);
        return row;
    }
}
