/*
 * Declares playing a bell from a path and pausing it.
 */
package com.cy.bell.adapter;

public interface IPlayer {
	public void play(String path);
	public void pause();
}
