/*
 * Pairs a label with a weight; the int argument widens to float.
 */
package com.solberel.publish;

public class StepOption {
	public String label;
	public float weight;
	public StepOption(String label, int weight) {
		this.label = label;
		this.weight = weight;
	}
}
