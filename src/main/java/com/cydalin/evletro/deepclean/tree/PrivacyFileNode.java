/*
 * Leaf for a privacy item whose check state comes from its PrivacyType source instead of its
 * category, and which shows EMPTY when its size is zero.
 */
package com.cydalin.evletro.deepclean.tree;

import android.util.Log;

public class PrivacyFileNode extends DeepCleanNode {


    protected PrivacyType source;

    public void setSource(final PrivacyType type) {
        this.source = type;
    }

    @Override
    public CheckState getState() {
        CheckState result = state;
        // A zero-size item reports EMPTY, which toggleSelected ignores.
        if (totalSize == 0) {
            result = CheckState.EMPTY;
        }
        Log.i("test", "PrivacyChildFile " + result + " isLeaf = " + isLeaf());
        return result;
    }

    /**
     * Runs from refresh after the category default has been set, so the source's state replaces
     * it; setSource must have been called first.
     */
    @Override
    public void updateState() {
        state = source.getState();
    }

    public PrivacyType getSource() {
        return source;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
