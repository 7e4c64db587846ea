package com.Sensors;

/**
 * One sensor reading: its sensor and the values x, y, z and the time.
 */
public class SensorDataRecordEvent {
    private final SensorDataRecordEventName dataType;
    /**
     * Holds x, y, z and then the time. The array is kept and returned as given, not copied.
     */
    private final double[] data;

    public SensorDataRecordEvent(SensorDataRecordEventName dataType, double[] data) {
        this.dataType = dataType;
        this.data = data;
    }

    public SensorDataRecordEventName getDataType() {
        return dataType;
    }

    public double[] getData() {
        return data;
    }
}
