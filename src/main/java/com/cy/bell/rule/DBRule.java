/*
 * Keeps two local tables, downbell and collectbell, of ring records keyed by RingId, through the
 * Db helper. The status setters delete when yes is false, and insert only when the id is absent,
 * so repeated calls leave at most one row per id. The list getters return every row, highest
 * RingId first.
 */
package com.cy.bell.rule;

import com.cy.common.Db;
import com.cy.common.Json;

public class DBRule {
	public static boolean downed(int RingId) {
		return contentRing("downbell", RingId);
	}

	public static boolean collected(int RingId) {
		return contentRing("collectbell", RingId);
	}

	public static void setCollectStatus(int RingId, String RingName, String RingIcon100x100, int RingTime,
			boolean yes) {
		// Deleting an id that is not stored changes nothing.
		if (yes == false) {
			Db.execSQL("delete from collectbell where RingId=" + RingId);
		} else if (!contentRing("collectbell", RingId)) {
			Db.execSQL("insert into collectbell (RingId,RingName,RingIcon100x100,RingTime) values (?,?,?,?)",
					new Object[] { RingId, RingName, RingIcon100x100, RingTime });
		}
	}

	public static void setDownStatus(int RingId, String RingName, String RingIcon100x100, int RingTime,
			boolean yes) {
		if (yes == false) {
			Db.execSQL("delete from downbell where RingId=" + RingId);
		} else if (!contentRing("downbell", RingId)) {
			Db.execSQL("insert into downbell (RingId,RingName,RingIcon100x100,RingTime) values (?,?,?,?)",
					new Object[] { RingId, RingName, RingIcon100x100, RingTime });
		}
	}

	/**
	 * dbname is a table name. The result is true when at least one row has that RingId.
	 */
	private static boolean contentRing(String dbname, int RingId) {
		String sql = "select RingId from " + dbname + " where RingId=" + RingId;
		return Db.query(sql).length > 0;
	}

	public static Json[] getDownList() {
		// Rows are ordered by RingId, not by when they were added.
		String sql = "select RingId,RingName,RingIcon100x100,RingTime from downbell order by RingId desc";
		return Db.query(sql);
	}

	public static Json[] getCollectList() {
		String sql = "select RingId,RingName,RingIcon100x100,RingTime from collectbell order by RingId desc";
		return Db.query(sql);
	}
}
