/*
 * Stand-in for Google+ of Google Play services (not on Maven Central): the account's name.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
	public static final Account AccountApi = new Account();

	public static class Account {
		public String getAccountName(GoogleApiClient apiClient) {
			return apiClient.accountName;
		}
	}
}
