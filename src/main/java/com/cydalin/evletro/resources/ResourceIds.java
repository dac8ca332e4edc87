/*
 * Holds resource identifiers as literal integers, grouped into nested classes by resource kind:
 * animations, colours, a drawable, view ids, a layout and a string. The values are not tied to the
 * build. Each stays correct only while it equals the identifier the build gives the resource of
 * the same name; changing the app's resources can move them.
 */
package com.cydalin.evletro.resources;

public final class ResourceIds {

    /**
     * Each group holds only static final int literals, which Java copies into the code that reads
     * them, so changing a value means recompiling its users.
     */
    public static final class AnimRes {
        public static final int down         = 2130968586;
        public static final int left         = 2130968591;
        public static final int nochange     = 2130968592;
        public static final int right        = 2130968595;
        public static final int up           = 2130968613;
        
    }
    public static final class ColorRes {
        public static final int possible_result_points      = 2131558504;
        public static final int result_view                 = 2131558523;
        public static final int status_text                 = 2131558532;
        public static final int transparent                 = 2131558543;
        public static final int viewfinder_frame            = 2131558547;
        public static final int viewfinder_laser            = 2131558548;
        public static final int viewfinder_mask             = 2131558549;
        
        
    }
    public static final class DrawableRes {
        public static final int notification                = 2130838175;
    }
    
    /**
     * These values are not contiguous, so they cannot be derived from one base value; each
     * constant must be checked against the build on its own.
     */
    public static final class IdRes {
        public static final int auto_focus                  = 2131623940;
        public static final int decode                      = 2131623941;
        public static final int decode_failed               = 2131623942;
        public static final int decode_succeeded            = 2131623943;
        public static final int launch_product_query        = 2131623947;
        public static final int quit                        = 2131623965;
        public static final int restart_preview             = 2131623966;
        public static final int return_scan_result          = 2131623967;
        public static final int search_book_contents_failed = 2131623968;
        public static final int search_book_contents_succeeded = 2131623969;
        public static final int layout_capture     = 2131624305;
        public static final int preview_view       = 2131624306;
        public static final int viewfinder_view    = 2131624307;
    }

    public static final class LayoutRes {
        public static final int capture             = 2130903122;
    }

    public static final class StringRes {
        public static final int wifi_notify_text    = 2131165707;
    }
    
}
