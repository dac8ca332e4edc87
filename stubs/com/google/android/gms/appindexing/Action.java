// Stand-in for Google App Indexing (play-services-appindexing, not served): no-op.
package com.google.android.gms.appindexing;

public final class Action {
    private Action() {}

    public static final class Builder {
        public Builder(String actionType) {}

        public Builder setObject(Thing object) { return this; }
        public Action build() { return new Action(); }
    }
}
