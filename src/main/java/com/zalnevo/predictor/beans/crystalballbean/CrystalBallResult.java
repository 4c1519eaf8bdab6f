package com.zalnevo.predictor.beans.crystalballbean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

/**
 * Reply of api/v1/daycrystal: the picture URL and the text of the day.
 */
public class CrystalBallResult extends BaseResultEntity {
    private String pic;
    private String content;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
