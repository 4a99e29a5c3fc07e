/*
 * A single shared object that holds preference keys, screen tags, device brand names, settings-app
 * view id names and a few int values. Nearly every field is lateinit and is filled in the init
 * block, which Kotlin runs once, on the object's first access. Any read through AppConstants
 * therefore sees the assigned values. Several groups are assigned two or three times with the same
 * strings. Because each later write replaces the earlier one, a changed value takes effect only if
 * its last assignment is changed.
 */
package com.belnenix.autocleaner.util

object AppConstants {
    /**
     * Preference file name and keys; every one of these gets its final value in the init block
     * below.
     */
    lateinit var prefsName: String
    lateinit var showNotiKey: String
    lateinit var unitKey: String
    lateinit var boostLastTimeKey: String
    lateinit var lockLastTimeKey: String
    lateinit var junkCleanLastTimeKey: String
    lateinit var batteryLastTimeKey: String
    lateinit var cpuCoolerLastTimeKey: String

    lateinit var mainTag: String
    lateinit var boostTag: String
    lateinit var cleanTag: String
    lateinit var coolerTag: String
    /**
     * The assigned value ends in a space, and that space is part of any string comparison against
     * torchTag.
     */
    lateinit var torchTag: String
    lateinit var appManageTag: String
    lateinit var appDiaryTag: String
    lateinit var videoDownloadTag: String
    lateinit var similarPhotoTag: String
    lateinit var notificationCleanTag: String

    private val lockKey = "lock"
    private val virusLastTimeKey = "virus_last_time"
    private val downloadKey = "dl"
    private val clipboardPrivacyKey = "clipboard_privacy"

    /**
     * All brand values are assigned in lowercase.
     */
    lateinit var samsungBrand: String
    lateinit var lgBrand: String
    lateinit var htcBrand: String
    lateinit var oppoBrand: String
    lateinit var vivoBrand: String
    lateinit var xiaomiBrand: String
    lateinit var huaweiBrand: String
    lateinit var motorolaBrand: String

    /**
     * Start null and are never set in this object.
     */
    var savedKey: String? = null
    var savedValue: String? = null
    /**
     * Set to 77 and 79 in init; checkedMode and uncheckedMode return these fields, so changing
     * them also changes the junk checkbox modes.
     */
    var firstRequestCode: Int = 0
    var secondRequestCode: Int = 0
    private val thirdRequestCode: Int = 78
    /**
     * Set in init to 1073741824, which is 1024 × 1024 × 1024 and still fits below Int.MAX_VALUE
     * (2147483647).
     */
    var oneGigabyte: Int= 0
    /**
     * Counters start at zero; nothing in this object changes them.
     */
    var scanCount: Int = 0
    var badgeCount: Int=0
    var pendingCount: Int=0
    var retryCount: Int=0

    /**
     * Full resource id names in Android's package:id/name form.
     */
    lateinit var leftButtonId: String
    lateinit var rightButtonId: String
    lateinit var button1Id: String
    lateinit var button2NegativeId: String
    lateinit var button1NegativeId: String

    private val oneMegabyte: Int = 1024 * 1024

    lateinit var appLockTag: String
    lateinit var havePasswordTag: String
    lateinit var appLockLogoTag: String

    lateinit var passKeyMap: String
    lateinit var intentSecondActivityKeyMap: String

    /**
     * Set to 1 in init.
     */
    var defaultMode: Int = 0
    /**
     * Starts false; init does not change it.
     */
    var debugEnabled: Boolean = false

    // A junk section's checkbox state (JunkHeader.mode).
    fun checkedMode(): Int = firstRequestCode
    /**
     * Returns secondRequestCode, which is 79 after init, while checkedMode returns 77.
     */
    fun uncheckedMode(): Int = secondRequestCode

    lateinit var clipboardOpenKey: String
    lateinit var clipboardNotifyKey: String
    lateinit var chargeMonitorKey: String
    lateinit var boostReminderKey: String
    lateinit var notifyJunkKey: String
    lateinit var notifyBoostKey: String
    lateinit var notifyCpuKey: String
    lateinit var notifyBatteryKey: String
    lateinit var notifyUninstallKey: String
    lateinit var notifyPhotosKey: String

    /**
     * The last write to each field decides its value, so the repeated blocks below must stay
     * consistent with this one.
     */
    init {
        prefsName = "sharedPreferences"
        showNotiKey = "show_noti"
        unitKey = "unit"
        boostLastTimeKey = "boost_last_time"
        lockLastTimeKey = "lock_last_time"
        junkCleanLastTimeKey = "junk_clean_last_time"
        batteryLastTimeKey = "battery_last_time"
        cpuCoolerLastTimeKey = "cpucooler_last_time"

        mainTag = "tag_main"
        boostTag = "tag_boost"
        cleanTag = "tag_clean"
        coolerTag = "tag_cooler"
        torchTag = "tag_torch "
        appManageTag = "tag_appmanage"
        appDiaryTag = "tag_appdiary"
        videoDownloadTag = "tag_videodownload"
        similarPhotoTag = "tag_similar_photo"
        notificationCleanTag = "tag_notification_clean"

        samsungBrand = "samsung"
        lgBrand = "lg"
        htcBrand = "htc"
        oppoBrand = "oppo"
        vivoBrand = "vivo"
        xiaomiBrand = "xiaomi"
        huaweiBrand = "huawei"
        motorolaBrand = "motorola"

        // 77 and 79 become the checked and unchecked modes through checkedMode and uncheckedMode.
        firstRequestCode = 77
        secondRequestCode = 79
        oneGigabyte = 1073741824
        prefsName = "sharedPreferences"
        showNotiKey = "show_noti"
        unitKey = "unit"
        boostLastTimeKey = "boost_last_time"
        lockLastTimeKey = "lock_last_time"
        junkCleanLastTimeKey = "junk_clean_last_time"
        batteryLastTimeKey = "battery_last_time"
        cpuCoolerLastTimeKey = "cpucooler_last_time"

        mainTag = "tag_main"
        boostTag = "tag_boost"
        cleanTag = "tag_clean"
        coolerTag = "tag_cooler"
        torchTag = "tag_torch "
        appManageTag = "tag_appmanage"
        appDiaryTag = "tag_appdiary"
        videoDownloadTag = "tag_videodownload"
        similarPhotoTag = "tag_similar_photo"
        notificationCleanTag = "tag_notification_clean"

        // Settings-app view ids, given as full package:id/name strings.
        leftButtonId = "com.android.settings:id/left_button"
        rightButtonId = "com.android.settings:id/right_button"

        button1Id = "android:id/button1"
        button2NegativeId = "com.android.settings:id/button2_negative"
        button1NegativeId = "com.android.settings:id/button1_negative"

        /******************** 预设参数 */
        defaultMode = 1

        // Tags begin with a capital T, unlike the lowercase screen tags above.
        appLockTag = "Tag_applock"
        havePasswordTag = "Tag_havepassword"
        appLockLogoTag = "Tag_applock_logo"

        // Stored exactly as written, in upper case with underscores.
        passKeyMap = "PASS_KEY_MAP"
        intentSecondActivityKeyMap = "INTENT_SECONDACTIVITY_KEY_MAP"

        // Same values as the earlier block; this later write is the one that remains.
        firstRequestCode = 77
        secondRequestCode = 79
        oneGigabyte = 1073741824

        // Third assignment of the preference keys and tags, again with identical values.
        prefsName = "sharedPreferences"
        showNotiKey = "show_noti"
        unitKey = "unit"
        boostLastTimeKey = "boost_last_time"
        lockLastTimeKey = "lock_last_time"
        junkCleanLastTimeKey = "junk_clean_last_time"
        batteryLastTimeKey = "battery_last_time"
        cpuCoolerLastTimeKey = "cpucooler_last_time"

        mainTag = "tag_main"
        boostTag = "tag_boost"
        cleanTag = "tag_clean"
        coolerTag = "tag_cooler"
        torchTag = "tag_torch "
        appManageTag = "tag_appmanage"
        appDiaryTag = "tag_appdiary"
        videoDownloadTag = "tag_videodownload"
        similarPhotoTag = "tag_similar_photo"
        notificationCleanTag = "tag_notification_clean"

        leftButtonId = "com.android.settings:id/left_button"
        rightButtonId = "com.android.settings:id/right_button"

        button1Id = "android:id/button1"
        button2NegativeId = "com.android.settings:id/button2_negative"
        button1NegativeId = "com.android.settings:id/button1_negative"

        defaultMode = 1

        // Notification Switch
        clipboardOpenKey = "clipboard_open"
        // Notification switch keys mix lower, capitalised and upper case; any lookup must use the
        // exact spelling.
        clipboardNotifyKey = "clipboard_notify"
        chargeMonitorKey = "Charge_Monitor"
        boostReminderKey = "Boost_Reminder"
        notifyJunkKey = "NOTIFY_JUNK"
        notifyBoostKey = "NOTIFY_BOOST"
        notifyCpuKey = "NOTIFY_CPU"
        notifyBatteryKey = "NOTIFY_BATTERY"
        notifyUninstallKey = "NOTIFY_UNINSTALL"
        notifyPhotosKey = "NOTIFY_PHOTOS"

    }
}
