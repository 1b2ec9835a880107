/*
 * Handles a tap in the add-account dialog: the tapped index picks the AccountType from the same
 * array the dialog's adapter shows, and RootAdapter.addAccount receives its type and authType.
 */
package com.jalmebex.ui.view;

import android.content.DialogInterface;

import com.jalmebex.cloud.AccountType;

class AccountTypeClickListener implements DialogInterface.OnClickListener {
    final RootAdapter owner;
    final AccountType[] accountTypes;

    AccountTypeClickListener(RootAdapter owner, AccountType[] accountTypes) {
        this.owner = owner;
        this.accountTypes = accountTypes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountType accountType = accountTypes[which];
        owner.addAccount(accountType.type, accountType.authType);
    }
}
