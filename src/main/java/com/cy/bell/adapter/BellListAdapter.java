/*
 * Shows a list of bells from Json rows and plays the one the user taps. Tapping a row inflates an
 * expanded row in its place, looks up the bell's URL through AjaxDao and plays it with a Player,
 * while NotificationPlayAdapter mirrors the play state. The expanded row's buttons pause or resume
 * playback, download the bell and set it as ringtone, notification or alarm, toggle it as a
 * favourite in DBRule, and share it. A static field holds the adapter that last selected a row, so
 * a new selection or a new adapter stops what another list was playing.
 */
package com.cy.bell.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.cy.bell.garvagecleanup.MyUMShare;
import com.cy.bell.rule.AjaxDao;
import com.cy.bell.rule.DBRule;
import com.cy.bell.view.RoundStatus;
import com.cy.bell.view.SelectBellDialog;
import com.cy.common.BellSet;
import com.cy.common.ICallBack;
import com.cy.common.Json;
import com.cy.common.St;
import com.cy.common.WebClient;
import com.cy1.bell.R;

public class BellListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    public Json[] data;
    private Activity mContext;
    /**
     * Index of the expanded row, or -1 when no row is expanded; getCurrentJson and
     * setPlayFaceStatus test it before reading data.
     */
    private int selectedPosition = -1;// 选中的位置
    private View selectedView;
    private String playingPath;
    /**
     * Created on the first selection and reused for later ones; each selection points it at the
     * new row's status view.
     */
    private Player player;
    private boolean _isPlaying;
    private RoundStatus roundStatus;
    /**
     * The adapter whose row was selected most recently, shared by all instances. It stays set
     * after stop(), so stopOtherPlayers can call stop on it again.
     */
    private static BellListAdapter currentBellList;
    AQuery aq;
    SelectBellDialog dialog;

    public BellListAdapter(Activity context, Json[] _data) {
        // Any bell still playing from a previous list is stopped as soon as a new list is built.
        stopOtherPlayers();
        this.mContext = context;
        this.data = _data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public Json getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return data[position].getInt("RingId");
    }

    public void setNewData(Json[] _data) {
        this.data = _data;
    }

    public View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setSelectedView(Integer.valueOf(view.getTag().toString()));
            BellListAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Rows are inflated anew on each call and convertView is ignored. The one exception is the
        // selected position, which returns the expanded view made in setSelectedView, so scrolling
        // keeps its player state.
        if (position == this.selectedPosition && this.selectedView != null) { // 最后一个选中的view
            view = this.selectedView;
        } else {
            view = this.mInflater.inflate(R.layout.layout_listitem, null);
            // The tag holds the position so that myClickListener knows which row was tapped.
            view.setTag(position);
            view.setOnClickListener(this.myClickListener);
            Json r = this.data[position];
            AQuery temp = new AQuery(view);
            temp.id(R.id.item_ring_name_tv).text(r.getString("RingName"));
            temp.id(R.id.item_ring_time_tv)
                    .text(St.replaceSourceString(
                            mContext.getResources().getString(R.string.bell_list_item_second),
                            1,
                            "" + r.getInt("RingTime")));
            // Shows RingId less 1000000; for example, RingId 1000123 shows 123.
            temp.id(R.id.item_collent_llt).text("" + (r.getInt("RingId") - 1000000));
            temp.id(R.id.list_image_playertitle).image(r.getString("RingIcon100x100"));
        }
        return view;
    }

    private void setSelectedView(int position) {
        // When this adapter is the current one, stopping first also runs stop() on it, which
        // clears the old selection before the new one is set below.
        stopOtherPlayers();
        currentBellList = this;
        Json r = this.data[position];
        this.selectedPosition = position;
        this.selectedView = this.mInflater.inflate(
                R.layout.layout_listitem_select, null);
        this.selectedView.setTag(position);
        aq = new AQuery(selectedView);
        // Below Honeycomb (API 11) the percent ring is hidden. SDK holds the version as a string,
        // so it is parsed first.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
            aq.id(R.id.list_image_player_percent).gone();
        }
        int ringid = r.getInt("RingId");
        // AQuery finds these handlers by name through reflection, so all four must stay public,
        // keep their names and take a View.
        aq.id(R.id.list_image_playertitle).image(r.getString("RingIcon100x100")).clicked(this, "playButtonClicked");
        aq.id(R.id.list_item_button_set).tag(position).clicked(this, "setClicked");/*设为铃声操作*/
        // The position tag is what collectClicked reads back to find the row.
        aq.id(R.id.list_item_button_collect).tag(position).clicked(this, "collectClicked");/*收藏操作*/
        aq.id(R.id.list_item_button_share).tag(position).clicked(this, "shareClicked");/*分享*/
        roundStatus = (RoundStatus) selectedView.findViewById(R.id.list_image_player_percent);
        if (this.player == null) {
            this.player = new Player();
        }
        this.player.setStatusBar(roundStatus);
        loadStatus(ringid);
        startPlay(ringid);
    }

    private void loadStatus(int ringid) {
        /*download buttion status*/
        TextView button = (TextView) aq.id(R.id.list_item_button_set).getView();
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without that the icon would not be drawn.
        Drawable d = this.mContext.getResources().getDrawable(
                DBRule.downed(ringid) ? R.drawable.index_icon_volume_press
                        : R.drawable.index_icon_volume);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        button.setCompoundDrawables(null, d, null, null);

        /*collect button status*/
        TextView button2 = (TextView) aq.id(R.id.list_item_button_collect).getView();
        Drawable d2 = this.selectedView
                .getResources()
                .getDrawable(
                        DBRule.collected(ringid) ? R.drawable.index_icon_star_press
                                : R.drawable.index_icon_star);
        d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
        button2.setCompoundDrawables(null, d2, null, null);
    }

    private void startPlay(int ringid) {
        // The loading animation stays until bufferEnd or the failure callback hides it.
        aq.id(R.id.list_image_loading).visible().animate(R.anim.loading);
        AjaxDao.getBellUrl(ringid, new ICallBack() {
            @Override
            public void result(Json json) {
                String path = json.getString("DownloadPath");
                // A path containing .m4r is used as it is; any other path is decoded with
                // St.doubleDecodeBase64. The result is kept in playingPath for download and share.
                if (path.indexOf(".m4r") > -1) {
                    playingPath = path;
                } else {
                    playingPath = St.doubleDecodeBase64(path);
                }
                // playFinish resets the play icon when playback ends. bufferEnd hides the loader
                // and shows the pause icon once buffering is done.
                player.PlayPath(playingPath, playFinish, bufferEnd);
            }
        }, new ICallBack() {
            @Override
            public void result(Json json) {
                aq.id(R.id.list_image_loading).gone().getImageView().clearAnimation();
                Toast.makeText(mContext, R.string.no_connect_alert, Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    public void stop() {
        if (this.player != null) {
            this.player.stop();
        }
        // Clearing the selection makes the next getView draw the plain row again; the notification
        // is stopped as well.
        this.selectedView = null;
        this.selectedPosition = -1;
        notifyDataSetChanged();
        NotificationPlayAdapter.stop();
    }

    public void playButtonClicked(View view) {
        // _isPlaying changes only in setPlayFaceStatus, so this toggle follows the icon state
        // rather than asking the Player.
        if (_isPlaying) {
            player.pause();
        } else {
            player.playFromPause();
        }
        setPlayFaceStatus(!_isPlaying);
    }

    public void setClicked(View view) {
        // The Runnable is handed to SelectBellDialog. The call, message and clock choices are read
        // from the dialog only when the download answers, not when the Runnable starts.
        dialog = new SelectBellDialog(mContext, new Runnable() {
            @Override
            public void run() {
                String toDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bellmanager/";
                // The file is saved under bellmanager on external storage, e.g. RingId 1000123
                // becomes bell_1000123.m4r. The row comes from selectedPosition when the dialog
                // confirms and is kept for the download's answer.
                final Json r = data[selectedPosition];
                String saveName = "bell_" + r.getString("RingId") + ".m4r";
                Toast.makeText(mContext, mContext.getString(R.string.dialog_bell_downalert_message), Toast.LENGTH_LONG).show();
                // Downloads from playingPath, the address of the bell last started by startPlay.
                WebClient.downLoad(playingPath, toDir, saveName, new ICallBack() {
                    @Override
                    public void result(Json json) {
                        String fullPath = json.getString("fullpath");
                        // A single toast covers a failure in any of the three settings, and the
                        // download is still recorded below.
                        try {
                            if (dialog.isCallSelect()) {
                                BellSet.setRingtone(fullPath, mContext, mContext.getResources().getString(R.string.bell_list_item_call_setsuccess_msg));
                            }
                            if (dialog.isMessageSelect()) {
                                BellSet.setNotification(fullPath, mContext, mContext.getResources().getString(R.string.bell_list_item_message_setsuccess_msg));
                            }
                            if (dialog.isClockSelect()) {
                                BellSet.setAlarm(fullPath, mContext, mContext.getResources().getString(R.string.bell_list_item_clock_setsuccess_msg));
                            }
                        } catch (Exception e) {
                            St.showToast(mContext, mContext.getString(R.string.bell_list_item_set_thost));
                        }
                        int ringid = r.getInt("RingId");
                        // The bell is marked as downloaded whether or not the settings succeeded.
                        DBRule.setDownStatus(ringid, r.getString("RingName"), r.getString("RingIcon100x100"), r.getInt("RingTime"), true);
                        // The buttons show this ring only while its row is still the selected one.
                        if (r == getCurrentJson())
                            loadStatus(ringid);
                        notifyDataSetChanged();
                    }
                }, new ICallBack() {
                    @Override
                    public void result(Json json) {
                    }
                });
            }
        });
        dialog.show();
    }

    public void collectClicked(View view) {
        // Uses the position tag set in setSelectedView and flips the stored status; for example, a
        // collected bell becomes uncollected and gets the matching toast.
        Json r = this.data[Integer.valueOf(view.getTag().toString())];
        int ringid = r.getInt("RingId");
        boolean toStatus = !DBRule.collected(ringid);
        DBRule.setCollectStatus(ringid, r.getString("RingName"), r.getString("RingIcon100x100"), r.getInt("RingTime"), toStatus);
        St.showToast(mContext, mContext.getResources().getString(
                toStatus ? R.string.bell_list_item_collect_msg
                        : R.string.bell_list_item_uncollect_msg));
        loadStatus(ringid);
        notifyDataSetChanged();
    }

    public void shareClicked(View view) {
        final Json r = getCurrentJson();
        if (playingPath == null || !playingPath.startsWith("http://")) {
            AjaxDao.getBellUrl(r.getInt("RingId"), new ICallBack() {
                @Override
                public void result(Json json) {
                    // The row is read again when the answer comes, so the share uses whichever row
                    // is selected at that moment.
                    Json r = getCurrentJson();
                    new MyUMShare(mContext).shareMusic(r.getString("RingName"), St.doubleDecodeBase64(json.getString("DownloadPath")), r.getString("RingIcon100x100"));
                }
            }, new ICallBack() {
                @Override
                public void result(Json json) {
                }
            }, true);
        } else {
            new MyUMShare(mContext).shareMusic(r.getString("RingName"), this.playingPath, r.getString("RingIcon100x100"));
        }
    }

    public int getCurrentRingid() {
        return this.getCurrentJson().getInt("RingId");
    }

    public Json getCurrentJson() {
        // With no selection an empty Json is returned instead of null.
        return this.selectedPosition > -1 ? data[this.selectedPosition]
                : new Json();
    }

    private Runnable playFinish = new Runnable() {
        public void run() {
            setPlayFaceStatus(false);
        }
    };

    private Runnable bufferEnd = new Runnable() {
        public void run() {
            aq.id(R.id.list_image_loading).gone().getImageView()
                    .clearAnimation();
            setPlayFaceStatus(true);
        }
    };

    public void setPlayFaceStatus(boolean isPlaying) {
        // Out-of-range positions, including the -1 left by stop(), return early, so a late
        // playFinish or bufferEnd changes nothing.
        if (this.selectedPosition < 0
                || this.selectedPosition > this.data.length - 1) {
            return;
        }
        this._isPlaying = isPlaying;
        if (isPlaying) {
            NotificationPlayAdapter.play(this.data[this.selectedPosition]);
        } else {
            NotificationPlayAdapter.pause();
        }
        aq.id(R.id.list_image_playerstatus).image(
                isPlaying ? R.drawable.index_icon_pause
                        : R.drawable.index_icon_play);
    }

    public static void stopOtherPlayers() {
        // Does nothing until some list has selected a row.
        if (currentBellList != null)
            currentBellList.stop();
    }

    public static void notificationClicked() {
        int currentRingid = NotificationPlayAdapter.getCurrrentRingid();
        // Acts only when the current list's selected ring is the one the notification shows.
        if(currentBellList == null || (currentBellList!=null && currentBellList.getCurrentRingid() != currentRingid))return;

        // The play state comes from the notification: playing pauses both the player and the
        // notification, and paused resumes both. The list's icon then copies the notification's
        // new state.
        if (NotificationPlayAdapter.getPlayStatus()) {
            currentBellList.player.pause();
            NotificationPlayAdapter.pause();
        } else {
            currentBellList.player.playFromPause();
            NotificationPlayAdapter.play(currentBellList.getCurrentJson());
        }
        currentBellList.setPlayFaceStatus(NotificationPlayAdapter.getPlayStatus());
    }
}
