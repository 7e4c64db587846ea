/*
 * Tracks a heading in degrees, kept within 0 to 360, together with its angular rate. Orientation
 * and gyroscope samples feed a two-state Kalman-style update. The setters convert raw readings and
 * keep capped lists. KF_ini and KF_cal instead copy KFModel's buffers, keep only the samples newer
 * than the last call by matching timestamps, and average them into a measurement. Each cycle also
 * labels motion as AbsStatic, Straight or Turn, keeps a short static history of those labels, and
 * scales Q from the last two labels. X, P, Q, Z and TimeInterval are static and shared through
 * static getters, and KF_cal expects KF_ini to have set IsInit first.
 */
package com.KF.Alogorithm;

import android.util.Log;

import com.KF.KFModel;
import com.KF.Utility.File_IO_KF;
import com.KF.Utility.MatrixOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/*
This .class is used to preprocess the data colected from android device's sensors 
*/
public class PreKF {
	// gyro and orientation data for Kalman filtering
	private List<double[]> GyDataList = new ArrayList<double[]>();
	/**
	 * Capped buffers filled by the setters below; GetSrcDataFromBuffer reads KFModel's lists, not
	 * these.
	 */
	private List<double[]> OriDataList = new ArrayList<double[]>();

	// copies of the sensor data taken from the buffer
	private CopyOnWriteArrayList<double[]> GyDataListCopy = new CopyOnWriteArrayList<double[]>();
	/**
	 * Snapshots replaced on every call to GetSrcDataFromBuffer and cleared again at the end of
	 * each cycle.
	 */
	private CopyOnWriteArrayList<double[]> OriDataListCopy = new CopyOnWriteArrayList<double[]>();
	/**
	 * Only the samples judged new in this cycle; their column 0 (heading) or column 2 (z rate) is
	 * averaged into MeasureCache.
	 */
	private List<double[]> OrDataUsed = new ArrayList<double[]>();
	private List<double[]> GyDataUsed = new ArrayList<double[]>();
	// gyro data used to classify the mobility state
	private List<double[]> GyroDataForMobilityPre = new ArrayList<double[]>();
	/**
	 * Previous cycle's gyro samples followed by the current ones, so each motion label covers two
	 * windows; cleared after classification.
	 */
	private List<double[]> GyroDataForMobilityTotal = new ArrayList<double[]>();
	// quadrant of each orientation sample
	private List<Integer> Angle_Quad = new ArrayList<Integer>();

	// state matrix
	protected static double[] X = new double[2];
	// covariance matrix
	protected static double[][] P = new double[2][2];
	// process noise covariance matrix
	private static double[][] Q;
	// measurement vector
	private static double[] Z = new double[2];
	/**
	 * Averaged heading and rate for the current cycle, copied into Z just before the update.
	 */
	private double[] MeasureCache = new double[2];

	/**
	 * When 1, every cycle appends its inputs, state and result to the KF log files; the setters
	 * log raw samples regardless.
	 */
	public static int KF_CLOCK = 0;

	/**
	 * Output layout: 0 heading, 1 rate, 2 to 5 P row by row, 6 time, 7 quadrant of the heading, 8
	 * and 9 standard deviations from P's diagonal.
	 */
	private double[] result = new double[10];

	protected boolean IsInit;
	protected boolean IsCal;

	private static double TimeInterval;
	private double TimePre;
	private double TimeCur;
	private double TimePreOri;
	private double TimePreGy;
	private int NewDataOri;
	private int NewDataGy;
	/**
	 * Milliseconds that must pass since TimePre before KF_cal runs a new cycle.
	 */
	private int OutputInterval = 250;
	/**
	 * Static rolling history of at most five motion labels, shared by every instance;
	 * MobilityAdjust drops the oldest once five are held.
	 */
	private static List<String> Mobility = new ArrayList<String>();

	/**
	 * Base process noise: variances 25 and 4, i.e. standard deviations 5 and 2; AdjustQ rescales a
	 * fresh copy each cycle.
	 */
	private static double[][] Q_Init = { { 5 * 5, 0 }, { 0, 2 * 2 } };

	public double[] getKFresult() {
		return result;
	}

	/**
	 * Resets per-instance flags, timestamps and buffers, but keeps the static X, P, Q, the
	 * mobility history, GyroDataForMobilityPre and Angle_Quad.
	 */
	public void InitPara() {
		IsInit = false;
		IsCal = false;
		TimePre = 0;
		NewDataOri = 0;
		NewDataGy = 0;
		TimePreOri = 0;
		TimePreGy = 0;
		OriDataList.clear();
		GyDataList.clear();
		GyDataListCopy.clear();
		OriDataListCopy.clear();
		OrDataUsed.clear();
		GyDataUsed.clear();
	}

	/**
	 * Does nothing until both copied buffers hold data, so callers retry until IsInit turns true.
	 * TimePreOri and TimePreGy start at zero here, so only the newest sample of each stream is
	 * used. The filter is seeded from it with variances 400 and 50, giving standard deviations 20
	 * and about 7.07.
	 */
	public void KF_ini() {

		GetSrcDataFromBuffer();

		if ((GyDataListCopy.size() != 0) && (OriDataListCopy.size() != 0)) {

			TimePre = GyDataListCopy.get(GyDataListCopy.size() - 1)[3];
			NewNumForOri();
			NewNumForGy();
			OrDataUsed.addAll(OriDataListCopy.subList(OriDataListCopy.size()
					- NewDataOri, OriDataListCopy.size()));
			GyDataUsed.addAll(GyDataListCopy.subList(
					GyDataListCopy.size() - NewDataGy, GyDataListCopy.size()));

			if (KF_CLOCK == 1) {
				SaveData();
			}

			// Records one motion label, giving KF_cal's first AdjustQ the two labels
			// MobilityContrast needs.
			Angle_Quad.add(QuadAdjust(OrDataUsed.get(OrDataUsed.size() - 1)[0]));
			// Mobility related
			GyroDataForMobilityTotal.addAll(GyDataUsed);

			MobilityAdjust();

			// ***********initial init***************
			X[0] = OrDataUsed.get(OrDataUsed.size() - 1)[0];
			X[1] = GyDataUsed.get(GyDataUsed.size() - 1)[2];
			P[0][0] = 400;
			P[0][1] = 0;
			P[1][0] = 0;
			P[1][1] = 50;

			// 重置数据缓存
			GyroDataForMobilityTotal.clear();
			OrDataUsed.clear();
			// Kept so the next KF_cal classifies motion over this window plus its own.
			GyroDataForMobilityPre.addAll(GyDataUsed);
			GyDataUsed.clear();
			Angle_Quad.clear();
			OriDataListCopy.clear();
			GyDataListCopy.clear();

			result[0] = X[0];
			result[1] = X[1];
			result[2] = P[0][0];
			result[3] = P[0][1];
			result[4] = P[1][0];
			result[5] = P[1][1];
			result[6] = TimePre;
			result[7] = QuadAdjust(result[0]);
			result[8] = Math.sqrt(P[0][0]);
			result[9] = Math.sqrt(P[1][1]);
			if (KF_CLOCK == 1) {
				File_IO_KF.SaveData(TimePre, "i", File_IO_KF.GetFileName_KF(),
						true);
				File_IO_KF.SaveData(Mobility.get(Mobility.size() - 1), "O",
						File_IO_KF.GetFileName_KF(), true);
				File_IO_KF.SaveData(X, "X", File_IO_KF.GetFileName_KF(), true);
				File_IO_KF.SaveData(P, "P", File_IO_KF.GetFileName_KF(), true);
				File_IO_KF.SaveData(result, "E", File_IO_KF.GetFileName_KF(),
						true);
				File_IO_KF.SaveData("-:----", File_IO_KF.GetFileName_KF(), true);
			}
			IsInit = true;
		}

	}

	/**
	 * A cycle runs only after more than 250 ms, e.g. 300 ms since TimePre gives TimeInterval 0.3
	 * s. Order matters: new samples are picked, quadrants recorded, headings unwrapped and
	 * averaged, motion classified, Q set, and only then is the update called.
	 */
	public void KF_cal() {
		TimeCur = GetSystemTimeByMill();
		IsCal = false;
		if (TimeCur - TimePre > OutputInterval) {
			if (KF_CLOCK == 1) {
				File_IO_KF.SaveData(TimeCur, "I", File_IO_KF.GetFileName_KF(),
						true);
				File_IO_KF.SaveData(TimePre, "i", File_IO_KF.GetFileName_KF(),
						true);
			}
			TimeInterval = (TimeCur - TimePre) / 1000;
			TimePre = TimeCur;

			GetSrcDataFromBuffer();

			NewNumForOri();
			NewNumForGy();
			OrDataUsed.addAll(OriDataListCopy.subList(OriDataListCopy.size()
					- NewDataOri, OriDataListCopy.size()));
			GyDataUsed.addAll(GyDataListCopy.subList(
					GyDataListCopy.size() - NewDataGy, GyDataListCopy.size()));

			if (KF_CLOCK == 1) {
				SaveData();
			}

			for (int i = 0; i < OrDataUsed.size(); i++) {
				Angle_Quad.add(QuadAdjust(OrDataUsed.get(i)[0]));
			}
			// 运动信息
			DataCache_Preprocess();

			GyroDataForMobilityTotal.addAll(GyroDataForMobilityPre);
			GyroDataForMobilityTotal.addAll(GyDataUsed);
			MobilityAdjust();
			// 动态调节Q
			AdjustQ();
			// The rate is reset if the current or the previous label is Turn.
			boolean IsResetAngleRate = Mobility.get(Mobility.size() - 1).equals(
					"Turn");
			if ((Mobility.size() >= 2) && (!IsResetAngleRate)) {
				IsResetAngleRate = Mobility.get(Mobility.size() - 2).equals(
						"Turn");
			}

			Z[0] = MeasureCache[0];
			Z[1] = MeasureCache[1];

			// The state rate jumps to the measured mean, and the variances grow by 40000 and 100
			// so the update trusts the measurement more.
			if (IsResetAngleRate) {
				X[1] = Z[1];
				P[0][0] = P[0][0] + 200 * 200;
				P[1][1] = P[1][1] + 10 * 10;
			}
			// 观测值与状态变量相适应
			if ((X[0] > 270) && (Z[0] < 90)) {
				X[0] -= 360;
			} else if ((X[0] < 90) && (Z[0] > 270)) {
				X[0] += 360;
			}

			if (KF_CLOCK == 1) {
				File_IO_KF
						.SaveData(Z, "M", File_IO_KF.GetFileName_KF(), true);
				File_IO_KF
						.SaveData(Q, "Q", File_IO_KF.GetFileName_KF(), true);
			}
			// An exception from the update is only printed, and result is still filled from
			// whatever X and P then hold.
			try {
				KF.KFAlgorithm();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Folds the heading back into 0 to 360 after the update.
			X[0] = PosNegAdjust(X[0]);
			result[0] = X[0];
			result[1] = X[1];
			result[2] = P[0][0];
			result[3] = P[0][1];
			result[4] = P[1][0];
			result[5] = P[1][1];
			result[6] = GetSystemTimeByMill();
			result[7] = QuadAdjust(result[0]);
			result[8] = Math.sqrt(P[0][0]);
			result[9] = Math.sqrt(P[1][1]);
			IsCal = true;

			if (KF_CLOCK == 1) {
				File_IO_KF.SaveData(Mobility.get(Mobility.size() - 1), "O",
						File_IO_KF.GetFileName_KF(), true);
				File_IO_KF.SaveData(X, "X", File_IO_KF.GetFileName_KF(), true);
				File_IO_KF.SaveData(P, "P", File_IO_KF.GetFileName_KF(), true);
				File_IO_KF.SaveData(result, "E", File_IO_KF.GetFileName_KF(),
						true);
				File_IO_KF.SaveData("-:----", File_IO_KF.GetFileName_KF(), true);
			}

			Angle_Quad.clear();
			OrDataUsed.clear();

			GyroDataForMobilityTotal.clear();
			GyroDataForMobilityPre.clear();
			// This cycle's gyro samples become the previous window for the next classification.
			GyroDataForMobilityPre.addAll(GyDataUsed);
			GyDataUsed.clear();

			OriDataListCopy.clear();
			GyDataListCopy.clear();
		}
	}

	// Get the newest original imu sensory data from buffer
	private void GetSrcDataFromBuffer() {
		OriDataListCopy.clear();
		GyDataListCopy.clear();

		OriDataListCopy.addAll(KFModel.getOriDataList());
		GyDataListCopy.addAll(KFModel.getGyDataList());
	}

	/**
	 * Counts how many trailing orientation samples arrived since the last call by walking back
	 * until a timestamp (column 3) equals TimePreOri. If none matches, the walk passes index zero,
	 * the exception is caught, and i equals the list size, so every sample counts as new.
	 */
	private void NewNumForOri() {
		int sizeori = OriDataListCopy.size();
		int i = 0;
		Log.d("sizeori", String.valueOf(sizeori));
		if (TimePreOri == 0)
		{
			i = 1;
			NewDataOri = i;
		} else {
			try {
				while (!MatrixOperation.is_Equal(OriDataListCopy.get(sizeori
						- i - 1)[3], TimePreOri)) {
					i++;
				}
			} catch (Exception e) {
				if (KF_CLOCK == 1) {
					File_IO_KF.SaveData(OriDataListCopy, "o",
							File_IO_KF.GetFileName_fusion(), true);
					File_IO_KF.SaveData(TimePreOri, "o",
							File_IO_KF.GetFileName_fusion(), true);
				}
				e.printStackTrace();
			}
			NewDataOri = i;
		}
		// no new samples found, fall back to a fixed number of samples
		if (i == 0) {
			if (KF_CLOCK == 1) {
				File_IO_KF.SaveData(OriDataListCopy, "o",
						File_IO_KF.GetFileName_fusionInitial(), true);
				File_IO_KF.SaveData(TimePreOri, "o",
						File_IO_KF.GetFileName_fusionInitial(), true);
			}
			Log.d("i", String.valueOf(i));
			// Falls back to the last 15 samples, which assumes the snapshot holds at least 15.
			i = 15;
			NewDataOri = i;
		}

		TimePreOri = OriDataListCopy.get(sizeori - 1)[3];
	}

	/**
	 * Same backward timestamp search as NewNumForOri, applied to the gyro snapshot.
	 */
	private void NewNumForGy() {
		int sizegy = GyDataListCopy.size();
		int i = 0;
		if (TimePreGy == 0)
		{
			i = 1;
			NewDataGy = i;
		} else {
			try {
				while (!MatrixOperation.is_Equal(GyDataListCopy.get(sizegy - i
						- 1)[3], TimePreGy)) {
					i++;
				}
			} catch (Exception e) {
				if (KF_CLOCK == 1) {
					File_IO_KF.SaveData(GyDataListCopy, "g",
							File_IO_KF.GetFileName_fusion(), true);
					File_IO_KF.SaveData(TimePreGy, "g",
							File_IO_KF.GetFileName_fusion(), true);
				}
				e.printStackTrace();
			}
			NewDataGy = i;
		}
		// no new samples found, fall back to a fixed number of samples
		if (i == 0) {
			if (KF_CLOCK == 1) {
				File_IO_KF.SaveData(GyDataListCopy, "g",
						File_IO_KF.GetFileName_fusionInitial(), true);
				File_IO_KF.SaveData(TimePreGy, "g",
						File_IO_KF.GetFileName_fusionInitial(), true);
			}
			Log.d("i", String.valueOf(i));
			// The gyro fallback is the last 10 samples.
			i = 10;
			NewDataGy = i;
		}
		TimePreGy = GyDataListCopy.get(sizegy - 1)[3];
	}

	private void SaveData() {
		File_IO_KF.SaveData(OrDataUsed, "o", File_IO_KF.GetFileName_KF(), true);
		File_IO_KF.SaveData(GyDataUsed, "g", File_IO_KF.GetFileName_KF(), true);
	}

	/**
	 * Sorts the absolute z rates (column 2) and reads the value at index floor(0.6 * n), e.g. 10
	 * samples gives index 6. Below 5 deg/s is AbsStatic, 5 up to 50 is Straight, and 50 or more is
	 * Turn.
	 */
	private void MobilityAdjust() {

		double[] data = MatrixOperation.ArryFromList(
				GyroDataForMobilityTotal, 2);
		data = MatrixOperation.AbsArry(data);

		Arrays.sort(data);
		String state = "";
		// classify by the 60th percentile of the absolute angular rate
		if (data[(int) Math.floor(0.6 * data.length)] < 5) {
			state = "AbsStatic";
		} else if ((data[(int) Math.floor(0.6 * data.length)] >= 5)
				&& (data[(int) Math.floor(0.6 * data.length)] < 50)) {
			state = "Straight";
		} else if (data[(int) Math.floor(0.6 * data.length)] >= 50) {
			state = "Turn";
		}
		if (Mobility.size() > 4) {
			Mobility.add(state);
			Mobility.remove(0);
		} else {
			Mobility.add(state);
		}
	}

	/**
	 * Needs at least two labels in Mobility and compares the previous and current ones in that
	 * order.
	 */
	private boolean MobilityContrast(String MobilityPre, String MobilityCur) {
		if (Mobility.get(Mobility.size() - 2).equals(MobilityPre)
				&& Mobility.get(Mobility.size() - 1).equals(MobilityCur)) {
			return true;
		} else
			return false;
	}

	/**
	 * Collects the distinct quadrants of this cycle's headings and, when they straddle north,
	 * shifts samples by 360 before averaging. For example, 355 and 5 give quadrants {1, 4}, 355
	 * becomes -5, and the mean is 0 instead of 180.
	 */
	private void DataCache_Preprocess() {
		Set<Integer> quadSet = new HashSet<Integer>(Angle_Quad);
		Iterator<Integer> it = quadSet.iterator();
		List<Integer> Angle_Quad_Cache = new ArrayList<Integer>();

		while (it.hasNext()) { // 判断姿态变化情况
			Angle_Quad_Cache.add(it.next());
		}
		int Dim = Angle_Quad_Cache.size();
		// 先处理一些典型象限问题
		if (Angle_Quad_Cache.get(0) == 1) {
			switch (Dim) {
			case 2:
				if (Angle_Quad_Cache.get(1) == 4) {
					ChangeQuad4ToQuad1();
				}
				break;
			case 3:
				if (Angle_Quad_Cache.get(2) == 4) {
					// For {1, 2, 4} quadrant-4 headings move down; for {1, 3, 4} quadrant-1
					// headings move up by 360.
					if (Angle_Quad_Cache.get(1) == 2) {
						ChangeQuad4ToQuad1();
					} else {
						for (int i = 0; i < Angle_Quad.size(); i++) {
							if (Angle_Quad.get(i) == 1) {
								OrDataUsed.get(i)[0] += 360;// 把Quad1改变成
															// correct
															// previous
															// heading
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}

		// 分别求解YAW及YawRate 的cache
		MeasureCache[0] = AveOri_Gyr250(OrDataUsed, 0);
		// Folds a mean that fell below 0 or above 360 back into range.
		MeasureCache[0] = PosNegAdjust(MeasureCache[0]);
		MeasureCache[1] = AveOri_Gyr250(GyDataUsed, 2);
	}

	/**
	 * Plain mean of one column; an empty list gives NaN from the division.
	 */
	private double AveOri_Gyr250(List<double[]> object, int position) {
		double data = 0;
		for (int i = 0; i < object.size(); i++) {
			data += object.get(i)[position];
		}
		data = data / object.size();
		return data;
	}

	/**
	 * Returns the means of entries before and after midSize; a midSize of 0 or equal to totalSize
	 * gives NaN for that half.
	 */
	private double[] ComputeHalf(List<double[]> object, int midSize,
			int totalSize, int position) {
		double[] data = new double[2];

		for (int i = 0; i < midSize; i++) {
			data[0] = data[0] + object.get(i)[position];
		}

		for (int i = midSize; i < totalSize; i++) {
			data[1] = data[1] + object.get(i)[position];
		}

		data[0] = data[0] / (midSize);
		data[1] = data[1] / (totalSize - midSize);

		return data;
	}

	/**
	 * Indexes OrDataUsed with Angle_Quad positions, which relies on both lists being filled in the
	 * same order.
	 */
	private void ChangeQuad4ToQuad1() {
		for (int i = 0; i < Angle_Quad.size(); i++) {
			if (Angle_Quad.get(i) == 4) {
				OrDataUsed.get(i)[0] -= 360;
			}
		}
	}

	/**
	 * Returns the live static list, not a copy.
	 */
	public static List<String> getMobility() {
		return Mobility;
	}

	/**
	 * Only the diagonal is set. When two AbsStatic labels appear in a row it becomes about 8.99
	 * and 1. Any pair involving Turn gives 400 and 12800. Straight pairs, and Straight then
	 * AbsStatic, keep 25 and 4.
	 */
	private void AdjustQ() {
		Q = MatrixOperation.zeroMatrix(2, 2);
		Q[0][0] = Q_Init[0][0];
		Q[1][1] = Q_Init[1][1];

		if (MobilityContrast("AbsStatic", "AbsStatic")) { // previous and
															// current status
															// absolute static
			Q[0][0] = Q[0][0] / 2.78;
			Q[1][1] = Q[1][1] / 4.0;

		} else if (MobilityContrast("Straight", "AbsStatic")) {
			Q[0][0] = Q[0][0] / 1;
			Q[1][1] = Q[1][1] / 1;

		} else if (MobilityContrast("Turn", "AbsStatic")) { // previous status
															// Turn, current
															// absolute static
			Q[0][0] = Q[0][0] * 4 * 4;
			Q[1][1] = Q[1][1] * 3200;

		} else if (MobilityContrast("AbsStatic", "Straight")) {
			Q[0][0] = Q[0][0] / 1;
			Q[1][1] = Q[1][1] / 1;

		} else if (MobilityContrast("Straight", "Straight")) {
			Q[0][0] = Q[0][0] / 1;
			Q[1][1] = Q[1][1] / 1;

		} else if (MobilityContrast("Turn", "Straight")) {
			Q[0][0] = Q[0][0] * 4 * 4;
			Q[1][1] = Q[1][1] * 3200;

		} else if (MobilityContrast("AbsStatic", "Turn")) {
			Q[0][0] = Q[0][0] * 4 * 4;
			Q[1][1] = Q[1][1] * 3200;
		} else if (MobilityContrast("Straight", "Turn")) {
			Q[0][0] = Q[0][0] * 4 * 4;
			Q[1][1] = Q[1][1] * 3200;
		} else if (MobilityContrast("Turn", "Turn")) {
			Q[0][0] = Q[0][0] * 4 * 4;
			Q[1][1] = Q[1][1] * 3200;
		}
	}

	/**
	 * Bands are closed on the upper edge, e.g. exactly 90 is quadrant 1, and any negative angle
	 * also falls in quadrant 1.
	 */
	private int QuadAdjust(double Angle) {
		int Quad;

		if (Angle <= 90) {
			Quad = 1;
		} else if (Angle <= 180) {
			Quad = 2;
		} else if (Angle <= 270) {
			Quad = 3;
		} else {
			Quad = 4;
		}
		return Quad;
	}

	/**
	 * Applies at most one 360 correction, e.g. 365 becomes 5 and -10 becomes 350; exactly 360 is
	 * left as is.
	 */
	private double PosNegAdjust(double Angle) {
		if (Angle > 360) {
			Angle = Angle - 360;
		} else if (Angle < 0) {
			Angle = Angle + 360;
		}

		return Angle;
	}

	private long GetSystemTimeByMill() {
		return new Date().getTime();
	}

	public boolean getIsInit() {
		return this.IsInit;
	}

	public boolean getIsCal() {
		return this.IsCal;
	}

	public List<double[]> getGyDataList() {
		return GyDataList;
	}

	/**
	 * The caller's array is converted in place to deg/s and a clone is stored. The list stops
	 * growing at 51 entries, after which the oldest entry is dropped.
	 */
	public void setGyDataList(double[] gyroValues) {
		// angular rate of X,Y,Z changed from rad/s to deg/s then save in list
		File_IO_KF
				.SaveData(gyroValues, "G", File_IO_KF.GetFileName_fusion(),
						true);
		gyroValues[0] = Math.toDegrees(gyroValues[0]);
		gyroValues[1] = Math.toDegrees(gyroValues[1]);
		gyroValues[2] = Math.toDegrees(gyroValues[2]);

		if (GyDataList.size() > 50) {
			GyDataList.remove(0);
			GyDataList.add(gyroValues.clone());
		} else {
			GyDataList.add(gyroValues.clone());
		}

	}

	public List<double[]> getOriDataList() {
		return OriDataList;
	}

	public void setOriDataList(double[] OriHeading) {
		// adjust android training direction to 0 ~ 360, from
		// "-Pi~Pi" to "0 ~ 2Pi";

		File_IO_KF.SaveData(OriHeading, "O",
				File_IO_KF.GetFileName_fusion(), true);
		// A fixed 4.27-degree offset is taken off first. Below pi/2 the result is 90 minus the
		// angle in degrees, e.g. 0 rad gives 94.27. Otherwise it is 450 minus it, e.g. pi gives
		// 274.27.
		OriHeading[0] = OriHeading[0] - Math.toRadians(4.27);
		if (OriHeading[0] < (Math.PI / 2)) {
			OriHeading[0] = 90 - Math.toDegrees(OriHeading[0]);
		} else {
			OriHeading[0] = 90 + 360 - Math.toDegrees(OriHeading[0]);
		}

		// save the data in oridatalist
		if (OriDataList.size() > 50) {
			OriDataList.remove(0);
			OriDataList.add(OriHeading.clone());
		} else {
			OriDataList.add(OriHeading.clone());
		}
	}

	/**
	 * Returns the array AdjustQ last built, or null before the first KF_cal.
	 */
	public static double[][] getQ() {
		return Q;
	}

	public static double[] getZ() {
		return Z;
	}

	/**
	 * Seconds between the last two KF_cal cycles.
	 */
	public static double getTimeInterval() {
		return TimeInterval;
	}
}
