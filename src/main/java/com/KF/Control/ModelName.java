/*
 * Keeps the model name "KF" as one shared constant.
 */
package com.KF.Control;

public class ModelName {
    public static final String KF_NAME = "KF";
}
