package com.belnenix.autocleaner.Dialogs;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.belnenix.autocleaner.BaseActivity;
import com.belnenix.autocleaner.R;

/**
 * The charging dialog, a screen in a dialog's frame: opened by PowerConnectReceiver when power is
 * connected; its BatteryReceiver fills it from the battery broadcasts and keeps the session state
 * here (the level and time at the first broadcast, the time full was first seen).
 */
public class PowerConnect_Dialog extends BaseActivity {

    /**
     * This stays true until BatteryReceiver takes the first broadcast and records startLevel and
     * startTime.
     */
    private boolean firstReceive = true;
    private int startLevel;
    private long startTime;
    /** True until the first broadcast at 100%, which records fullTime. */
    private boolean fullReached = true;
    /**
     * This is meaningful only once fullReached has been cleared by a broadcast at 100%.
     */
    private long fullTime;
    /**
     * This is registered in onCreate and unregistered in onDestroy; the two must stay paired or
     * the receiver leaks.
     */
    private BatteryReceiver batteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_power_connect);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The battery broadcast is sticky: the current state arrives at once.
        batteryReceiver = new BatteryReceiver(this);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
    }

    /**
     * The accessors below are BatteryReceiver's only way to keep state across broadcasts for this
     * dialog.
     */
    public boolean isFirstReceive() {
        return firstReceive;
    }

    public void setFirstReceive(boolean firstReceive) {
        this.firstReceive = firstReceive;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isFullReached() {
        return fullReached;
    }

    public void setFullReached(boolean fullReached) {
        this.fullReached = fullReached;
    }

    public long getFullTime() {
        return fullTime;
    }

    public void setFullTime(long fullTime) {
        this.fullTime = fullTime;
    }
}
