/*
 * Grid adapter for the answer items of one step: it draws each item's image and label, and a tap
 * records the choice on the items and tells the content activity to advance. The activity calls
 * clearSelection and then setItems for each step, and the choice itself lives on the FaceReadItem
 * objects.
 */
package com.zalnevo.predictor.facereader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ghost.sibyl.R;

import java.util.ArrayList;

public class FaceReaderGridAdapter extends BaseAdapter {

    private FaceReaderContentActivity activity;
    private ArrayList<FaceReadItem> items;

    public FaceReaderGridAdapter(FaceReaderContentActivity activity, ArrayList<FaceReadItem> items) {
        this.activity = activity;
        this.items = items;
    }
    @Override
    public int getCount() {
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

    /**
     * Grid position of the last tap, which is written into the tapped item; it is -1 after
     * clearSelection.
     */
    private int selectedIndex = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridItemViewHolder viewHolder;
        View view = convertView;
        // Views are inflated and cached only when no recycled view is given. Each bind still sets
        // a new click listener, so the captured position matches the row being drawn.
        if(convertView == null){
            viewHolder = new GridItemViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.ay, null);
            viewHolder.image = view.findViewById(R.id.od);
            viewHolder.label = view.findViewById(R.id.og);
            viewHolder.container = view.findViewById(R.id.oh);
            view.setTag(viewHolder);
        }else{
            viewHolder = (GridItemViewHolder) view.getTag();
        }
        final FaceReadItem item = items.get(position);
        viewHolder.image.setImageResource(item.getImageRes());
        viewHolder.label.setText(item.getLabel());

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored on the items before nextStep swaps in the next step's list.
                selectedIndex = position;
                updateSelection(item);
                FaceReaderGridAdapter.this.notifyDataSetChanged();
                activity.onPageRefresh();
                activity.nextStep();
            }
        });

        return view;
    }

    private void updateSelection(FaceReadItem item) {
        for(FaceReadItem faceReadItem : items){
            // FaceReadItem does not override equals, so this compares identity: the tapped item
            // gets its grid position and every other item in the list is reset to -1.
            if(item.equals(faceReadItem)){
                faceReadItem.setSelected(selectedIndex);
            }else{
                faceReadItem.setSelected(-1);
            }
        }
    }
    public void clearSelection() {
        selectedIndex = -1;
    }

    public void setItems(ArrayList<FaceReadItem> items) {
        // A null or empty list is ignored, and the previous items stay on screen.
        if(items == null || items.size() <= 0){
            return;
        }
        this.items= items;
        notifyDataSetChanged();
    }

    class GridItemViewHolder{
        ImageView image;
        TextView label;
        RelativeLayout container;
    }
}
