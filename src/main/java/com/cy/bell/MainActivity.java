/*
 * Runs the app's main screen: a splash logo that gives way to the tab layout after two seconds,
 * five tab fragments switched through FragmentTabAdapter, and a play notification driven by
 * NotificationPlayAdapter. onCreate sets up Db, the fragments, the ShortCat and Update helpers and
 * the tabs. onStart creates the notification adapter that onResume and onDestroy then use.
 * Changing tab or pausing the screen stops any bell a BellListAdapter is playing, and pressing
 * back twice within two seconds closes the screen.
 */
package com.cy.bell;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cy.bell.adapter.BellListAdapter;
import com.cy.bell.adapter.FragmentTabAdapter;
import com.cy.bell.adapter.NotificationPlayAdapter;
import com.cy.bell.fragment.TabBellFragment;
import com.cy.bell.fragment.TabHomePageFragment;
import com.cy.bell.fragment.TabPersonFragment;
import com.cy.bell.fragment.TabSetFragment;
import com.cy.bell.fragment.TabShapeFragment;
import com.cy.common.Db;
import com.cy.common.ShortCat;
import com.cy.common.Update;
import com.cy1.bell.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    // 主布局Fgagment
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public List<RadioButton> rButtons = new ArrayList<RadioButton>();
    private TabHomePageFragment tabHomePageFragment;// 首页
    private TabShapeFragment tabShapeFragment;// 形状
    private TabBellFragment tabBellFragment; // 铃声
    private TabPersonFragment tabPersonFragment;// 个人中心
    private TabSetFragment tabSetFragment; // 设置
    private RadioGroup group;
    private Handler handler;
    private View _view;
    WebView webView;
    NotificationPlayAdapter playadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Db.init(getBaseContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The handler is created on the main thread, so it uses that thread's looper. The delayed
        // message swaps the splash logo for the main layout on the UI thread 2000 ms after
        // onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                MainActivity.this.findViewById(R.id.main_logo).setVisibility(
                        View.GONE);
                MainActivity.this.findViewById(R.id.main_layout).setVisibility(
                        View.VISIBLE);
            }
        };
        handler.sendEmptyMessageDelayed(0, 2000);
        // The fragments must exist before they are added to the list below; adding them first
        // would fill the list with five nulls.
        FrgmentInit();

        // 主页fragment
        fragments.add(tabHomePageFragment);
        // 形状fragment
        fragments.add(tabShapeFragment);
        // 铃声fragment
        fragments.add(tabBellFragment);
        // 个人中心fragment
        fragments.add(tabPersonFragment);
        // 设置fragment
        fragments.add(tabSetFragment);
        
        new ShortCat(this, R.drawable.ic_launcher, getResources()
      		  .getString(R.string.app_name)).addIfNotEexist();
        
        new Update(this, null).checkUpdate(false);

        group = (RadioGroup) this.findViewById(R.id.tab_group);
        FragmentTabAdapter adapter = new FragmentTabAdapter(this, fragments,
                R.id.tab_content, group);
        // On every tab change the default handling in the superclass runs first, and then the bell
        // a list adapter is playing is stopped.
        adapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                BellListAdapter.stopOtherPlayers();
            }
        });

        initEvent();
        initData();
        
        sendUMStatistics();
    }
    
    private void sendUMStatistics(){
    	MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The adapter is built on the first start and kept for the life of the screen. onResume
        // and onDestroy use it without a null check and rely on onStart having run first.
        if (playadapter == null)
            playadapter = new NotificationPlayAdapter(this);
        playadapter.show();
    }

    /**
     * FrgmentInit:fragment初始化
     */
    public void FrgmentInit() {
        tabBellFragment = new TabBellFragment();
        tabShapeFragment = new TabShapeFragment();
        tabHomePageFragment = new TabHomePageFragment();
        tabPersonFragment = new TabPersonFragment();
        tabSetFragment = new TabSetFragment();
    }

    /*
     * tab事件监听
     */
    private void initEvent() {
    }

    /*
     * 基础数据加载
     */
    private void initData() {
    }

    /**
     * 第一次按返回键的时间
     */
    long startTime = 0;

    /*
     * 点击返回两次退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Worked case: startTime starts at 0, so the first press is always more than 2000 ms
            // later; it shows the hint and records the time. A second press within 2000 ms of that
            // finishes the screen, while a later press shows the hint again.
            if (System.currentTimeMillis() - startTime > 2000) {
                Toast.makeText(getApplicationContext(), R.string.exit_app,
                        Toast.LENGTH_SHORT).show();
                startTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }

        // Returns false for every key, back included, so no key is reported as handled here.
        return false;
    }

    @Override
    protected void onPause() {
        BellListAdapter.stopOtherPlayers();
        super.onPause();
        MobclickAgent.onPageEnd("UM_IndexActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        playadapter.show();
        super.onResume();
        MobclickAgent.onPageStart("UM_IndexActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The notification is closed and its receiver unregistered only when the screen is
        // destroyed, not when it is paused.
        playadapter.close();
        playadapter.unregisterReceiver();
    }

}
