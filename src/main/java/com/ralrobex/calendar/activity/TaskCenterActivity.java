/*
 * Shows the task center's tasks from the local TaskDao in two ListViews, status "0" and status
 * "1", and seeds seven default tasks when the table is empty. If a user id is stored in
 * preferences, it shows a progress message and asks TaskListLoader to refresh, with
 * TaskCenterRefreshCallback as the listener. refreshLists refills the same two ArrayLists and
 * hands them to the adapters each time. A RESULT_OK returned for request 1001 is passed back to
 * this screen's caller before it closes.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.TaskCenterAdapter;
import com.ralrobex.calendar.adapter.TaskCenterHighlightAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.TaskDao;
import com.ralrobex.calendar.manager.TaskListLoader;
import com.ralrobex.calendar.model.TaskInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

public class TaskCenterActivity extends BaseActivity implements View.OnClickListener {

    private TaskCenterHighlightAdapter notCompleteAdapter;
    private TaskCenterAdapter completeAdapter;


    private View emptyView;
    private TextView leftTitle, centerTitle;
    private ListView notCompleteList, completeList;

    //写数据库的对象
    private TaskDao taskStore;

    //同步服务端记录的类
    private TaskListLoader taskSyncer;
    /**
     * Set to this activity in initViews; the DAO, loader and adapters are built with it.
     */
    Context context;
    //处理请求的返回结果
    private TaskListLoader.TaskListCallback syncListener = new TaskCenterRefreshCallback(this);

    /**
     * Only results carrying this request code are forwarded in onActivityResult.
     */
    private final int requestCode = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        initViews();
        loadTasks();
    }

    private void initViews() {
        context = this;
        // Must exist before loadTasks, which counts and queries through it.
        taskStore = TaskDao.getInstance(context);
        taskSyncer = new TaskListLoader(context);
        taskSyncer.setCallback(syncListener);
        leftTitle = (TextView) findViewById(R.id.tv_tab_left);
        leftTitle.setText(StringUtils.getString(R.string.return_));
        leftTitle.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.tv_tab_center);
        centerTitle.setText(StringUtils.getString(R.string.task_center));
        emptyView = findViewById(R.id.linear_empty);
        notCompleteList = (ListView) findViewById(R.id.list_notcomplete);
        completeList = (ListView) findViewById(R.id.list_complete);
        notCompleteAdapter = new TaskCenterHighlightAdapter(context);
        completeAdapter = new TaskCenterAdapter(context);
    }

    private void loadTasks() {
        int count = taskStore.countAll();
        // Seeding only on an empty table keeps a later launch from inserting the defaults again.
        if (count == 0) {
            seedDefaultTasks();
        }
        refreshLists();
        //如果用户已经登录的话才同步
        String id = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
        // With no stored uid, only the local rows are shown and no progress message appears.
        if (!StringUtils.isEmpty(id)) {
            showProgress(StringUtils.getString(R.string.loading_for_reflush_task_list));
            taskSyncer.refresh();
        }

        notCompleteList.setOnItemClickListener(new TaskListClickListener(this));
        completeList.setOnItemClickListener(new TaskSecondListClickListener(this));
    }

    /**
     * Clears before each fill so repeated calls do not duplicate rows. The same two list objects
     * go to the adapters on every call.
     */
    final void refreshLists() {
        notCompleteTasks.clear();
        notCompleteTasks.addAll(taskStore.queryByStatus("0"));
        notCompleteAdapter.setTasks(notCompleteTasks);
        notCompleteList.setAdapter(notCompleteAdapter);
        completeTasks.clear();
        completeTasks.addAll(taskStore.queryByStatus("1"));
        completeAdapter.setTasks(completeTasks);
        // Only the status "1" list gets the empty view, which shows when no task has that status.
        completeList.setEmptyView(emptyView);
        completeList.setAdapter(completeAdapter);
    }

    ArrayList<TaskInfo> completeTasks = new ArrayList<TaskInfo>();
    ArrayList<TaskInfo> notCompleteTasks = new ArrayList<TaskInfo>();

    /**
     * Builds seven fixed tasks whose last argument runs from "1" to "7" and inserts each with
     * insert2. Two rows use an empty first argument.
     */
    private void seedDefaultTasks() {
        ArrayList<TaskInfo> infos = new ArrayList<TaskInfo>();
        infos.add(new TaskInfo(StringUtils.getString(R.string.for_new_user), "100", "0", "0", "0", StringUtils.getString(R.string.first_regist_login), "1"));
        infos.add(new TaskInfo(StringUtils.getString(R.string.for_new_user), "50", "0", "0", "0", StringUtils.getString(R.string.first_setup_share_calendar), "2"));
        infos.add(new TaskInfo(StringUtils.getString(R.string.for_new_user), "50", "0", "0", "0", StringUtils.getString(R.string.first_join_share_calendar), "3"));
        infos.add(new TaskInfo(StringUtils.getString(R.string.everyday_reward), "5", "0", "0", "0", StringUtils.getString(R.string.everyday_sign_in), "4"));
        infos.add(new TaskInfo("", "10", "0", "4", "0", StringUtils.getString(R.string.setup_share_calendar), "5"));
        infos.add(new TaskInfo("", "5", "0", "10", "0", StringUtils.getString(R.string.join_share_calendar), "6"));
        infos.add(new TaskInfo(StringUtils.getString(R.string.no_limit), "1", "0", "0", "0", StringUtils.getString(R.string.qunzhu_reward_task), "7"));
        for (TaskInfo info : infos) {
            taskStore.insert2(info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is the 1001 field; the bare name is the parameter shadowing it.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                // Passes the child's success on to whoever started this screen.
                setResult(RESULT_OK);
                finish();
            }
        }
    }


}
