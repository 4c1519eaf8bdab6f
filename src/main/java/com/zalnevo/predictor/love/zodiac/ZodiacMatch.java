package com.zalnevo.predictor.love.zodiac;

/**
 * One entry of the zodiac match table: the two sign indices (0..11), the score and the remark.
 */
public class ZodiacMatch {
    private int firstSign;
    private int secondSign;
    private int score;
    private String remark;

    public ZodiacMatch(int firstSign, int secondSign, int score, String remark) {
        this.firstSign = firstSign;
        this.secondSign = secondSign;
        this.score = score;
        this.remark = remark;
    }

    public int getFirstSign() {
        return firstSign;
    }

    public int getSecondSign() {
        return secondSign;
    }

    public int getScore() {
        return score;
    }

    public String getRemark() {
        return remark;
    }
}
