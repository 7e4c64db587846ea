// Stand-in for the localization host's response event (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Response;

/**
 * A model's answer to a start request.
 */
public class ModelStartResponseEvent extends ModelResponseEvent {
    public ModelStartResponseEvent(String name, EnumModelState state) {
        super(name, state);
    }
}
