// Stand-in for the localization host's result types (the host is not part of this project).
package cn.edu.whu.lmars.loccore.event.AbstractEvent.Result;

public enum EnumResultType {
    PhonePose
}
