/*
 * A compound error panel that inflates its layout into itself and turns taps on one inner layout
 * into calls to an optional OnErrorClickListener set by the caller. Every constructor goes through
 * initView, so the child views exist before any caller can register a listener.
 */
package com.zalnevo.predictor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ghost.sibyl.R;

import pl.droidsonroids.gif.GifImageView;

public class PredictionErrorView extends LinearLayout {

    private static final String TAG = "PredictionErrorView";

    private View rootView;
    private GifImageView gifView;
    private TextView messageView;
    private OnErrorClickListener errorListener;
    private LinearLayout clickLayout;

    public PredictionErrorView(Context context) {
        super(context);
        initView(context);
    }

    public PredictionErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PredictionErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, the layout's children are added to this view and inflate returns
        // this view, so the lookups below search it.
        rootView = LayoutInflater.from(context).inflate(R.layout.bs, this, true);
        gifView = rootView.findViewById(R.id.lf);
        messageView = rootView.findViewById(R.id.ld);
        clickLayout = rootView.findViewById(R.id.le);
        clickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is registered are ignored.
                if (errorListener!=null){
                    errorListener.onErrorClick();
                }
            }
        });
    }


    /**
     * Replaces any earlier listener; passing null turns taps off again.
     */
    public void setOnClickErrorListener(OnErrorClickListener listener){
        this.errorListener = listener;
    }

    public interface OnErrorClickListener{
        void onErrorClick();
    }
}
