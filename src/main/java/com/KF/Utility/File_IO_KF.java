package com.KF.Utility;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 数据记录: the model's data folder on external storage and the text files in it. Each record is a line
 * "tag:values", the values separated by commas.
 */
public class File_IO_KF {

    /**
     * Null until Dir runs; the names below are then bare file names, relative to the working
     * directory.
     */
    private static File dir;

    /** Makes the folder of this name on external storage and keeps it for the file names below. */
    public static void Dir(String name) {
        dir = new File(Environment.getExternalStorageDirectory(), name);
        // A folder that already exists is kept as it is, with its files.
        dir.mkdirs();
    }

    public static String GetFileName_KF() {
        return new File(dir, "KF.txt").getPath();
    }

    public static String GetFileName_fusion() {
        return new File(dir, "fusion.txt").getPath();
    }

    public static String GetFileName_fusionInitial() {
        return new File(dir, "fusionInitial.txt").getPath();
    }

    public static void SaveData(double value, String tag, String fileName, boolean append) {
        SaveData(tag + ":" + value, fileName, append);
    }

    public static void SaveData(String value, String tag, String fileName, boolean append) {
        SaveData(tag + ":" + value, fileName, append);
    }

    public static void SaveData(double[] values, String tag, String fileName, boolean append) {
        SaveData(tag + ":" + join(values), fileName, append);
    }

    /** A line for each row. */
    public static void SaveData(double[][] matrix, String tag, String fileName, boolean append) {
        // An empty matrix or list writes an empty text, which with append false still empties the
        // file.
        SaveData(Arrays.asList(matrix), tag, fileName, append);
    }

    /** A line for each sample. */
    public static void SaveData(List<double[]> samples, String tag, String fileName, boolean append) {
        StringBuilder lines = new StringBuilder();
        for (double[] sample : samples) {
            lines.append(tag).append(':').append(join(sample)).append('\n');
        }
        write(lines.toString(), fileName, append);
    }

    /** A bare line, such as the "-:----" separator. */
    public static void SaveData(String line, String fileName, boolean append) {
        write(line + "\n", fileName, append);
    }

    private static void write(String text, String fileName, boolean append) {
        // Each call opens and closes the file, and append false replaces its content. An
        // IOException is printed and the text is lost; the caller is not told.
        try (Writer writer = new FileWriter(fileName, append)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are in Double.toString form, so {0, 25.5} gives "0.0,25.5". An empty array gives an
     * empty string, and the line is then just "tag:".
     */
    private static String join(double[] values) {
        return Arrays.stream(values).mapToObj(String::valueOf).collect(Collectors.joining(","));
    }
}
