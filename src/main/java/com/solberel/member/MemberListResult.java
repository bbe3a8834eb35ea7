/*
 * Member-list response: the shared code and message plus the products on offer, each with its
 * price, original price, quotas, discount, fees and validity in days.
 */
package com.solberel.member;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取会员列表返回
 */

public class MemberListResult extends ApiResponse {
    public static class MemberProduct {
        public String productId;
        public String name;     // 商品名称
        public int refreshNum;  // 刷新次数
        public int topNum;      // 置顶次数
        public float taskDiscount;  // 任务酬金折扣
        public int publishNum;      // 可发布任务数量
        public float price;         // 最终价格
        public float originalPrice; // 原价
        public float withdraw;      // 提现手续费
        public float serviceCharge; // 平台费用
        public int validityDays;    // 有效期（天）
    }

    /**
     * Starts as an empty list, not null.
     */
    public List<MemberProduct> products = new ArrayList<>();
}
