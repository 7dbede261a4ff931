package com.cy.common;

/**
 * Callback that receives a result or an error as Json.
 */
public interface ICallBack {
	/**
	 * WebClient calls this on the main looper; errors arrive as {"error": text}.
	 */
	public void result(Json json);
}
