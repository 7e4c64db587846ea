// Stand-in for the localization host's control event (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Control;

/**
 * The host's stop request to the model of the given name.
 */
public class ModelStopEvent {
    private final String name;

    public ModelStopEvent(String name) {
        this.name = name;
    }
}
