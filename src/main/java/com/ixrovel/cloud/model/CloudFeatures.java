/*
 * Holds a cloud account's plan name and feature flags as plain fields with getters and setters;
 * every flag is false and planName is null until set. Reading syncNotes goes through isSync, so
 * note sync counts as enabled only when sync itself is on.
 */
package com.ixrovel.cloud.model;

import com.ixrovel.annotation.KeepClass;

@KeepClass
public class CloudFeatures {

    private boolean removeAdsInReader;
    private String planName;
    private boolean paidPlan;
    private boolean unlockPremiumReader;
    private boolean canUpgrade;
    private boolean sync;
    private boolean syncNotes;
    private boolean displayDonate;
    private boolean canUseAdobeDrm;

    public String getPlanName() {
        return planName;
    }

    public boolean isCanUpgrade() {
        return canUpgrade;
    }

    public boolean isCanUseAdobeDrm() {
        return canUseAdobeDrm;
    }

    public boolean isDisplayDonate() {
        return displayDonate;
    }

    public boolean isPaidPlan() {
        return paidPlan;
    }

    public boolean isRemoveAdsInReader() {
        return removeAdsInReader;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isSyncNotes() {
        // Combines both flags: syncNotes true with sync false still reports false, while
        // setSyncNotes stores the raw value unchanged.
        return isSync() && syncNotes;
    }

    public boolean isUnlockPremiumReader() {
        return unlockPremiumReader;
    }

    public void setCanUpgrade(boolean canUpgrade) {
        this.canUpgrade = canUpgrade;
    }

    public void setCanUseAdobeDrm(boolean canUseAdobeDrm) {
        this.canUseAdobeDrm = canUseAdobeDrm;
    }

    public void setDisplayDonate(boolean displayDonate) {
        this.displayDonate = displayDonate;
    }

    public void setPaidPlan(boolean paidPlan) {
        this.paidPlan = paidPlan;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setRemoveAdsInReader(boolean removeAdsInReader) {
        this.removeAdsInReader = removeAdsInReader;
    }

    /**
     * Turning sync off makes isSyncNotes report false without clearing the stored syncNotes, so
     * turning sync back on restores the earlier note setting.
     */
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setSyncNotes(boolean syncNotes) {
        this.syncNotes = syncNotes;
    }

    public void setUnlockPremiumReader(boolean unlockPremiumReader) {
        this.unlockPremiumReader = unlockPremiumReader;
    }

    @Override
    public String toString() {
        // Lists every field; paidPlan is quoted like the string planName, e.g. paidPlan='true'.
        final StringBuilder sb = new StringBuilder("CloudFeatures{");
        sb.append("removeAdsInReader=").append(removeAdsInReader);
        sb.append(", planName='").append(planName).append('\'');
        sb.append(", paidPlan='").append(paidPlan).append('\'');
        sb.append(", unlockPremiumReader=").append(unlockPremiumReader);
        sb.append(", canUpgrade=").append(canUpgrade);
        sb.append(", sync=").append(sync);
        sb.append(", syncNotes=").append(syncNotes);
        sb.append(", displayDonate=").append(displayDonate);
        sb.append(", canUseAdobeDrm=").append(canUseAdobeDrm);
        sb.append('}');
        return sb.toString();
    }
}
