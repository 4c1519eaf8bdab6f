/*
 * Holds the reply to a star-sign match request: a percentage score, two lists of integers and an
 * article card, added to the fields inherited from BaseResultEntity. It is a plain bean: each
 * getter returns its field as stored and each setter overwrites it.
 */
package com.zalnevo.predictor.beans.lovebean;

import com.zalnevo.predictor.beans.httpcontrolbean.ArticleCard;
import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

import java.io.Serializable;
import java.util.List;

public class LoveMatchResult extends BaseResultEntity implements Serializable{
    // 预测百分比
    private int percent;
    /**
     * Both lists stay null until set, and are stored and returned by reference, without copying.
     */
    private List<Integer> best_match1_list;
    private List<Integer> best_match2_list;
    // 星运评论
    private ArticleCard content;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public ArticleCard getContent() {
        return content;
    }

    public void setContent(ArticleCard content) {
        this.content = content;
    }

    public List<Integer> getBest_match1_list() {
        return best_match1_list;
    }

    public void setBest_match1_list(List<Integer> best_match1_list) {
        this.best_match1_list = best_match1_list;
    }

    public List<Integer> getBest_match2_list() {
        return best_match2_list;
    }

    public void setBest_match2_list(List<Integer> best_match2_list) {
        this.best_match2_list = best_match2_list;
    }
}
