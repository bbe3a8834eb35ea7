/*
 * Pairs a picker label with the hour count it stands for.
 */
package com.solberel.publish;

public class DurationOption {
    public String label;
    public float hours;

    public DurationOption(String label, float hours) {
        this.label = label;
        this.hours = hours;
    }
}
