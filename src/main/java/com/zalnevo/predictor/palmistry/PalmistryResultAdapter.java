/*
 * Renders each HandInfo of a palm reading as a card in a RecyclerView list, with a colored icon, a
 * title, a score line and collapsible text. onCreateViewHolder and onBindViewHolder only forward
 * to createHolder and bindHolder, which do the inflation and binding. The hand line value of each
 * item picks the icon, color and title, and one color span styles both the score and the title.
 * The body text starts collapsed to the layout's own line limit and expands in place when the
 * expand control is tapped.
 */
package com.zalnevo.predictor.palmistry;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.beans.palmistrybean.HandInfo;

import java.util.List;

public class PalmistryResultAdapter extends RecyclerView.Adapter{

    /**
     * May be null from the constructor; createHolder then takes the parent's context, so a context
     * is set before any bindHolder call.
     */
    private Context context;
    private List<HandInfo> handInfos;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and it always returns
        // a ResultViewHolder.
        bindHolder((ResultViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PalmistryResultAdapter(Context context,List<HandInfo> handInfos){
        this.context = context;
        this.handInfos = handInfos;
    }

    public ResultViewHolder createHolder(ViewGroup parent, int viewType) {
        if(context == null){
            context = parent.getContext();
        }

        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.bp,parent,false);
        return new ResultViewHolder(view);
    }

    public void bindHolder(final ResultViewHolder holder, int position) {
        // Only the last card hides its divider; the else branch is needed because a recycled
        // holder keeps the visibility set for its previous item.
        if(position == getItemCount()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }

        //处理分数
        StringBuilder scoreText = new StringBuilder();
        // The prefix length is the start index of the score span. With a prefix of 6 characters
        // and a score of 87, scoreLength is 2 and the spans cover indices 6 to 8, end exclusive.
        int scoreTextLength = context.getResources().getString(R.string.jg).length();
        int scoreLength = String.valueOf(handInfos.get(position).getScore()).length();

        scoreText.append(context.getResources().getString(R.string.jg)).append(String.valueOf(handInfos.get(position).getScore()));
        //分数字体的大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(28,true);
        ForegroundColorSpan foregroundColorSpan;

        String titleText;
        //处理图标
        if(handInfos.get(position).getHand_line().equals("LIFE")){
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.jh));
            foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ex));
            titleText = context.getResources().getString(R.string.je);
        }else if(handInfos.get(position).getHand_line().equals("WISDOM")){
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ji));
            foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ey));
            titleText = context.getResources().getString(R.string.jc);
        }else{
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.jg));
            foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ez));
            titleText = context.getResources().getString(R.string.jd);
        }
        //字体颜色设置
        SpannableString ss = new SpannableString(scoreText.toString());
        ss.setSpan(absoluteSizeSpan,scoreTextLength,scoreTextLength+scoreLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(foregroundColorSpan,scoreTextLength,scoreTextLength+scoreLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.scoreView.setText(ss);
        //标题文字
        AbsoluteSizeSpan spPrefix = new AbsoluteSizeSpan(20,true);
        SpannableString ssPrefix = new SpannableString(titleText);
        // The title reuses the color span built for this item's score, so title and score always
        // share one color.
        ssPrefix.setSpan(spPrefix,0,titleText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssPrefix.setSpan(foregroundColorSpan,0,titleText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.titleView.setText(ssPrefix);


        //设置后续内容
        StringBuilder contentText = new StringBuilder();
        // Each entry is followed by a newline, so the text ends with a trailing newline; an empty
        // list leaves the view empty.
        for(int i=0 ;i < handInfos.get(position).getContents().size();i++){
            contentText.append(handInfos.get(position).getContents().get(i)).append('\n');
        }
        holder.contentView.setText(contentText.toString());
        // Resetting to the collapsed limit and showing the expand control again undoes an
        // expansion left on a recycled holder.
        holder.contentView.setMaxLines(holder.collapsedMaxLines);
        holder.expandLayout.setVisibility(View.VISIBLE);

        // Each bind sets a new listener, replacing the one from the holder's previous item.
        holder.expandLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // 999 acts as an unlimited line count. The expand control hides itself, and
                // the card collapses again only when the holder is bound anew.
                holder.contentView.setMaxLines(999);
                holder.expandLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return handInfos.size();
    }

    class ResultViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView titleView;
        private TextView scoreView;
        private TextView contentView;
        private LinearLayout expandLayout;
        private ImageView divider;
        private int collapsedMaxLines;

        public ResultViewHolder(View itemView){
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.l4);
            titleView = (TextView) itemView.findViewById(R.id.l_);
            scoreView = (TextView) itemView.findViewById(R.id.l9);
            contentView = (TextView) itemView.findViewById(R.id.l2);
            expandLayout = (LinearLayout) itemView.findViewById(R.id.l7);
            divider = (ImageView)itemView.findViewById(R.id.l6);
            // Read in the constructor, before any bind can raise it to 999, so it keeps the limit
            // set in the inflated layout.
            collapsedMaxLines = contentView.getMaxLines();
        }
    }
}
