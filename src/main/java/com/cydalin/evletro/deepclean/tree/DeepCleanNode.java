/*
 * Node of the deep-clean selection tree that keeps a running total size and selected size, summed
 * bottom-up. addChild makes the parent the child's SizeListener, so a size change at a leaf is
 * added by each ancestor in onSizeChanged and passed further up. Inner nodes derive their check
 * state from the two sizes, while leaves store theirs. setSelected pushes a state down to the
 * leaves, whose deltas then travel back up to the root.
 */
package com.cydalin.evletro.deepclean.tree;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class DeepCleanNode implements SizeListener {

    protected CleanCategory type;

    protected String title;
    protected String path;
    protected String detail;

    /**
     * Only leaves rely on this stored value; getState recomputes inner nodes from their sizes.
     */
    protected CheckState state;

    protected long totalSize;
    protected long selectedSize;

    protected List<DeepCleanNode> children;
    /**
     * Usually the parent node, which receives this node's size deltas.
     */
    public SizeListener listener = null;

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * For inner nodes the equality test comes first, so all selected gives YES, none gives NO and
     * anything between gives UNKNOW; an inner node whose sizes are both zero reports YES.
     */
    public CheckState getState() {
        CheckState childrenState = state;
        if (!isLeaf()) {
            childrenState = selectedSize == totalSize ? CheckState.YES : selectedSize == 0 ? CheckState.NO : CheckState.UNKNOW;
        }
        return childrenState;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    /**
     * Needs a type to be set first. Only a leaf that ends up YES marks its whole size as selected
     * and reports (0, totalSize) upward.
     */
    public void refresh() {
        state = getType().getDefaultState();
        updateState();

        if (isLeaf() && state == CheckState.YES) {
            selectedSize = totalSize;
            if (listener != null) {
                listener.onSizeChanged(0, totalSize);
            }
        }

    }

    /**
     * UNKNOW becomes YES; EMPTY matches no case, so toggling it does nothing.
     */
    public void toggleSelected() {
        Log.i("test", "toggleSelected " + getState());
        switch (getState()) {
            case YES:
                setSelected(CheckState.NO);
                break;
            case NO:
            case UNKNOW:
                setSelected(CheckState.YES);
                break;
        }
    }

    public void setTotalSize(final long totalSize) {
        this.totalSize = totalSize;
    }


    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public CleanCategory getType() {
        return type;
    }

    public void setType(final CleanCategory type) {
        this.type = type;
    }

    public List<DeepCleanNode> getChildren() {
        return children;
    }

    /**
     * The child's current sizes are added here once and reported to this node's own listener;
     * changes the child makes later arrive through onSizeChanged.
     */
    public void addChild(final DeepCleanNode neighbor) {
        if (children == null) {
            children = new LinkedList<>();
        }
        neighbor.setListener(this);
        children.add(neighbor);

        totalSize += neighbor.getTotalSize();

        selectedSize += neighbor.getSelectedSize();

        if (listener != null) {
            listener.onSizeChanged(neighbor.getTotalSize(), neighbor.getSelectedSize());
        }
    }

    protected void updateState() {

    }

    public void setListener(final SizeListener listener) {
        this.listener = listener;
    }

    /**
     * Applies a child's delta and forwards the same delta, which keeps every ancestor in step.
     * Example: selecting a 500-byte leaf sends (0, 500), and each ancestor adds 500 to
     * selectedSize.
     */
    @Override
    public void onSizeChanged(final long addSize, final long addSelectedSize) {
        totalSize += addSize;
        selectedSize += addSelectedSize;

        if (listener != null) {
            listener.onSizeChanged(addSize, addSelectedSize);
        }
    }

    public void setSelected(final CheckState state) {
        Log.i("test", "setSelected " + state);
        // Compares against the effective state, so an inner node that is already fully selected
        // skips the walk over its children.
        if (getState() != state) {
            if (isLeaf()) {
                this.state = state;

                long offset = 0;

                if (state == CheckState.YES) {
                    offset = totalSize;
                    selectedSize = totalSize;
                } else {
                    selectedSize = 0;
                    // Deselecting sends a negative delta, for example -500 for a 500-byte leaf.
                    offset = 0 - totalSize;
                }

                Log.i("test", "leaf update size " + offset);
                if (listener != null) {
                    listener.onSizeChanged(0, offset);
                }
            } else if (children != null) {
                for (DeepCleanNode node : children) {
                    node.setSelected(state);
                }
            }
        }
    }

}
