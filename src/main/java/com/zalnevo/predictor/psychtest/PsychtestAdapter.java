/*
 * Shows the answer choices of one test question as a list and turns a tap into a selection
 * followed by a page change. getView binds each option's text and sets a click listener on the
 * row's container. A tap records the row position, writes it into the tapped option's state and
 * resets every other option to -1. It then refreshes the list and calls back into the activity to
 * advance. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.zalnevo.predictor.psychtest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ghost.sibyl.R;

import java.util.ArrayList;

public class PsychtestAdapter extends BaseAdapter {

    /**
     * Used both as the inflation context and as the target of nextPage once a choice is tapped.
     */
    private PsychtestContentActivity activity;
    private ArrayList<PsychtestOption> items;
    /**
     * -1 means nothing is chosen. Otherwise it holds the row index of the last tapped option.
     */
    private int selectedPosition = -1;

    public PsychtestAdapter(PsychtestContentActivity activity, ArrayList<PsychtestOption> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder item;
        View view;
        // A recycled row reuses its holder from the tag. The click listener is still replaced on
        // every bind, so it captures this row's current position and option.
        if (convertView == null) {
            item = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.e1, null);
            item.container = (RelativeLayout) view.findViewById(R.id.w8);
            item.titleView = (TextView) view.findViewById(R.id.w7);
            view.setTag(item);
        } else {
            view = convertView;
            item = (ViewHolder) view.getTag();
        }
        final PsychtestOption option = items.get(position);
        item.titleView.setText(option.getText());
        item.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before markSelected, because markSelected copies the field into
                // the chosen option's state.
                selectedPosition = position;
                markSelected(option);
                notifyDataSetChanged();
                activity.nextPage();
            }
        });
        return view;
    }

    /**
     * Mark option's state
     */
    private void markSelected(PsychtestOption option) {
        for (PsychtestOption item : items) {
            // PsychtestOption does not override equals, so this matches only the very instance
            // that was tapped, not options with equal text.
            if (option.equals(item)) {
                item.setState(selectedPosition);
            } else {
                item.setState(-1);
            }
        }
    }

    /**
     * Clear selection
     */
    public void clearSelection() {
        // Only the field is reset. Option states written by markSelected stay as they are and the
        // list is not refreshed.
        selectedPosition = -1;
    }

    public void updateItems(ArrayList<PsychtestOption> items) {
        // A null or empty list is ignored and the previous items stay displayed.
        if (items != null && items.size() > 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        RelativeLayout container;
        TextView titleView;
    }
}
