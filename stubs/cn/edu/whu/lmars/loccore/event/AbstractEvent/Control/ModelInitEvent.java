// Stand-in for the localization host's control event (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Control;

/**
 * The host's init request to the model of the given name.
 */
public class ModelInitEvent {
    private final String name;

    public ModelInitEvent(String name) {
        this.name = name;
    }
}
