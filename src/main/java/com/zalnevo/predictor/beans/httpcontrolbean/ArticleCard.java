package com.zalnevo.predictor.beans.httpcontrolbean;

import java.io.Serializable;
import java.util.List;

/**
 * A server article: its paragraphs in display order.
 */
public class ArticleCard implements Serializable {
    private List<ArticleItem> article;

    public List<ArticleItem> getArticle() {
        return article;
    }

    public void setArticle(List<ArticleItem> article) {
        this.article = article;
    }
}
