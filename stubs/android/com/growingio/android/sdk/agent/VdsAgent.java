// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk), which no registry serves.
// It records nothing: the click, item and fragment hooks do nothing, and showDialog/showToast,
// which the code calls in place of show(), show what they are given.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.Toast;

public class VdsAgent {

	private VdsAgent() {
	}

	public static void showDialog(Dialog dialog) {
		dialog.show();
	}

	public static void showToast(Toast toast) {
		toast.show();
	}

	public static void onClick(Object listener, View view) {
	}

	public static void onClick(Object listener, DialogInterface dialog, int which) {
	}

	public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
	}

	public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
	}

	public static void onGroupClick(Object listener, ExpandableListView parent, View view, int groupPosition,
			long id) {
	}

	public static void onChildClick(Object listener, ExpandableListView parent, View view, int groupPosition,
			int childPosition, long id) {
	}

	public static void handleClickResult(Boolean result) {
	}

	public static void onNewIntent(Object activity, Intent intent) {
	}

	public static void onFragmentResume(Object fragment) {
	}

	public static void onFragmentPause(Object fragment) {
	}

	public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
	}

	public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
	}
}
