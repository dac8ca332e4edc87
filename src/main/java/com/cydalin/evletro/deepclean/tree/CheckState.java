/*
 * Check marks for deep-clean tree rows (YES, NO, the partial UNKNOW and EMPTY), each carrying the
 * drawable resource drawn for it.
 */
package com.cydalin.evletro.deepclean.tree;

import com.cydalin.evletro.R;

public enum CheckState {
    YES(R.drawable.ic_deep_clean_selected), NO(R.drawable.ic_deep_clean_select_no), UNKNOW(R.drawable.ic_deep_clean_select_general), EMPTY(R.drawable.ic_deep_clean_selected_or);

    private final int iconRes;

    CheckState(final int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
