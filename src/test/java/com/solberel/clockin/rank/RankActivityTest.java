/*
 * Tests that the check-in rank list includes the user who has just checked in. The home logs in
 * and checks in, then the rank screen opens and the test waits for a row with that user's
 * nickname. That row's continueDays and its rendered label must both show one day.
 */
package com.solberel.clockin.rank;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.clockin.ClockinTestSupport.openHomeLoggedIn;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.clockin.home.HomeActivity;
import com.solberel.common.user.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @Test
    public void rankListsTheUserWhoCheckedIn() throws Exception {
        HomeActivity home = openHomeLoggedIn().get();
        click(home.findViewById(R.id.daka_btn));
        waitForToast("打卡成功~");
        // The nickname stored at registration is the key for finding the user's row in the list.
        String nickName = UserPrefs.getInstance(home).getNickName();

        click(home.findViewById(R.id.go_to_rank_btn));
        RankActivity rank = openNext(home, RankActivity.class);
        ListView list = rank.findViewById(R.id.list_view);
        idleUntil(() -> findRow(list, nickName) >= 0);
        int row = findRow(list, nickName);
        RankResponse.RankUser user = (RankResponse.RankUser) list.getAdapter().getItem(row);
        assertEquals(1, (int) user.continueDays);
        // getView with a null convertView inflates a fresh row, so the label is read from what the
        // adapter would render.
        assertEquals("连续打卡1天", ((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.continue_days)).getText().toString());
    }

    /**
     * Searches the rows one by one for a matching nickname and returns the first index found. It
     * returns -1 while the adapter is still unset or no row matches, which keeps idleUntil
     * polling.
     */
    private static int findRow(ListView list, String nickName) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (nickName.equals(((RankResponse.RankUser) list.getAdapter().getItem(i)).nickName)) {
                return i;
            }
        }
        return -1;
    }
}
