/*
 * Bare activity that passes the action-bar home layout and its class name to the base onCreate,
 * with no logic of its own.
 */
package com.drarorio.activities;

import android.os.Bundle;

import com.welrevo.activities.BaseFragmentActivity;
import com.drarorio.R;

public class NoConnectionActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.abs__action_bar_home, "NoConnectionActivity");
	}

}
