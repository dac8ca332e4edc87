// Stand-in for greenrobot EventBus 3's ThreadMode (see EventBus.java in this package).
package org.greenrobot.eventbus;

public enum ThreadMode { POSTING, MAIN, MAIN_ORDERED, BACKGROUND, ASYNC }
