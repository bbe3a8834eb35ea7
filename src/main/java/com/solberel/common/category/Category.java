package com.solberel.common.category;

/**
 * One task type: its id and name, the least unit price it allows and its default time limits
 * (hours). selected is the screen's own pick state.
 */
public class Category {
    public int id;
    public String name = "";
    /**
     * Boxed, so it can hold null, though it starts at 0.0.
     */
    public Double minimum = 0.0;
    public String completeLimit;
    public String verifyLimit;
    /**
     * The parsers never set this; only the screen and CategoryAdapter change it.
     */
    public boolean selected;
}
