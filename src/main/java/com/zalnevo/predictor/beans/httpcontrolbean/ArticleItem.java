package com.zalnevo.predictor.beans.httpcontrolbean;

import java.io.Serializable;

/**
 * One paragraph of a server article. type 1 marks a title; any other type is body text.
 */
public class ArticleItem implements Serializable {
    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
