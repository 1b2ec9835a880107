package com.jalmebex.cloud;

/**
 * A kind of account that can be added: authType 0 needs no sign-in.
 */
public class AccountType {
	public final CloudType type;
	public final int authType;
	public final int titleRes;
	public final int summaryRes;
	public final int iconRes;

	AccountType(CloudType type, int authType, int titleRes, int summaryRes, int iconRes) {
		this.type = type;
		this.authType = authType;
		this.titleRes = titleRes;
		this.summaryRes = summaryRes;
		this.iconRes = iconRes;
	}
}
