/*
 * Holds an unparsed sign JsonObject and two int counts, filled either from a JSON object or
 * directly from values.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonObject;

public class SignInfo {
    private JsonObject sign;
    private int continue_days;
    private int score;

    public SignInfo() {
    }

    /**
     * Absent keys and JSON null values leave sign null and both counts 0. Gson's getAsInt reads
     * both "5" and 5 as 5.
     */
    public SignInfo(JsonObject jsonObject) {
        if (jsonObject.has("sign") && !jsonObject.get("sign").isJsonNull()) {
            // A present value that is not an object, such as a string, makes getAsJsonObject
            // throw.
            this.sign = jsonObject.get("sign").getAsJsonObject();
        }
        if (jsonObject.has("continue_days") && !jsonObject.get("continue_days").isJsonNull()) {
            this.continue_days = jsonObject.get("continue_days").getAsInt();
        }
        if (jsonObject.has("score") && !jsonObject.get("score").isJsonNull()) {
            this.score = jsonObject.get("score").getAsInt();
        }
    }

    /**
     * Stores the passed JsonObject reference itself, not a copy, so later edits to that object
     * show through getSign.
     */
    public SignInfo(JsonObject sign, int days, int score) {
        this.sign = sign;
        this.continue_days = days;
        this.score = score;
    }

    public JsonObject getSign() {
        return sign;
    }

    public void setSign(JsonObject sign) {
        this.sign = sign;
    }

    public int getContinue_days() {
        return continue_days;
    }

    public void setContinue_days(int days) {
        this.continue_days = days;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
