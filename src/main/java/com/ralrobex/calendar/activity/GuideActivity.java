/*
 * Launch screen. It starts BackstageService if it is not running, queues an update check on the
 * shared thread pool, and then picks what comes next. That is either a splash timer, the guide
 * pager when the stored guide flag is empty or the version name is newer, or the main screen.
 * Every onResume starts a GuideInitThread. initHolidayData, initDefaultPreferences and
 * defaultColorTypes are package-private for code outside this class.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.ThreadPoolManager;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.service.BackstageService;
import com.ralrobex.calendar.manager2.SystemCalendarSync;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.ComponentsUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.XMLUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

// 系统初次启动时，进入启动引导页面
public class GuideActivity extends BaseActivity {
    CalendarDao calendarDao;
    private String guideState = "";
    String hasShowedGuide = "";
    String lastShownGuideVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        calendarDao = CalendarDao
                .getInstance(BaseApplication.getAppContext());
        // The running check uses the service's full class name as a string, so it must change if
        // BackstageService is moved or renamed.
        if (!ComponentsUtils.isServiceRunning(this,
                "com.ralrobex.calendar.service.BackstageService")) {
            Intent service = new Intent(GuideActivity.this,
                    BackstageService.class);
            startService(service);
        }
        // 是否已经加载过引导页了
        hasShowedGuide = SharedPreferencesUtil.getDefaultSharedPreferencesString(
                this, "bHasShowedGuide");
        lastShownGuideVersion = SharedPreferencesUtil.getDefaultSharedPreferencesString(
                this, "version_lastShowedGuide");

        // 检查更新
        checkForUpdate();
        /*
         * 如果第一次加载日历：启动引导 或者新版本升级第一次加载： 欢迎画面 & 跳转到引导页 其它：跳转到主页
		 */
        if (StringUtils.isEmpty(guideState)) { // 第一次加载日历，启动引导界面
            // guideState changes only here. GuideSplashTask runs after 3000 ms on the Timer's own
            // thread, not the UI thread.
            guideState = "guide";
            Timer timer = new Timer();
            timer.schedule(new GuideSplashTask(this), 3000);
        } else if ("".equals(hasShowedGuide)
                || ApkUtils.getVersionName(this).compareTo(
                lastShownGuideVersion) > 0) {
            // 升级版本加载，显示欢迎动画和引导界面
            startActivity(new Intent(this, GuidePagerActivity.class));

            finish();
        } else { // 如果不是第一次加载日历 或者 是否已经加载过引导 进入主页
            startActivity(new Intent(this, MainActivity.class));

            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 初始化线程，在线程中进行初始化相关操作，不占用主UI线程的操作等待
        GuideInitThread thread = new GuideInitThread(this);
        thread.start();
    }

    // 同步日历并加载各类假日数据
    final void initHolidayData() {
        // 同步系统日历
        SystemCalendarSync.syncSystemCalendar();
        // 刷新日历与日程列表
        CalenderInfoUtils.refreshCalnedarAndPlanList();
        if (BaseApplication.stringMap == null) {
            String mainTainHolidayType = SharedPreferencesUtil.getHolidayType();
            if (mainTainHolidayType.equals("0")) {
                BaseApplication.stringMap = XMLUtils.parseXml(this,
                        "2015.xml");
            } else if (mainTainHolidayType.equals("1")) {
                BaseApplication.stringMap = XMLUtils.parseXml(this,
                        "hongkong2016.xml");
            } else if (mainTainHolidayType.equals("2")) {
                BaseApplication.stringMap = XMLUtils.parseXml(this,
                        "aomen2016.xml");
            } else if (mainTainHolidayType.equals("3")) {
                BaseApplication.stringMap = XMLUtils.parseXml(this,
                        "taiwan2016.xml");
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 检查更新
    private void checkForUpdate() {
        UpdateCheckTask task = new UpdateCheckTask(GuideActivity.this);
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        manager.execute(task);
    }

    // 设置默认偏好
    final void initDefaultPreferences() {
        // These flags are stored as the strings "true" and "false", not as booleans.
        SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowRound", "false");
        SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowAdd", "true");
        SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "sortChanged", "false");

        // 插入默认的计划类型
        ColorTypeInsertThread thread = new ColorTypeInsertThread(this);
        thread.start();
    }

    // 默认的计划类型列表
    final List<ColorType> defaultColorTypes() {
        // Five default plan types with ids 101 to 105, each with the same three "0" values.
        List<ColorType> colorTypes = new ArrayList<ColorType>();
        colorTypes.add(new ColorType(StringUtils
                .getString(R.string.type_life), 101, "0", "0", "0"));
        colorTypes.add(new ColorType(StringUtils
                .getString(R.string.type_work), 102, "0", "0", "0"));
        colorTypes.add(new ColorType(StringUtils
                .getString(R.string.type_study), 103, "0", "0", "0"));
        colorTypes.add(new ColorType(StringUtils
                .getString(R.string.type_joy), 104, "0", "0", "0"));
        colorTypes.add(new ColorType(StringUtils
                .getString(R.string.type_memorial_day), 105, "0", "0", "0"));

        return colorTypes;
    }
}
