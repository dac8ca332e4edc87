/*
 * Holds the list, count and session state that screens built on BaseActivity share. Subclasses
 * fill the public lists directly and read them back through the getters. None of the list fields
 * is reassigned in this class, so a caller holding one sees later changes to it.
 */
package com.cydalin.evletro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseFragmentActivity extends BaseActivity {

    public List normalItems = new ArrayList();
    public List otherItems = new ArrayList();

    public List pendingItems = new ArrayList();

    public List getNormalItems() {
        return normalItems;
    }

    public List getOtherItems() {
        return otherItems;
    }

    /**
     * Starts at 30; nothing in this class reads it.
     */
    public int limit = 30;

    /**
     * Session bounds are plain millisecond-style longs that default to 0; the setters store any
     * value without checks.
     */
    public long sessionStart;
    public long sessionEnd;

    public long getSessionStart() {
        return sessionStart;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    public long getSessionEnd() {
        return sessionEnd;
    }

    public void setSessionEnd(long sessionEnd) {
        this.sessionEnd = sessionEnd;
    }

    public List groupNames = new ArrayList();
    public List groupChildren = new ArrayList();
    public List whiteDbList = new ArrayList();
    public List whiteList = new ArrayList();
    public List groupMaps = new ArrayList();
    public List childMaps = new ArrayList();

    /**
     * Subclasses set this to the size of whiteList, and dialogs format it into their text.
     */
    public int appCount;

    /**
     * Raw list-of-apps data keyed by group name, which subclasses replace wholesale when they
     * reload.
     */
    public HashMap appDataMap = new HashMap();

    public List getGroupNames() {
        return groupNames;
    }

    public List getGroupChildren() {
        return groupChildren;
    }


}
