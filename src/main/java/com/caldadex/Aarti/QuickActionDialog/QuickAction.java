/*
 * Collects ActionItems and, on each show, builds a fresh PopupWindow below the anchor with one
 * TextView per item, in the order they were added. A tap reports the item's index and actionId to
 * the listener, then closes the popup unless the item is sticky.
 */
package com.caldadex.Aarti.QuickActionDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup by its anchor that lists its action items, side by side (orientation 0) or one under
 * the other (1), and hands a tapped item to the listener.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context mContext;
	/**
	 * 0 lays items side by side; any other value stacks them.
	 */
	private final int mOrientation;
	private final List<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;

	public QuickAction(Context context, int orientation) {
		mContext = context;
		mOrientation = orientation;
	}

	public void addActionItem(ActionItem item) {
		mItems.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		// Built anew on every call, so items added after a show appear only at the next show.
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(mOrientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// Focusable, so the popup takes key input such as Back while it is open.
		final PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With a background set and outside touches allowed, a touch outside the popup closes it.
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		window.setOutsideTouchable(true);
		int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mItems.size(); i++) {
			final ActionItem item = mItems.get(i);
			// Copied into final locals for the click listener; pos is the item's index among the
			// added items.
			final int pos = i;
			TextView view = new TextView(mContext);
			view.setText(item.title);
			view.setTextColor(Color.WHITE);
			view.setGravity(Gravity.CENTER);
			view.setPadding(padding, padding, padding, padding);
			// Puts the icon above the title.
			view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener hears the tap before the popup closes; with no listener set, a
					// tap still closes a non-sticky popup.
					if (mListener != null) {
						mListener.onItemClick(QuickAction.this, pos, item.actionId);
					}
					if (!item.sticky) {
						window.dismiss();
					}
				}
			});
			list.addView(view);
		}
		window.showAsDropDown(anchor);
	}
}
