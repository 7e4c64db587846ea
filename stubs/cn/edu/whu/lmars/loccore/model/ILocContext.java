// Stand-in for the localization host's context (the host is not part of this project).
package cn.edu.whu.lmars.loccore.model;

import android.content.Context;

/**
 * What the host hands a model when it loads it.
 */
public interface ILocContext {
    Context getAppContext();
}
