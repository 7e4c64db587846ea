/*
 * Runs one predict-and-correct step of a two-state Kalman filter whose state X and covariance P
 * are static fields of PreKF, updated in place. Each call pulls the time step, measurement Z,
 * process noise Q and motion labels from PreKF, then predicts with A. It picks the measurement
 * noise R from the newest motion label, then computes the gain K and corrects X and P.
 */
package com.KF.Alogorithm;

import com.KF.Utility.File_IO_KF;
import com.KF.Utility.MatrixOperation;

import java.util.ArrayList;
import java.util.List;

public class KF {

    /**
     * Starts as the 2x2 identity; getImport writes the time step into A[0][1], giving [[1, dt],
     * [0, 1]], so the first state advances by dt times the second.
     */
    private static double[][] A = MatrixOperation.eyeMatrix(2);
    private static double[][] K = new double[2][2];
    private static double[] Z;

    /**
     * 观测矩阵，2 * 2 单位矩阵
     */
    private static double[][] H = MatrixOperation.eyeMatrix(2);
    private static double[][] Q;
    private static double[][] R;
    private static double TimeInterval;
    /*对角线为 1 的矩阵*/
    private static double[][] I = MatrixOperation.eyeMatrix(2);

    private static List<String> Mobility = new ArrayList<String>();

    /**
     * 滤波算法
     */
    public static void KFAlgorithm() {
        // Must run first: the prediction below reads A and Q, which are only filled in here.
        getImport();
        //更新系统状态
        PreKF.X = MatrixOperation.multiply(A, PreKF.X);
        //更新 P 值
        PreKF.P = MatrixOperation.add(MatrixOperation.multiply(MatrixOperation.multiply(A, PreKF.P), MatrixOperation.transposeMatrix(A)), Q);
        AdjustR();
        // B = H * P * H'
        // K = P * H' * (B + R)^-1
        K = MatrixOperation.multiply(PreKF.P, MatrixOperation.multiply(MatrixOperation.transposeMatrix(H), MatrixOperation.invert(MatrixOperation.add(MatrixOperation.multiply(MatrixOperation.multiply(H, PreKF.P), MatrixOperation.transposeMatrix(H)), R))));
        //C = Z - H * X
        //D = K * C
        //X  = X  + D; Update the state vector
        PreKF.X = MatrixOperation.add(PreKF.X, MatrixOperation.multiply(K, MatrixOperation.subtract(Z, MatrixOperation.multiply(H, PreKF.X))));
        //计算新的协方差矩阵
        // E =  I - K * H
        // P = E * P ;updata P
        PreKF.P = MatrixOperation.multiply(MatrixOperation.subtract(I, MatrixOperation.multiply(K, H)), PreKF.P);
    }


    private static void getImport() {
        Mobility = PreKF.getMobility();
        TimeInterval = PreKF.getTimeInterval();
        Z = PreKF.getZ();
        Q = PreKF.getQ();
        A[0][1] = TimeInterval;
    }


    /**
     * 根据车辆运动状态，调整 R
     */
    private static void AdjustR() {
        R = MatrixOperation.zeroMatrix(2, 2);
        // Only the newest label counts, and an empty list throws here. Diagonal variances: Turn
        // gives 49 and 4, Straight 400 or 3000 and 4, anything else 100 and 4.
        if (Mobility.get(Mobility.size() - 1).equals("Turn")) {
            R[0][0] = 7.0 * 7.0;
            R[1][1] = 2.0 * 2.0;
        } else if (Mobility.get(Mobility.size() - 1).equals("Straight")) {
            // A positive first-component innovation above 10 selects 3000, e.g. Z[0] of 25 against
            // a predicted 12 gives 13.
            if (MatrixOperation.subtract(Z, MatrixOperation.multiply(H, PreKF.X))[0] > 10) {//新息过大时加大观测噪声
                R[0][0] = 3000.0;
                R[1][1] = 2.0 * 2.0;
            } else {
                R[0][0] = 20.0 * 20.0;
                R[1][1] = 2.0 * 2.0;
            }
        } else { //static
            R[0][0] = 10.0 * 10.0;
            R[1][1] = 2.0 * 2.0;
        }

        if (PreKF.KF_CLOCK == 1) {
            File_IO_KF.SaveData(R, "R", File_IO_KF.GetFileName_KF(), true);
        }


    }


}
