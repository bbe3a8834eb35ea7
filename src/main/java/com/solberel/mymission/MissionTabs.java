/*
 * Constants that tie each tab position to its title and to the statuses it requests. TITLES and
 * STATUS are indexed by the same position, so adding a tab means extending both arrays in the same
 * order.
 */
package com.solberel.mymission;

/**
 * 我的任务页的标签序号
 */
public class MissionTabs {
    public static final int 待提交 = 0;
    public static final int 审核中 = 1;
    public static final int 审核通过 = 2;
    public static final int 审核未通过 = 3;
    public static final int 重新提交 = 4;
    public static final int 商家投诉 = 5;

    public static final int DEFAULT_TAB = 待提交;
    /** 提交任务后进入审核中 */
    public static final int TAB_SUBMITTED = 审核中;

    static final String[] TITLES = {"待提交", "审核中", "审核通过", "审核未通过", "复审中", "商家投诉"};

    /** 每个标签请求的任务单状态：0待提交 1审核中 2审核通过 3审核未通过 7、8复审中；商家投诉页读举报列表 */
    static final int[][] STATUS = {{0}, {1}, {2}, {3}, {7, 8}, null};

    private MissionTabs() {
    }
}
