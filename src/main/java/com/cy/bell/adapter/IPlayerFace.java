package com.cy.bell.adapter;

import android.view.View;

/**
 * View side of a player: links to an IPlayer and shows percent progress on a target view.
 */
public interface IPlayerFace {
	public void connectPlayer(IPlayer aPlayer);
	/**
	 * 设置百分比
	 * @param percent
	 * @param target
	 */
	public void setPercent(int percent,View target);
}
