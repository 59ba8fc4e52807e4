package com.meldanex.common;

/**
 * Stored as settings.json. Fields missing from the file keep the defaults below.
 */
public final class Settings {
    public boolean showNotesInTooltips = true;
    public boolean showLastSeenInTooltips = true;
    public boolean debugIdentityInTooltip = false;
    public boolean ignoreCountInFingerprint = true;
    public boolean includeDamageInFingerprint = false;
    public boolean enableMiddleClickSigning = true;
    public boolean showOptionsButton = true;
    public int historyLimit = 10;
    public String optionsButtonPosition = "top_left";
    public int optionsButtonMarginX = 8;
    public int optionsButtonMarginY = 8;
    public int optionsButtonWidth = 80;
    public int optionsButtonHeight = 20;

    /**
     * Puts the Options-screen button fields back to their defaults; the other settings stay.
     */
    public void resetGuiDefaults() {
        Settings defaults = new Settings();
        showOptionsButton = defaults.showOptionsButton;
        optionsButtonPosition = defaults.optionsButtonPosition;
        optionsButtonMarginX = defaults.optionsButtonMarginX;
        optionsButtonMarginY = defaults.optionsButtonMarginY;
        optionsButtonWidth = defaults.optionsButtonWidth;
        optionsButtonHeight = defaults.optionsButtonHeight;
    }
}
