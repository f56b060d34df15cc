/*
 * Plain holder whose fields QuickAction reads when it builds its popup.
 */
package com.caldadex.Aarti.QuickActionDialog;

import android.graphics.drawable.Drawable;

/**
 * One choice of a QuickAction: its id for the listener, its title and its icon. A sticky item
 * leaves the popup open when tapped.
 */
public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;
	/**
	 * False unless set, so items close the popup by default.
	 */
	boolean sticky;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
