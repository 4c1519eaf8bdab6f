/*
 * Feeds one palm page's PalmItem list into the activity's grid and turns a tap into a recorded
 * answer. getView reuses row views through ViewHolder and shows either the item's image or the
 * text view. A tap marks the tapped item, clears the others, redraws the grid and tells
 * PrePalmContentA to advance with nextPage. The activity swaps in each new page through
 * clearSelection followed by setItems.
 */
package com.zalnevo.predictor.palm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ghost.sibyl.R;

import java.util.ArrayList;

public class PalmContentAdapter extends BaseAdapter {

    /**
     * 视图缓存
     */
    class ViewHolder
    {
        /**
         * 内容展示
         */
        RelativeLayout container;
        /**
         * 内容图片
         */
        ImageView image;
        /**
         * 展示文字
         */
        TextView text;
    }

    private ArrayList<PalmItem> items;
    /**
     * Holds the grid position of the last tapped item, or -1 after clearSelection. selectItem
     * stores this value into the tapped PalmItem.
     */
    private int selectedPosition = -1;

    /**
     * 上下文
     */
    private PrePalmContentA activity;

    public PalmContentAdapter(PrePalmContentA activity, ArrayList<PalmItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, though getItem and getView index items directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.b6, null);
            holder.image = (ImageView) convertView.findViewById(R.id.pn);
            holder.text = (TextView) convertView.findViewById(R.id.pp);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.po);
            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder it got as its tag when it was inflated, so the
            // view lookups are not repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        final PalmItem item = items.get(position);

        // 重置数据和图片
        if (item.getImageRes() == -1) {
            // An image resource of -1 marks a text-only item.
            holder.text.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(item.getImageRes());
        }

        holder.container.setOnClickListener(new android.view.View.OnClickListener() {

            // The answer is recorded before nextPage moves on, so buildResultText later finds it
            // on the item.
            @Override
            public void onClick(View paramAnonymousView) {
                // 选中 当前
                selectedPosition = position;

                // 选中数据
                selectItem(item);

                // 更新当前的视图
                notifyDataSetChanged();

                // on item clicked
                activity.onItemClicked();
                // 刷新下一页
                activity.nextPage();
            }
        });
        return convertView;
    }

    /**
     * Select the item that will be used to collect
     * @param palmItem the item that selected by user
     */
    private void selectItem(PalmItem palmItem){
        for (PalmItem item : items) {
            // PalmItem does not override equals, so this matches the tapped instance only.
            // Example: tapping position 2 of four items leaves the selections as -1, -1, 2, -1.
            if(palmItem.equals(item)) {
                item.setSelection(selectedPosition);
            } else {
                item.setSelection(-1);
            }
        }
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    public void setItems(ArrayList<PalmItem> palmItems) {
        // A null or empty list is ignored, and the previous page's items stay on screen.
        if (palmItems != null && palmItems.size() > 0) {
            items = palmItems;
            notifyDataSetChanged();
        }

    }
}
