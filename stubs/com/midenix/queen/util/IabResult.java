// Stand-in for Google Play billing.
package com.midenix.queen.util;

public class IabResult {
	private final int response;

	public IabResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return response != 0;
	}
}
