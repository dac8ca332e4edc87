/*
 * Builds the selection entry stored for a path, holding the file size, the fixed type "2" and the
 * formatted duration, and keeps the listener that created it.
 */
package com.cydalin.transmore.ui.send;

import java.util.HashMap;

class ItemSelectionMap extends HashMap {
    final ItemCheckListener listener;

    ItemSelectionMap(ItemCheckListener owner) {
        this.listener = owner;
        this.put("size", String.valueOf(owner.info.size));
        this.put("type", "2");
        ItemCheckListener checkListener = owner;
        this.put("duration", checkListener.outerAdapter.fragment.formatTime(checkListener.info.duration));
    }
}
