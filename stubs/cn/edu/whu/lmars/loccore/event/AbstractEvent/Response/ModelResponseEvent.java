// Stand-in for the localization host's response event (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Response;

/**
 * A model's answer to a control event: its name, its state and a message that the host reads.
 */
public class ModelResponseEvent {
    private final String name;
    private final EnumModelState state;
    private String msg;

    public ModelResponseEvent(String name, EnumModelState state) {
        this.name = name;
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
