package com.torderix.metro.wallet.entity;

import com.torderix.metro.wallet.api.entity.AccountResult;

/**
 * An account as WalletSpUtil reads it back from the stored JSON that saveAccounts wrote from AccountResult.Accounts.
 */
public class WalletUserAccount extends AccountResult.Accounts {
}
