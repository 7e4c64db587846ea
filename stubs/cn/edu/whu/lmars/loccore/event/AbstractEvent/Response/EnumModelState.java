// Stand-in for the localization host's model state (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Response;

public enum EnumModelState {
    OK
}
