/*
 * Shows one row per GradientBean in a RecyclerView: a name, a percentage text and two bars sized
 * from the same score. The background bar gets one shared color, the front bar gets the bean's
 * start and end colors, and the bean's score color tints both texts. onCreateViewHolder and
 * onBindViewHolder only delegate to inflateHolder and bindHolder, and updateBeans replaces the
 * list and redraws every row.
 */
package com.zalnevo.predictor.ethnicityanalyzer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.beans.ethnicitybean.GradientBean;

import java.util.List;

/**
 * The type Gradient adapter.
 */
public class GradientAdapter  extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
    private Context context;
    private List<GradientBean> beans;
    /**
     * Read once from the application context when the adapter is created, so every row's
     * background bar has the same color.
     */
    private int barColor = PreApp.getAppContext().getResources().getColor(R.color.f3);

    /**
     * Instantiates a new Gradient adapter.
     *
     * @param context the context
     * @param beans   the beans
     */
    public GradientAdapter(Context context, List<GradientBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * Inflate holder gradient view holder.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the gradient view holder
     */
    public GradientViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dw, null, false);
        GradientViewHolder myViewHolder = new GradientViewHolder(view);
        return myViewHolder;
    }

    /**
     * Bind holder.
     *
     * @param holder   the holder
     * @param position the position
     */
    public void bindHolder(GradientViewHolder holder, int position) {

        // position indexes beans directly, so it must stay below getItemCount.
        GradientBean gradientBean = beans.get(position);
        holder.backgroundView.setBgColor(barColor);
        holder.backgroundView.setScore(gradientBean.getScore());
        // The width is recomputed from the score set just before, so setScore must come first; the
        // front bar below follows the same order.
        holder.backgroundView.updateScoreWidth();
        holder.nameView.setText(gradientBean.getName());
        holder.gradientView.setStartColor(gradientBean.getStartColor());
        holder.gradientView.setEndColor(gradientBean.getEndColor());
        holder.gradientView.setScore(gradientBean.getScore());
        holder.gradientView.updateScoreWidth();
        // The score is shown followed by a percent sign, for example a score of 37 shows as "37%".
        holder.scoreView.setText(gradientBean.getScore() + "%");
        holder.scoreView.setTextColor(gradientBean.getScoreColor());
        holder.nameView.setTextColor(gradientBean.getScoreColor());

        // Both branches set visibility because RecyclerView reuses holders: a holder hidden for a
        // zero score would otherwise stay hidden when rebound to a positive one. A zero or
        // negative score leaves only the background bar.
        if (gradientBean.getScore() <= 0.0) {
            holder.gradientView.setVisibility(View.GONE);
        } else {
            holder.gradientView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GradientViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Update beans.
     *
     * @param beans the beans
     */
    public void updateBeans(List<GradientBean> beans) {
        // A null or empty list is ignored and the old rows stay on screen; a non-empty one
        // replaces the reference and all rows are rebound.
        if (beans != null && beans.size() > 0) {
            this.beans = beans;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * The type Gradient view holder.
     */
    public class GradientViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, scoreView;
        private EthnicityAnalyzerResultGradientView gradientView;
        private EthnicityAnalyzerResultBG backgroundView;

        /**
         * Instantiates a new Gradient view holder.
         *
         * @param itemView the item view
         */
        public GradientViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.h6);
            gradientView = itemView.findViewById(R.id.h5);
            backgroundView = itemView.findViewById(R.id.h4);
            scoreView = itemView.findViewById(R.id.h7);
        }
    }
}
