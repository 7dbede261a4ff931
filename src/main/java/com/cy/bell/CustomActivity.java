/*
 * Shows a screen with a back button that closes it and an add button that opens
 * MusicSelectActivity. The two views are found in init() after the layout is set, and their click
 * listeners are attached only after that.
 */
package com.cy.bell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cy1.bell.R;

public class CustomActivity extends Activity {
    ImageButton backBtn;
    ImageView addBtn;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom);
        context = getBaseContext();
        // init() has to run after setContentView and before the listeners below, because both
        // fields stay null until findViewById fills them.
        init();
       // 返回
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 添加铃声
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(context,MusicSelectActivity.class));
            }
        });
    }
    // 初始化元素
    public void init(){
        backBtn=(ImageButton)findViewById(R.id.custom_title_back);
        addBtn=(ImageView)findViewById(R.id.add_bell_Btn);
    }
}
