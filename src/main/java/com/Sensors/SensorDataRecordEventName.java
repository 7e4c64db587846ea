package com.Sensors;

/**
 * The sensor that a SensorDataRecordEvent comes from.
 */
public enum SensorDataRecordEventName {
    AccRecord,
    MagRecord,
    GyroRecord
}
