// Stand-in for the localization host's response event (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Response;

/**
 * A model's answer to a destroy request.
 */
public class ModelDestroyResponseEvent extends ModelResponseEvent {
    public ModelDestroyResponseEvent(String name, EnumModelState state) {
        super(name, state);
    }
}
