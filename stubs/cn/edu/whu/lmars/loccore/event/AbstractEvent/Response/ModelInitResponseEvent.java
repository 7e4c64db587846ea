// Stand-in for the localization host's response event (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Response;

/**
 * A model's answer to a init request.
 */
public class ModelInitResponseEvent extends ModelResponseEvent {
    public ModelInitResponseEvent(String name, EnumModelState state) {
        super(name, state);
    }
}
