package com.belnenix.autocleaner.AppLocker;

import lock.password.view.mode.PasswordMode;

/**
 * Ordinal lookup tables that map each {@link PasswordMode} to a fixed case index.
 */
public final class PasswordModeSwitchMap {
    /**
     * Entries stay 0 for any PasswordMode not listed, so a switch over these values falls to its
     * default case for modes added later.
     */
    public static final int[] passwordModeOrder = new int[PasswordMode.values().length];
    public static final int[] passwordModeClearFirstOrder;

    static {
        passwordModeOrder[PasswordMode.SETTING_PASSWORD.ordinal()] = 1;
        passwordModeOrder[PasswordMode.EDIT_PASSWORD.ordinal()] = 2;
        passwordModeOrder[PasswordMode.VERIFY_PASSWORD.ordinal()] = 3;
        passwordModeOrder[PasswordMode.CLEAR_PASSWORD.ordinal()] = 4;
        // Same modes as passwordModeOrder but with CLEAR_PASSWORD at index 1; the two tables must
        // each cover every mode the switches handle.
        passwordModeClearFirstOrder = new int[PasswordMode.values().length];
        passwordModeClearFirstOrder[PasswordMode.CLEAR_PASSWORD.ordinal()] = 1;
        passwordModeClearFirstOrder[PasswordMode.EDIT_PASSWORD.ordinal()] = 2;
        passwordModeClearFirstOrder[PasswordMode.SETTING_PASSWORD.ordinal()] = 3;
        passwordModeClearFirstOrder[PasswordMode.VERIFY_PASSWORD.ordinal()] = 4;
    }
}
