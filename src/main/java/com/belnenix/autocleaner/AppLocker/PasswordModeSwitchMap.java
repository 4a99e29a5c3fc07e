package com.belnenix.autocleaner.AppLocker;

import com.leo.gesturelibray.enums.LockMode;

/**
 * Ordinal lookup tables that map each {@link LockMode} to a fixed case index.
 */
public final class PasswordModeSwitchMap {
    /**
     * Entries stay 0 for any LockMode not listed, so a switch over these values falls to its
     * default case for modes added later.
     */
    public static final int[] passwordModeOrder = new int[LockMode.values().length];
    public static final int[] passwordModeClearFirstOrder;

    static {
        passwordModeOrder[LockMode.SETTING_PASSWORD.ordinal()] = 1;
        passwordModeOrder[LockMode.EDIT_PASSWORD.ordinal()] = 2;
        passwordModeOrder[LockMode.VERIFY_PASSWORD.ordinal()] = 3;
        passwordModeOrder[LockMode.CLEAR_PASSWORD.ordinal()] = 4;
        // Same modes as passwordModeOrder but with CLEAR_PASSWORD at index 1; the two tables must
        // each cover every mode the switches handle.
        passwordModeClearFirstOrder = new int[LockMode.values().length];
        passwordModeClearFirstOrder[LockMode.CLEAR_PASSWORD.ordinal()] = 1;
        passwordModeClearFirstOrder[LockMode.EDIT_PASSWORD.ordinal()] = 2;
        passwordModeClearFirstOrder[LockMode.SETTING_PASSWORD.ordinal()] = 3;
        passwordModeClearFirstOrder[LockMode.VERIFY_PASSWORD.ordinal()] = 4;
    }
}
