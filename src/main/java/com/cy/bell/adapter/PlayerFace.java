/*
 * Drives a list row's play control from the Json item stored in its view tag. It shows the item's
 * icon, and each click on the icon toggles the status and the button icon between play and pause.
 * When an IPlayer has been connected, the matching call goes to it. status is 0 before the first
 * click, 1 while playing and 2 while paused.
 */
package com.cy.bell.adapter;

import android.view.View;

import com.androidquery.AQuery;
import com.cy.bell.view.RoundStatus;
import com.cy.common.ICallBack;
import com.cy.common.Json;
import com.cy1.bell.R;

public class PlayerFace implements IPlayerFace {

	private RoundStatus roundStatus;
	private View _view;
	private Json _item;
	private AQuery query;
	private IPlayer _iplayer;
	private int status;
	private Integer _lastView;
	public PlayerFace(View view, ICallBack open, ICallBack close, Integer lastView) {
		_view = view;
		_item = (Json) view.getTag();
		_lastView = lastView;
		query = new AQuery(_view);
		initView();
	}

	private void initView() {
		query.id(R.id.list_image_playertitle).image(_item.getString("RingIcon100x100"));
		// AQuery finds playClick by name, so the method must stay public and keep that name.
		query.id(R.id.list_image_playertitle).clicked(this, "playClick");
	}

	@Override
	public void connectPlayer(IPlayer iplayer) {
		_iplayer = iplayer;
	}

	@Override
	public void setPercent(int percent, View playerFace) {

	}

	public void playClick() {
		switch (status) {
		// Both idle and paused lead to play, so a paused row resumes on the next tap.
		case 0:
		case 2:
			play();
			break;
		case 1:
			pause();
			break;
		}
	}

	private void play() {
		// The status changes even without a connected player, but the button icon only updates
		// when one is connected.
		status = 1;
		if (_iplayer != null) {
			query.id(R.id.index_btn_play).visibility(View.VISIBLE).image(R.drawable.index_icon_pause);
			_iplayer.play("");
		}
	}

	private void pause() {
		status = 2;
		query.id(R.id.index_btn_play).visibility(View.VISIBLE).image(R.drawable.index_icon_play);
		if (_iplayer != null)
			_iplayer.pause();
	}

}
