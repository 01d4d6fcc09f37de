package game.unity.plugin;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: tells the plugin whether the game is in the foreground and keeps the push
 * registration id for the game's scripts.
 */
public class PluginActivity extends UnityPlayerActivity
{
	/**
	 * Static, so every instance shares one flag and code outside the activity reads it.
	 */
	public static boolean gameActive = false;
	public static String regId = "";

	public static void setId(String regId)
	{
		PluginActivity.regId = regId;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		gameActive = true;
	}

	@Override
	protected void onPause()
	{
		// Cleared before the superclass pauses, so the flag is already false while pausing runs.
		gameActive = false;
		super.onPause();
	}
}
