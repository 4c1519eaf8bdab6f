package com.zalnevo.predictor.love.blood;

/**
 * One entry of the blood-type match table: the two type indices (0..3 for A, B, AB and O), the
 * score and the remark.
 */
public class BloodMatch {
	private int firstType;
	private int secondType;
	private int score;
	private String remark;

	public BloodMatch(int firstType, int secondType, int score, String remark) {
		this.firstType = firstType;
		this.secondType = secondType;
		this.score = score;
		this.remark = remark;
	}

	public int getFirstType() {
		return firstType;
	}

	public int getSecondType() {
		return secondType;
	}

	public int getScore() {
		return score;
	}

	public String getRemark() {
		return remark;
	}
}
