/*
 * Fixed catalogue of deep-clean categories, each bundling an initial check state, a display-name
 * string resource, an icon drawable and a flag for whether cleaning it needs confirmation.
 * DeepCleanNode.refresh reads the default state when a node of that category is reset.
 */
package com.cydalin.evletro.deepclean.tree;

import com.cydalin.evletro.R;

public enum CleanCategory {

    SYSTEM_CACHE(CheckState.YES, R.string.clean_detail_system_caches, R.drawable.ic_deep_clean_type_system_cache, false),
    APP_CACHE(CheckState.UNKNOW, R.string.app_cache, R.drawable.ic_deep_clean_type_app_cache, false),
    AD_CACHE(CheckState.YES, R.string.ad_cache, R.drawable.ic_deep_clean_type_ad, false),
    /**
     * PRIVACY and LARGE_FILE are the only categories flagged for confirmation, and both start as
     * UNKNOW rather than checked.
     */
    PRIVACY(CheckState.UNKNOW, R.string.app_privacy_cache, R.drawable.ic_deep_clean_type_privacy, true),
    UNINSTALL_REMAIN(CheckState.YES, R.string.clean_detail_residual_files, R.drawable.ic_deep_clean_type_uninstall_remain, false),
    APK_FILE(CheckState.YES, R.string.clean_detail_useless_apk, R.drawable.ic_deep_clean_type_apk, false),
    LARGE_FILE(CheckState.UNKNOW, R.string.clean_detail_big_files, R.drawable.ic_deep_clean_type_big, true),
    /**
     * THUMBNAIL is the only category that starts unchecked.
     */
    THUMBNAIL(CheckState.NO, R.string.str_thumbnail, R.drawable.ic_deep_clean_type_thumbnail, false);

    private final CheckState defaultState;
    private final int nameRes;
    private final int iconRes;
    private final boolean confirmRequired;

    CleanCategory(final CheckState defaultState, final int nameRes, final int iconRes, final boolean confirmRequired) {
        this.defaultState = defaultState;
        this.nameRes = nameRes;
        this.confirmRequired = confirmRequired;
        this.iconRes = iconRes;
    }

    public CheckState getDefaultState() {
        return defaultState;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public boolean isConfirmRequired() {
        return confirmRequired;
    }

}
