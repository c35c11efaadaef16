// Stand-in for Play Games' GamesClient (the games service is not rebuilt here): it keeps the
// scores and achievements it was sent, and its screens are plain intents.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient {
	/** The account on this device: null signs in nobody; the start sets it with -Dgames.player=NAME. */
	public static String devicePlayer = System.getProperty("games.player");

	public final Map<String, Long> scores = new HashMap<String, Long>();
	public final Set<String> unlocked = new HashSet<String>();
	public final Set<String> revealed = new HashSet<String>();
	Player player;

	public boolean connect() {
		player = devicePlayer == null ? null : new Player(devicePlayer);
		return player != null;
	}

	public void disconnect() {
		player = null;
	}

	public Player getCurrentPlayer() {
		return player;
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}

	public void submitScore(String leaderboardId, long score) {
		scores.put(leaderboardId, score);
	}

	public void unlockAchievement(String id) {
		unlocked.add(id);
	}

	public void revealAchievement(String id) {
		revealed.add(id);
	}
}
