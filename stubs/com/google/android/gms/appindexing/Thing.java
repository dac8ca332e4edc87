// Stand-in for Google App Indexing (play-services-appindexing, not served): no-op.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private Thing() {}

    public static final class Builder {
        public Builder setType(String type) { return this; }
        public Builder setName(String name) { return this; }
        public Builder setDescription(String description) { return this; }
        public Builder setUrl(Uri url) { return this; }
        public Thing build() { return new Thing(); }
    }
}
