/*
 * Dense matrix helpers on plain double arrays, each returning a new array and leaving its inputs
 * unchanged. Shapes are taken from the first operand and never checked, so mismatched sizes either
 * throw ArrayIndexOutOfBoundsException or quietly use only part of an operand. invert works on a
 * copy and keeps the identity matrix in step with every row operation. is_Equal compares
 * timestamps, and the list helpers pull one column out of a list of sample rows.
 */
package com.KF.Utility;

import java.util.List;

/**
 * Matrix and vector arithmetic for the filter. A matrix is double[rows][columns], a vector double[n].
 */
public class MatrixOperation {

    /** Two timestamps (ms) closer than this are the same sample. */
    private static final double TIME_TOLERANCE = 1e-6;

    public static double[][] eyeMatrix(int n) {
        double[][] m = new double[n][n];
        for (int i = 0; i < n; i++) {
            m[i][i] = 1;
        }
        return m;
    }

    public static double[][] zeroMatrix(int rows, int columns) {
        return new double[rows][columns];
    }

    /**
     * The inner sum runs over b's rows, so a must have at least b.length columns; for example, a
     * 2x3 times a 3x2 gives a 2x2. An empty b throws at b[0].
     */
    public static double[][] multiply(double[][] a, double[][] b) {
        double[][] c = new double[a.length][b[0].length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b[0].length; j++) {
                for (int k = 0; k < b.length; k++) {
                    c[i][j] += a[i][k] * b[k][j];
                }
            }
        }
        return c;
    }

    /**
     * Sums over v.length, so each row of a needs at least that many entries; rows longer than v
     * have their extra entries ignored.
     */
    public static double[] multiply(double[][] a, double[] v) {
        double[] c = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            for (int k = 0; k < v.length; k++) {
                c[i] += a[i][k] * v[k];
            }
        }
        return c;
    }

    /**
     * Builds the result row by row through the vector add, so the shape follows a, and b must be
     * at least as large.
     */
    public static double[][] add(double[][] a, double[][] b) {
        double[][] c = new double[a.length][];
        for (int i = 0; i < a.length; i++) {
            c[i] = add(a[i], b[i]);
        }
        return c;
    }

    public static double[] add(double[] a, double[] b) {
        double[] c = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            c[i] = a[i] + b[i];
        }
        return c;
    }

    public static double[][] subtract(double[][] a, double[][] b) {
        double[][] c = new double[a.length][];
        for (int i = 0; i < a.length; i++) {
            c[i] = subtract(a[i], b[i]);
        }
        return c;
    }

    public static double[] subtract(double[] a, double[] b) {
        double[] c = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            c[i] = a[i] - b[i];
        }
        return c;
    }

    /**
     * Reads its column count from the first row, so an empty matrix throws and ragged rows are not
     * supported.
     */
    public static double[][] transposeMatrix(double[][] a) {
        double[][] t = new double[a[0].length][a.length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                t[j][i] = a[i][j];
            }
        }
        return t;
    }

    /**
     * Inverse of a square matrix by Gauss-Jordan elimination with partial pivoting.
     *
     * @throws ArithmeticException when the matrix is singular
     */
    public static double[][] invert(double[][] a) {
        int n = a.length;
        double[][] m = new double[n][];
        // Row copies keep the caller's matrix intact, because the elimination overwrites m in
        // place.
        for (int i = 0; i < n; i++) {
            m[i] = a[i].clone();
        }
        double[][] inv = eyeMatrix(n);
        for (int col = 0; col < n; col++) {
            // Partial pivoting picks the row at or below col with the largest absolute entry,
            // which keeps the divisor as large as possible.
            int pivot = col;
            for (int row = col + 1; row < n; row++) {
                if (Math.abs(m[row][col]) > Math.abs(m[pivot][col])) {
                    pivot = row;
                }
            }
            // Only an exact zero counts as singular, so a nearly singular matrix still inverts,
            // with very large entries.
            if (m[pivot][col] == 0) {
                throw new ArithmeticException("singular matrix");
            }
            // Swapping the same rows in inv applies the same row operation to both, which the
            // Gauss-Jordan result relies on.
            double[] swap = m[col]; m[col] = m[pivot]; m[pivot] = swap;
            swap = inv[col]; inv[col] = inv[pivot]; inv[pivot] = swap;
            double p = m[col][col];
            for (int j = 0; j < n; j++) {
                m[col][j] /= p;
                inv[col][j] /= p;
            }
            // Clears column col in every other row; for [[2,0],[0,4]] the steps give an inverse of
            // [[0.5,0],[0,0.25]].
            for (int row = 0; row < n; row++) {
                double f = m[row][col];
                if (row != col && f != 0) {
                    for (int j = 0; j < n; j++) {
                        m[row][j] -= f * m[col][j];
                        inv[row][j] -= f * inv[col][j];
                    }
                }
            }
        }
        return inv;
    }

    /** Whether two timestamps are the same within a small tolerance. */
    public static boolean is_Equal(double a, double b) {
        // The comparison is strict, so a difference of exactly 1e-6 ms does not count as equal.
        return Math.abs(a - b) < TIME_TOLERANCE;
    }

    /** One column of a list of rows. */
    public static double[] ArryFromList(List<double[]> list, int column) {
        // Each row must have more than column entries; an empty list gives an empty array.
        double[] c = new double[list.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = list.get(i)[column];
        }
        return c;
    }

    public static double[] AbsArry(double[] a) {
        double[] c = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            c[i] = Math.abs(a[i]);
        }
        return c;
    }
}
