/*
 * Lists the Activity lifecycle and system callbacks a host passes on one for one. Most receive the
 * activity. onBackPressed, onNewIntent, onSaveInstanceState and onConfigurationChanged carry only
 * the system argument, so an implementation that needs the activity there must have kept it from
 * an earlier call.
 */
package com.oblelio.fusionsdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期转发给SDK的接口
 */
public interface IFusionActivitySDK {

	public void onCreate(Activity activity);

	public void onStart(Activity activity);

	public void onRestart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void onBackPressed();

	public void onNewIntent(Intent intent);

	public void onSaveInstanceState(Bundle outState);

	public void onConfigurationChanged(Configuration newConfig);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
