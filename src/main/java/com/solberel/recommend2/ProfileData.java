/*
 * Plain mutable holder for one profile; optional text fields default to empty strings, gender to 0
 * and visible to true.
 */
package com.solberel.recommend2;

public class ProfileData {

    public int id;
    public String name;
    public String avatar;
    public String signature;
    public String province = "";
    public String city = "";
    public int gender = 0;
    public String birthday = "";
    public boolean visible = true;

}
