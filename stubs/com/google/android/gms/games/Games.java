/*
 * Stand-in for Google Play Games services (not on Maven Central). Scores and achievement steps
 * are kept in memory on the client; the two screens are opened by their intent actions.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	public static class LeaderboardsApi {
		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			// Keeps the last score; Play Games keeps the best.
			apiClient.leaderboardScores.put(leaderboardId, score);
		}

		public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
			return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}

	public static class AchievementsApi {
		public void unlock(GoogleApiClient apiClient, String id) {
			apiClient.unlockedAchievements.add(id);
		}

		public void setSteps(GoogleApiClient apiClient, String id, int numSteps) {
			apiClient.achievementSteps.put(id, numSteps);
		}

		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent(ACTION_VIEW_ACHIEVEMENTS);
		}
	}
}
