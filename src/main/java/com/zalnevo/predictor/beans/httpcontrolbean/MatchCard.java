/*
 * Carries three int scores, love, friend and career, through plain accessors. Each starts at 0,
 * and the setters take any int, negatives included, without range checks.
 */
package com.zalnevo.predictor.beans.httpcontrolbean;

public class MatchCard {
    private int love;
    private int friend;
    private int career;

    public int getLove() {
        return love;
    }

    public void setLove(int love) {
        this.love = love;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public int getCareer() {
        return career;
    }

    public void setCareer(int career) {
        this.career = career;
    }
}
