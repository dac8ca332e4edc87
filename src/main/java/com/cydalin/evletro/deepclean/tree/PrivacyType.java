/*
 * Kinds of privacy item, each with the initial check state for its node and a bookmark flag;
 * history starts checked and bookmarks start unchecked.
 */
package com.cydalin.evletro.deepclean.tree;

public enum PrivacyType {

    BROWSER_HISTORY(CheckState.YES, false),
    BROWSER_BOOKMARK(CheckState.NO, true);

    private final CheckState state;
    private final boolean bookmark;

    PrivacyType(final CheckState state, final boolean bookmark) {
        this.state = state;
        this.bookmark = bookmark;
    }

    public CheckState getState() {
        return state;
    }

    public boolean isBookmark() {
        return bookmark;
    }

}
