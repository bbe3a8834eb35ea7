/*
 * Result of the rank endpoint: the ApiResponse fields plus the ranked users. The list starts
 * empty, so a parse without data still yields a non-null list.
 */
package com.solberel.clockin.rank;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class RankResponse extends ApiResponse {

    public List<RankUser> users = new ArrayList();

    public static class RankUser {

        public String id;
        public String nickName;
        public String avatar;
        public Integer zanCount;
        public Boolean zanned;
        public Integer continueDays;

    }

}
