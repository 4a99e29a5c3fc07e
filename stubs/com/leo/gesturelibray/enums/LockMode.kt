// Replacement for the pattern-lock view library's LockMode (com.leo.gesturelibray, not served):
// what a CustomLockView does with the pattern drawn on it.
package com.leo.gesturelibray.enums

enum class LockMode {
    CLEAR_PASSWORD,
    EDIT_PASSWORD,
    SETTING_PASSWORD,
    VERIFY_PASSWORD
}
