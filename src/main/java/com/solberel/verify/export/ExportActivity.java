/*
 * Lets the user pick a time window for one task and downloads the server's spreadsheet export for
 * it. onCreate binds the views, wires two time pickers and a download button, then asks
 * TaskDetailPresenter to load the task; onTaskLoaded then fills in the task's id, name and
 * creation time. The start picker runs from the task's creation time to now, and picking a start
 * clears the end, whose picker is limited to three days after the start. The download button
 * checks both times and asks for confirmation, then downloadFile fetches the file with OkHttp,
 * saves it as .xls and opens it in another app.
 */
package com.solberel.verify.export;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.R;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class ExportActivity extends BaseActivity implements ExportView{

    /**
     * Intent extra key for the task id that onCreate reads.
     */
    public final static String EXTRA_TASK_ID = "extra_key_task_id";
    private RelativeLayout startTimeLayout = null;
    private RelativeLayout endTimeLayout = null;

    private TextView startTimeText = null;
    private TextView endTimeText = null;

    private TextView downloadButton = null;

    /**
     * Task creation time in epoch ms and the lower bound of the start picker; it stays 0 until
     * onTaskLoaded sets it.
     */
    private Long taskStartTime = 0L;
    /**
     * Chosen export window in epoch ms, where 0 means not chosen yet; the end picker and the
     * download button both test for that value.
     */
    private Long exportStartTime = 0L;
    private Long exportEndTime = 0L;

    /**
     * Replaced by the server's id once the task loads, and sent as the taskId query parameter.
     */
    private String taskId = "";
    /**
     * Part of the saved file name.
     */
    private String taskName = "";

    private TaskDetailPresenter presenter = null;


    /**
     * Launches without the task id extra, so getStringExtra in onCreate returns null.
     */
    public static void start(Activity context){
        Intent intent = new Intent(context, ExportActivity.class);
        context.startActivity(intent);
    }

    public static void startWithTaskId(Activity context, String taskId){
        Intent intent = new Intent(context, ExportActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        context.startActivity(intent);
    }

    /**
     * Stores the chosen start and resets the end to the "please select" label, because the end
     * picker's range comes from the start and an end picked earlier may no longer fit it.
     */
    public void onStartTimePicked(Date date){

        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String timeText = format.format(date);


        exportStartTime = date.getTime();
        startTimeText.setText(timeText);
        exportEndTime = 0L;
        endTimeText.setText("请选择");
    }

    /**
     * Stores the chosen end. The picker already kept it between the start and three days later,
     * and the download button still checks that it is strictly after the start.
     */
    public void onEndTimePicked(Date date){

        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String timeText = format.format(date);


        exportEndTime = date.getTime();
        endTimeText.setText(timeText);
    }

    /**
     * Called by the presenter only with a detail whose code is 0; it overwrites taskId with the
     * server's value.
     */
    @Override
    public void onTaskLoaded(TaskDetail taskDetail)
    {
        TaskDetail.Task task = taskDetail.task;
        taskId = task.id;
        taskName = task.taskName;
        taskStartTime = task.createTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_export);
        initBaseViews();

        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);

        startTimeText = findViewById(R.id.start_time_text);
        endTimeText = findViewById(R.id.end_time_text);

        startTimeLayout = findViewById(R.id.start_time_layout);
        endTimeLayout = findViewById(R.id.end_time_layout);

        downloadButton = findViewById(R.id.download_btn);

        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Formats the timestamp in the default time zone and splits it into date and clock
                // fields for Calendar.set; while taskStartTime is still 0, the lower bound is the
                // epoch.
                String[] tempstartDateTime = format.format(taskStartTime).split(" ");
                String[] startDate = tempstartDateTime[0].split("-");
                String[] startTime = tempstartDateTime[1].split(":");

                String[] tempnowDateTime = format.format(new Date()).split(" ");
                String[] nowDate = tempnowDateTime[0].split("-");
                String[] nowTime = tempnowDateTime[1].split(":");

                // selectedDate stays at now, so the picker opens on the current time; Calendar.set
                // keeps the milliseconds from getInstance, so the bounds are accurate only to the
                // second.
                Calendar selectedDate = Calendar.getInstance();
                Calendar startDate1 = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();

                //Calendar 的月份从 0 开始
                startDate1.set(Integer.parseInt(startDate[0]), Integer.parseInt(startDate[1])-1, Integer.parseInt(startDate[2]), Integer.parseInt(startTime[0]), Integer.parseInt(startTime[1]), Integer.parseInt(startTime[2]));
                endDate.set(Integer.parseInt(nowDate[0]), Integer.parseInt(nowDate[1])-1, Integer.parseInt(nowDate[2]), Integer.parseInt(nowTime[0]), Integer.parseInt(nowTime[1]), Integer.parseInt(nowTime[2]));

                // The picker shows all six fields and only allows values from the task's creation
                // time up to the moment of the click.
                new com.bigkoo.pickerview.builder.TimePickerBuilder(ExportActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调

                        onStartTimePicked(date);


                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                        .setSubmitColor(-1)
                        .setCancelColor(-1)
                        .setTitleBgColor(-767928)
                        .setDate(selectedDate)
                        .setRangDate(startDate1,endDate)//起始终止年月日设定
                        .setLabel("年","月","日","时","分","秒")
                        .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .build()
                        .show();

            }
        });

        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An end can only be picked after a start, because its range is built from
                // exportStartTime.
                if (!exportStartTime.equals(0L))
                {
                    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    String[] tempstartDateTime = format.format(exportStartTime).split(" ");
                    String[] startDate = tempstartDateTime[0].split("-");
                    String[]  startTime= tempstartDateTime[1].split(":");


                    Long now = new Date().getTime();

                    // The latest end is start plus 3 days (3*24*3600*1000 = 259,200,000 ms, which
                    // fits in an int before it is added to the Long), and the picker opens on
                    // start plus one day (86,400,000 ms). For example, a start at 08:30:00 opens
                    // at 08:30:00 the next day and allows up to 08:30:00 three days on.
                    String[] tempmaxDateTime = format.format(exportStartTime + 3 * 24 * 3600* 1000).split(" ");
                    String[] maxDate = tempmaxDateTime[0].split("-");
                    String[] maxTime = tempmaxDateTime[1].split(":");

                    String[] tempdefaultDateTime = format.format(exportStartTime + 1 * 24 * 3600* 1000).split(" ");
                    String[] defaultDate = tempdefaultDateTime[0].split("-");
                    String[] defaultTime = tempdefaultDateTime[1].split(":");


                    Calendar selectedDate = Calendar.getInstance();
                    Calendar startDate1 = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();


                    //Calendar 的月份从 0 开始
                    startDate1.set(Integer.parseInt(startDate[0]), Integer.parseInt(startDate[1])-1, Integer.parseInt(startDate[2]), Integer.parseInt(startTime[0]), Integer.parseInt(startTime[1]), Integer.parseInt(startTime[2]));
                    endDate.set(Integer.parseInt(maxDate[0]), Integer.parseInt(maxDate[1])-1, Integer.parseInt(maxDate[2]), Integer.parseInt(maxTime[0]), Integer.parseInt(maxTime[1]), Integer.parseInt(maxTime[2]));
                    selectedDate.set(Integer.parseInt(defaultDate[0]), Integer.parseInt(defaultDate[1])-1, Integer.parseInt(defaultDate[2]), Integer.parseInt(defaultTime[0]), Integer.parseInt(defaultTime[1]), Integer.parseInt(defaultTime[2]));

                    new com.bigkoo.pickerview.builder.TimePickerBuilder(ExportActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            onEndTimePicked(date);
                        }
                    })
                            .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                            .setSubmitColor(-1)
                            .setCancelColor(-1)
                            .setTitleBgColor(-767928)
                            .setDate(selectedDate)
                            .setRangDate(startDate1,endDate)//起始终止年月日设定
                            .setLabel("年","月","日","时","分","秒")
                            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                            .build()
                            .show();
                }
                else
                {
                    // Toast asking the user to choose a start time first.
                    showToast("请先选择开始时间");
                }


            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: start set, end set, then end strictly after start. Equal
                // times are rejected because the window would be empty.
                if (exportStartTime.equals(0L)) {
                    showToast("请选择开始时间");
                } else if(exportEndTime.equals(0L)){
                    showToast("请选择结束时间");
                }else if(exportEndTime <= exportStartTime) {
                    showToast("结束时间必须晚于开始时间");
                }else
                {
                    ConfirmDialog dialog = new ConfirmDialog(ExportActivity.this);
                    // The message warns that export time grows with the amount of data and
                    // suggests splitting the range if the export fails; only onConfirm starts the
                    // download.
                    dialog.showWithCallback("即将开始导出数据，导出时间随数据量递增，若导出失败，请切分时间段分批次导出。确认导出吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Both times are sent as epoch milliseconds, and taskId is the loaded
                            // task's id once onTaskLoaded has run.
                            downloadFile(AppConfig.ApiUrls.API_BASE_URL+"/task/taskOrder/downloadfile?status=2&startTime="+exportStartTime +"&endTime="+exportEndTime+"&taskId="+taskId);

                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        // Created last, so every view and listener exists before the load shows its loading
        // indicator or returns; the activity serves as both view and context.
        presenter = new TaskDetailPresenter(this, this);

        presenter.loadTaskDetail(taskId);
    }

    /**
     * Downloads the export asynchronously. The loading indicator stays up until the callback
     * finishes, the request carries NetworkManager's headers, and each call builds a fresh client
     * with 60-second connect, read and write timeouts.
     */
    private void downloadFile(String url) {
        // Start point for the total-duration log line written on success.
        long timeStart = System.currentTimeMillis();
        showLoading("导出中...");
        Request request = new Request.Builder().url(url)
                .headers(Headers.of(NetworkManager.getInstance().getHeaders().getHeaders())).build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("导出失败");
                    }
                });

                Logger.log("DOWNLOAD", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink bufferedSink = null;
                try {
                    // Error statuses are turned into an exception so they reach the same catch
                    // block and failure toast as other errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    SimpleDateFormat format=new SimpleDateFormat("",   Locale.SIMPLIFIED_CHINESE);
                    format.applyPattern("yyyy-MM-dd");

                    // The name is the prefix, the task name and today's date, e.g. task "A" gives
                    // 做单信息_A_yyyy-MM-dd.xls. Okio.sink opens without append, so a second export of
                    // the same task on the same day overwrites the first file.
                    File file = new File(StorageUtils.getStorageDir(ExportActivity.this), "做单信息_" + taskName +
                            "_"+ format.format(System.currentTimeMillis())+ ".xls");
                    bufferedSink = Okio.buffer(Okio.sink(file));
                    // The whole response body is written; a non-2xx status was rejected above.
                    bufferedSink.writeAll(response.body().source());
                    bufferedSink.close();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(ExportActivity.this,
                                "com.solberel.workwall.fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }


                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                    // If no installed app handles the spreadsheet type, this throws and the catch
                    // reports failure even though the file is already saved.
                    startActivity(intent);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("导出成功");
                        }
                    });
                    Logger.log("DOWNLOAD", "download success");
                    Logger.log("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - timeStart));

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("导出失败");
                        }
                    });
                    e.printStackTrace();

                    Logger.log("DOWNLOAD", "download failed");

                } finally {
                    // Runs on every outcome of onResponse, so the loading indicator is dismissed
                    // once per response, and the sink is also closed here when an exception
                    // skipped the earlier close.
                    dismissLoading();
                    if (bufferedSink != null) {
                        bufferedSink.close();
                    }

                }
            }
        });
    }
}
