package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, which the Unity engine supplies when it builds the game.
 * Here it is a plain Activity so that the game's activity can start.
 */
public class UnityPlayerActivity extends Activity {
}
