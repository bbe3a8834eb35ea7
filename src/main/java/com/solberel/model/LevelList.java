package com.solberel.model;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The game level table; levels is never null after construction.
 */
public class LevelList extends ApiResponse {

    public List<Level> levels = new ArrayList<>();

    public static class Level {
        public int level;
        public String levelName;
        public double expStart;
        public double expEnd;
        public double gameCharge;
    }
}
