/*
 * Shows a list of face analysis results in a RecyclerView, one row per item, with an icon, a score
 * bar drawn between two colors, the rounded score as text and a label. The adapter keeps the list
 * it is handed and reads it at every bind. setItems swaps in a new list and redraws every row.
 * Each holder looks up its four views once, and onBindViewHolder refills them whenever a row is
 * reused.
 */
package com.zalnevo.predictor.faceanalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;

import java.util.List;

/**
 * 颜值分析
 */
public class FaceAnalysisResultAdapter extends RecyclerView.Adapter<FaceAnalysisResultAdapter.FaceAnalysisResultViewHolder> {

    /**
     * The list is read directly by getItemCount and onBindViewHolder, so it must be non-null from
     * construction on; setItems can replace it but never clears it.
     */
    private Context context;
    private List<FaceAnalysisResultItem> items;

    public FaceAnalysisResultAdapter(Context context, List<FaceAnalysisResultItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FaceAnalysisResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.av, null, false);
        FaceAnalysisResultViewHolder holder = new FaceAnalysisResultViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FaceAnalysisResultViewHolder holder, int position) {
        // Holders are recycled, so every view is set again here; otherwise a row would keep values
        // from the item it showed before.
        FaceAnalysisResultItem item = items.get(position);
        holder.iconView.setImageResource(item.getIconResId());
        holder.scoreView.setStartColor(item.getStartColor());
        holder.scoreView.setEndColor(item.getEndColor());
        holder.scoreView.setScore(item.getScore());
        // Called only after both colors and the score are set, so the bar is sized from this
        // item's values rather than leftovers from a recycled row.
        holder.scoreView.updateBarWidth();
        // Math.round on a double gives a long, so 72.5 shows "73" and 72.4 shows "72".
        holder.scoreText.setText(String.valueOf(Math.round(item.getScore())));
        holder.scoreText.setTextColor(item.getTextColor());
        // The int overload of setText treats the value as a string resource id, not as text.
        holder.labelText.setText(item.getLabelResId());

        // A score of zero or below hides only the bar; the text still shows the rounded value,
        // such as "0". The else branch is needed because a recycled row may have been hidden
        // before.
        if (item.getScore() <= 0) {
            holder.scoreView.setVisibility(View.GONE);
        } else {
            holder.scoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交数据源
     *
     * @param resultItemList result
     */
    public void setItems(List<FaceAnalysisResultItem> resultItemList) {
        // A null or empty list is ignored, so the current list and rows stay as they are.
        if (resultItemList != null && resultItemList.size() > 0) {
            this.items = resultItemList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FaceAnalysisResultViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private FaceAnalysisResultItemView scoreView;
        private TextView scoreText;
        private TextView labelText;

        public FaceAnalysisResultViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.hq);
            scoreView = (FaceAnalysisResultItemView) itemView.findViewById(R.id.hp);
            scoreText = (TextView) itemView.findViewById(R.id.ht);
            labelText = (TextView) itemView.findViewById(R.id.hs);
        }
    }
}
