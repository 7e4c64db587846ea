// Stand-in for the host's event-bus thread modes (served by no registry).
package org.gispower.eventbus;

/**
 * The thread a subscriber runs in; each has greenrobot EventBus's thread mode of the same name.
 */
public enum ThreadMode {
    /** Off the main thread: in the posting thread, or in a background thread when posted from the main thread. */
    BACKGROUND
}
