/*
 * Hosts fragments behind a TabHost. Each tab's TabHost content is an empty view, while switchTab
 * swaps the real fragments in containerId with one FragmentTransaction. lastTab records the
 * fragment currently shown. attached gates switching until the view is in a window, and
 * onAttachedToWindow then shows whatever tab is current. setup must run before addTab, because
 * addTab reads fragmentManager.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabHost whose tabs are fragments shown in a separate container. The fragment of a tab is created
 * the first time the tab is selected and detached, not destroyed, when another tab is selected.
 */
public class TabFragmentHost extends TabHost implements TabHost.OnTabChangeListener,
		TabHost.TabContentFactory {

	/**
	 * Tabs in the order added; switchTab searches this list by tag.
	 */
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private OnTabChangeListener tabChangeListener;
	/**
	 * Tab whose fragment is attached now, or null before the first switch.
	 */
	private TabInfo lastTab;
	/**
	 * True only between onAttachedToWindow and onDetachedFromWindow.
	 */
	private boolean attached;

	private static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public TabFragmentHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		// The host listens to itself through super, and the override below takes external
		// listeners instead, so callers cannot displace the switching logic.
		super.setOnTabChangedListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(this);
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		// A fragment left from a saved state is detached until its tab is selected.
		info.fragment = fragmentManager.findFragmentByTag(info.tag);
		// Only done while attached; a detached host shows fragments later from onAttachedToWindow.
		if (attached && info.fragment != null && !info.fragment.isDetached()) {
			fragmentManager.beginTransaction().detach(info.fragment).commit();
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	// The real content lives in containerId, so the TabHost's own content is an empty view.
	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener listener) {
		// Stored and called after the fragment switch in onTabChanged.
		tabChangeListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// executePendingTransactions makes the current tab's fragment present as soon as the view
		// is attached.
		FragmentTransaction ft = switchTab(getCurrentTabTag(), null);
		if (ft != null) {
			ft.commit();
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tab changes while not attached only notify the listener; the fragment catches up in
		// onAttachedToWindow.
		if (attached) {
			FragmentTransaction ft = switchTab(tabId, null);
			if (ft != null) {
				ft.commit();
			}
		}
		if (tabChangeListener != null) {
			tabChangeListener.onTabChanged(tabId);
		}
	}

	private FragmentTransaction switchTab(String tabId, FragmentTransaction ft) {
		TabInfo newTab = null;
		// No break, so with duplicate tags the last match wins.
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		// Returns the given transaction unchanged, possibly null, when the tag is unknown or
		// already shown; callers commit only a non-null result.
		if (newTab == null || lastTab == newTab) {
			return ft;
		}
		if (ft == null) {
			ft = fragmentManager.beginTransaction();
		}
		// Detach keeps the fragment and its state in the manager, so reselecting reattaches it
		// instead of building it again.
		if (lastTab != null && lastTab.fragment != null) {
			ft.detach(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			// Created from its class name and args the first time the tab is shown.
			newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		lastTab = newTab;
		return ft;
	}
}
