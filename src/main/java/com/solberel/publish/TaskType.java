/*
 * Int code constants: TYPE_NONE is 0, the others 1 and 2.
 */
package com.solberel.publish;

public class TaskType {

    public static final int TYPE_FIRST = 1;

    public static final int TYPE_SECOND = 2;

    public static final int TYPE_NONE = 0;

}
