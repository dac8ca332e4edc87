/*
 * Collects the outcome of an upload as a message and three lists of entries, which FileServer
 * serializes to JSON for the client.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class UploadResult{
        public String message;
        public List<String> uploaded;
        public List<String> skipped;
        public List<String> warnings;

        /**
         * Each list stays null until its first entry is added, so a category with no entries is
         * null rather than an empty list in the JSON.
         */
        public void addUploaded(String msg) {
            if (this.uploaded == null) this.uploaded = new ArrayList<>();
            this.uploaded.add(msg);
        }

        public void addSkipped(String msg) {
            if (this.skipped == null) this.skipped = new ArrayList<>();
            this.skipped.add(msg);
        }

        public void addWarning(String msg) {
            if (this.warnings == null) this.warnings = new ArrayList<>();
            this.warnings.add(msg);
        }
    }
