/*
 * Stand-in for Google Play services' API client (not on Maven Central). It is the connection to a
 * local stand-in account: who is signed in, and the scores and achievements sent, kept in memory.
 */
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
	/** The signed-in account, null while signed out. */
	public String accountName;
	public final Map<String, Long> leaderboardScores = new HashMap<String, Long>();
	public final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	public final Set<String> unlockedAchievements = new HashSet<String>();

	public boolean isConnected() {
		return accountName != null;
	}
}
