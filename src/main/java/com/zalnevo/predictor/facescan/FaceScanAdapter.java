/*
 * Shows a list of face-scan entries as rows, each with a score, an icon and a text block. The icon
 * and the score's text color are picked from the entry's face type string. RecyclerView calls
 * onCreateViewHolder and then onBindViewHolder, and each simply hands off to a public method that
 * does the work. The context can come from the constructor or be taken from the parent view the
 * first time a row is inflated.
 */
package com.zalnevo.predictor.facescan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.beans.facescan.FaceScanInfo;

import java.util.List;

public class FaceScanAdapter extends RecyclerView.Adapter<FaceScanAdapter.FaceScanViewHolder> {

    /**
     * May be null when constructed; inflateViewHolder fills it in from the parent, and binding
     * relies on it being set by then.
     */
    private Context context;
    private List<FaceScanInfo> faceInfos;

    public FaceScanAdapter(Context context,List<FaceScanInfo> faceInfos){
        this.context = context;
        this.faceInfos = faceInfos;
    }

    @Override
    public FaceScanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Inflates R.layout.b2 with attachToRoot false, because RecyclerView attaches each row itself.
     * The view type argument is ignored, so every row uses this one layout.
     */
    public FaceScanViewHolder inflateViewHolder(ViewGroup viewGroup, int i){
        if (context == null)
            context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.b2, viewGroup, false);
        return new FaceScanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaceScanViewHolder viewHolder, int i) {
        bindViewHolderData(viewHolder, i);
    }

    public void bindViewHolderData(FaceScanViewHolder viewHolder, int i){
        String scoreString = "";
        scoreString += String.valueOf(faceInfos.get(i).getScore());

        // Type matching is exact and case-sensitive, so "mouth" falls through to the last branch.
        // Every branch sets both the color and the icon, so a recycled holder never keeps the
        // previous row's look.
        if(faceInfos.get(i).getFace_type().equals("MOUTH")){
            viewHolder.scoreText.setTextColor(context.getResources().getColor(R.color.cs));
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.gn));
        }
        else if(faceInfos.get(i).getFace_type().equals("FACE")) {
            viewHolder.scoreText.setTextColor(context.getResources().getColor(R.color.cr));
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.gm));
        }
        else if(faceInfos.get(i).getFace_type().equals("EYE")) {
            viewHolder.scoreText.setTextColor(context.getResources().getColor(R.color.cq));
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.gl));
        }
        else {
            viewHolder.scoreText.setTextColor(context.getResources().getColor(R.color.ct));
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.go));
        }
        viewHolder.scoreText.setText(scoreString);

        // Joins the entries with line breaks and then trims the last one. For example, ["a","b"]
        // builds "a\nb\n" and ends as "a\nb". An empty list gives "", which clears the text.
        String contentsString = "";
        for(int j=0;j<faceInfos.get(i).getContents().size();j++){
            contentsString+=faceInfos.get(i).getContents().get(j)+"\n";
        }
        // drop the trailing line break
        if(contentsString.endsWith("\n")) {
            contentsString = contentsString.substring(0, contentsString.length()-1);
        }
        viewHolder.contentsText.setText(contentsString);
    }

    @Override
    public int getItemCount() {
        // The list is kept as passed, so the row count follows any later change to it.
        return faceInfos.size();
    }

    /**
     * Looks up the icon, score and contents views once per inflated row, so binding does no
     * further lookups.
     */
    class FaceScanViewHolder extends RecyclerView.ViewHolder {
        private TextView scoreText;
        private TextView contentsText;
        private ImageView icon;

        public FaceScanViewHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ib);
            scoreText = itemView.findViewById(R.id.ie);
            contentsText = itemView.findViewById(R.id.i_);

        }

    }
}
