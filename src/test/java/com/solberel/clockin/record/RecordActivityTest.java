/*
 * Robolectric tests of the check-in record screen, reached from a logged-in home screen. One test
 * checks in first and expects a single record row dated today, with the empty view hidden. The
 * other opens the records without checking in and expects a toast and a visible empty view. Each
 * test starts its own home screen through openHomeLoggedIn and follows the record button to
 * RecordActivity with openNext.
 */
package com.solberel.clockin.record;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.clockin.ClockinTestSupport.openHomeLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.clockin.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordsShowTodaysCheckIn() throws Exception {
        HomeActivity home = openHomeLoggedIn().get();
        click(home.findViewById(R.id.daka_btn));
        // The record screen is opened only after the check-in toast has appeared, so the list can
        // hold today's record.
        waitForToast("打卡成功~");

        click(home.findViewById(R.id.my_daka_record));
        RecordActivity records = openNext(home, RecordActivity.class);
        ListView list = records.findViewById(R.id.list_view);
        // The row is read only once the adapter holds exactly one item, because the list is filled
        // after the screen opens.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        String date = ((TextView) row.findViewById(R.id.date)).getText().toString();
        // The date only has to start with today's yyyy-MM-dd, so a time after the date still
        // passes; on failure, the message argument shows the actual text.
        assertTrue(date, date.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals(View.GONE, records.findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void noCheckInShowsTheEmptyView() throws Exception {
        HomeActivity home = openHomeLoggedIn().get();
        click(home.findViewById(R.id.my_daka_record));
        RecordActivity records = openNext(home, RecordActivity.class);
        // The toast is awaited before the empty view is checked.
        waitForToast("暂无纪录哦~");
        assertEquals(View.VISIBLE, records.findViewById(R.id.no_data_view).getVisibility());
    }
}
