/*
 * Carries six float ratings: love, health, wealth, family, career and marriage. Each has one
 * getter and one setter, with no logic between them.
 */
package com.zalnevo.predictor.beans.httpcontrolbean;

public class RatingCard {
    /**
     * Each field starts at 0.0f, and the setters store any float unchanged, including negatives,
     * NaN and infinities. A reader therefore cannot tell an unset rating from one explicitly set
     * to 0.0f.
     */
    private float love;
    private float health;
    private float wealth;
    private float family;
    private float career;
    private float marriage;

    public float getLove() {
        return love;
    }

    public void setLove(float love) {
        this.love = love;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public float getWealth() {
        return wealth;
    }

    public void setWealth(float wealth) {
        this.wealth = wealth;
    }

    public float getFamily() {
        return family;
    }

    public void setFamily(float family) {
        this.family = family;
    }

    public float getCareer() {
        return career;
    }

    public void setCareer(float career) {
        this.career = career;
    }

    public float getMarriage() {
        return marriage;
    }

    public void setMarriage(float marriage) {
        this.marriage = marriage;
    }
}
