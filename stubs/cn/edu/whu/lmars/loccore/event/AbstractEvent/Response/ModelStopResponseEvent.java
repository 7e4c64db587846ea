// Stand-in for the localization host's response event (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Response;

/**
 * A model's answer to a stop request.
 */
public class ModelStopResponseEvent extends ModelResponseEvent {
    public ModelStopResponseEvent(String name, EnumModelState state) {
        super(name, state);
    }
}
