/*
 * Hosts a UnityPlayer as the whole activity content and forwards Android lifecycle, memory,
 * configuration, focus and input callbacks to it. onCreate builds the player, then gives the
 * plugin core singleton this activity, a new UnityBridge and the player before reporting the
 * creation. The start, resume, pause, stop and destroy callbacks are reported to the same
 * singleton after the player has been told. Unity's unload callback moves the task to the back,
 * and its quit callback kills the process.
 */
package com.appsflyer.plugin.unity.v1903;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import bridge.unity.UnityBridge;
import strings.StringDecoder;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, and requesting it afterwards
		// throws, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A non-root instance launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT logs, finishes and
		// returns before any player or plugin setup, so onDestroy later sees a null mUnityPlayer.
		if (!this.isTaskRoot()) {
			Intent intent = getIntent();

			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
				finish();
				return;
			}
		}

		// The command-line extra goes through the overridable hook and is written back under the
		// same key, so the intent holds the possibly modified value before the player is created.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, "")));
		getIntent().putExtra(StringDecoder.decode(new byte[]{}, ""), cmdLine);

		mUnityPlayer = new UnityPlayer(this, this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// The plugin core receives the activity, bridge and player first, and is then told of the
		// creation along with the saved state.
		AppsFlyerPluginCore.getInstance().init(this, new UnityBridge(), mUnityPlayer);
		AppsFlyerPluginCore.getInstance().onActivityCreated(this, savedInstanceState);
	}

	@Override
	public void onUnityPlayerUnloaded() {
		moveTaskToBack(true);
	}

	@Override
	public void onUnityPlayerQuitted() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent() calls return the new intent; the player is notified
		// only if onCreate got far enough to create it.
		setIntent(intent);
		if (mUnityPlayer != null) {
			mUnityPlayer.newIntent(intent);
		}
	}

	// Quit Unity

	@Override
	protected void onDestroy() {
		// destroy is tried first and quit only if destroy throws; any Exception, including one
		// from super.onDestroy or the plugin core, is swallowed.
		try {
			if (mUnityPlayer != null) {
				try {
					mUnityPlayer.destroy();
				} catch (Exception e) {
					try {
						mUnityPlayer.quit();
					} catch (Exception e2) {
					}
				}
			}
			super.onDestroy();
			AppsFlyerPluginCore.getInstance().onActivityDestroyed(this);
		} catch (Exception e) {
		}
	}

	// Pause Unity
	@Override
	protected void onPause() {
		// Pause and resume call super before the player and report to the plugin core last.
		super.onPause();
		if (mUnityPlayer != null) {
			mUnityPlayer.pause();
		}
		AppsFlyerPluginCore.getInstance().onActivityPaused(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppsFlyerPluginCore.getInstance().onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppsFlyerPluginCore.getInstance().onActivityStopped(this);
	}


	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
		}
		AppsFlyerPluginCore.getInstance().onActivityResumed(this);
	}

	// Low Memory Unity
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mUnityPlayer != null) {
			mUnityPlayer.lowMemory();
		}
	}

	// Trim Memory Unity
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded, as the same lowMemory signal onLowMemory
		// sends; other trim levels are ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			if (mUnityPlayer != null) {
				mUnityPlayer.lowMemory();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mUnityPlayer != null) {
			mUnityPlayer.configurationChanged(newConfig);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null) {
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
	}

	// Force event injection by overriding dispatchKeyEvent().
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE key events are injected here directly; other key events take the
		// normal dispatch and reach onKeyDown or onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key and motion events that reach the activity unhandled go to the player, and its
		// injectEvent result becomes the handled flag.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	// Override this in your custom UnityPlayerActivity to tweak the command line arguments passed to the Unity Android Player
	// UnityPlayerActivity calls this from 'onCreate'
	// @param cmdLine the current command line arguments, may be null
	// @return the modified command line string or null
	protected String updateUnityCommandLineArguments(String cmdLine) {
		// The default returns its argument unchanged, including null.
		return cmdLine;
	}
}
