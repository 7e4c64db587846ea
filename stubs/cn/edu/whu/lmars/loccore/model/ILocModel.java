// Stand-in for the localization host's model interface (the host is not part of this project).
package cn.edu.whu.lmars.loccore.model;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelDestroyEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelInitEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStartEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStopEvent;

/**
 * What the host calls on a model plug-in: load it, ask its version and the control events that drive it.
 */
public interface ILocModel {
    String getVersion();

    ModelInitEvent getModelInitEvent();

    ModelStartEvent getModelStartEvent();

    ModelStopEvent getModelStopEvent();

    ModelDestroyEvent getModelDestroyEvent();

    boolean modelLoad(ILocContext locContext);
}
