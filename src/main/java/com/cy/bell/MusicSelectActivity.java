/*
 * Lists the .mp3 files found under external storage. onCreate shows a spinner dialog, sets up a
 * handler and then starts LoadThread, which searches off the UI thread, builds a MusicListAdapter
 * and posts a message. The handler closes the spinner, then either shows a toast when nothing was
 * found or attaches the adapter to the list. Pull-to-load and pull-to-refresh are turned off on
 * that list.
 */
package com.cy.bell;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.cy.bell.adapter.MusicListAdapter;
import com.cy.bell.view.XListView;
import com.cy.common.FileLoopSearch;
import com.cy.common.St;
import com.cy1.bell.R;

import java.io.File;
import java.util.List;

public class MusicSelectActivity extends Activity {

    private XListView listView;
    private Context context;
    private AQuery aq;
    /**
     * Each screen's own, so a scan answers the screen that started it.
     */
    private Handler handler;
    private ProgressDialog loading;
    private BaseAdapter mAdapter;
    FileLoopSearch searcher;
    File file;
    List<File> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_music_select);
        this.aq=new AQuery(this.findViewById(R.id.music_select_main));
        context=this;
        this.loading = new ProgressDialog(context);
        this.loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.loading.setMessage(context.getText(R.string.music_list_set_loading));
        this.loading.show();
        // The handler is created before init() starts the thread, because LoadThread posts to it
        // as soon as the search ends.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MusicSelectActivity.this.loading.dismiss();
                if(files.size()==0){
                    St.showToast(context,context.getString(R.string.music_list_set_alert));
                }else{
                    listView.setAdapter(mAdapter);
                }
            }
        };

        init();
    }

    private void init(){
        // AQuery calls the public method by name, so clickTitleBack must keep that name and its
        // View parameter.
        aq.id(R.id.list_title_back).clicked(this, "clickTitleBack");
        listView=(XListView)this.findViewById(R.id.country_lvcountry);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        searcher = new FileLoopSearch(".mp3",6);
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        new LoadThread().start();
    }

    public void clickTitleBack(View view){
        this.finish();
    }

    public class LoadThread extends Thread{

        @Override
        public void run() {
            // Runs on the worker thread. files and mAdapter are written here and read in
            // handleMessage only after the message arrives.
            files = searcher.getFile(file);
            mAdapter = new MusicListAdapter(context,files);
            handler.sendMessage(new Message());
        }
    }
}
