/*
 * Tree node that also holds an item count, which is set and read separately from the size totals.
 */
package com.cydalin.evletro.deepclean.tree;

public class CountedNode extends DeepCleanNode {
    int count;

    public void setCount(final int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
