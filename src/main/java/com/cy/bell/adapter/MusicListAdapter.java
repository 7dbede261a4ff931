/*
 * Shows a list of audio files, one row per file, with a display name taken from the file name and
 * the file's absolute path. Rows are freshly inflated on each getView call, except that the last
 * tapped row's view is kept and handed back for its position. Tapping a row starts a loading
 * animation on it and, 2.5 seconds later, shows an "uploaded" toast through a lazily created
 * Handler. selectedPosition and selectedView link the click listener to getView.
 */
package com.cy.bell.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.cy.common.St;
import com.cy1.bell.R;

import java.io.File;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

	private List<File> _list;
	private Context _context;
	/**
	 * Starts at 0 and selectedView starts null, so row 0 is inflated normally until something is
	 * tapped.
	 */
	private int selectedPosition;
	private View selectedView;
	private Handler handler;
	AnimationDrawable animation;
	AQuery aquery;
	LayoutInflater _inflater;

	public MusicListAdapter(Context context, List<File> list) {
		_context = context;
		_list = list;
		_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the File's hash, so they follow the file rather than the row index.
		return _list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Returning the stored tapped view keeps its running animation when the list redraws;
		// convertView is ignored, so every other row is rebuilt.
		if ((position == selectedPosition) && (selectedView != null)) {
			view = selectedView;
		} else {
			view = _inflater.inflate(R.layout.layout_musiclist_item, null);
			aquery = new AQuery(view);
			File tempfile = _list.get(position);
			// The display name is first matched against text ending in ".mp3".
			String str = St.GetFirstMatch(tempfile.getName(),
					"([\\s\\S]*?).mp3");
			// The second pattern looks for text ahead of a bracketed segment; only a non-empty
			// match replaces the name, so names without brackets keep the first result.
			String cleadName = St.GetFirstMatch(str, "([\\s\\S]*?)\\[[\\s\\S]*?\\]");
			if(cleadName.length()>0)
				str=cleadName;
			aquery.id(R.id.musiclist_set_name).text(str);
			aquery.id(R.id.musiclist_set_path).text(tempfile.getAbsolutePath());
			// The position is stored as the tag so the click listener can read it back with
			// Integer.valueOf.
			view.setTag(position);
			view.setOnClickListener(myClickListener);
			return view;
		}
		return view;
	}

	public View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (handler == null) {
				// Created on the first click, so it binds to the UI thread's looper, where onClick
				// runs.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						loopCheck();
					}
				};
			}
			ImageView loadingImage = (ImageView) new AQuery(
					v).id(R.id.musiclist_set_loading).getView();
			loadingImage
					.setBackgroundResource(R.anim.music_upload);
			animation = (AnimationDrawable) loadingImage
					.getBackground();
			// Stopping before starting restarts the frame animation from its first frame on
			// repeated taps.
			animation.stop();
			animation.start();
			// Each tap queues its own delayed message, so three quick taps give three toasts.
			handler.sendEmptyMessageDelayed(0, 2500);
			selectedPosition = Integer.valueOf(v.getTag().toString());
			selectedView = v;
		}
	};

	private void loopCheck() {
		St.showToast(_context, _context.getString(R.string.music_list_set_uploaded));
	}

}
