package com.solberel.model;

import com.solberel.common.ApiResponse;

/**
 * The user's game level: level number and name, the income charge of that level and the game
 * experience within the level's range.
 */
public class UserGameInfo extends ApiResponse {
    public int level;
    public String levelName = "";
    public double gameCharge;
    public double expGame;
    public double expStart;
    public double expEnd;
}
