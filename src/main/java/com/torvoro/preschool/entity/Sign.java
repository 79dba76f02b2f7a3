/*
 * Plain holder for two counts, get_score and continue_days, set by its only constructor and
 * changed through setters, with no parsing or range checks, so negative values are kept as given.
 */
package com.torvoro.preschool.entity;

public class Sign {
    private int get_score = 0;
    private int continue_days = 0;

    public Sign(int get_score, int continue_days) {
        this.get_score = get_score;
        this.continue_days = continue_days;
    }

    public int getContinue_days() {
        return continue_days;
    }

    public void setContinue_days(int continue_days) {
        this.continue_days = continue_days;
    }

    public int getGet_score() {
        return get_score;
    }

    public void setGet_score(int get_score) {
        this.get_score = get_score;
    }
}
