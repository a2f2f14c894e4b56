/*
 * Keeps one process-wide accelerometer listener and reads the current three-axis values on demand.
 * sample registers the listener through a reference count and waits briefly for an event. It then
 * rounds the three values to two decimals in a JSONArray and unregisters. recordSample appends
 * these arrays to a bounded history, and dumpHistory joins the newest 50 into one string.
 * onSensorChanged writes the shared value array and ready flag that sample reads.
 */
package ms.bz.bd.c.nativelib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class AccelerometerSampler implements SensorEventListener {
	private static volatile AccelerometerSampler sInstance = null;
	private SensorManager mSensorManager = null;
	/**
	 * Counts active listeners: the listener is registered on the change from 0 to 1 and
	 * unregistered on the change from 1 to 0.
	 */
	private int mRefCount;
	/**
	 * Starts as zeros, so a sample taken before any event yields [0.00, 0.00, 0.00].
	 */
	private float[] mValues;
	private boolean mDataReady;
	private ArrayList<JSONArray> mHistory;

	static {
		new DecimalFormat((String) com.volcengine.mobsecBiz.matrix.pgla.a(0x1000001, 0, 0L, "", new byte[]{}));
	}

	private AccelerometerSampler(Context context) {
		this.mDataReady = false;
		this.mValues = new float[3];
		this.mHistory = new ArrayList<>();
		Context appContext = context.getApplicationContext();
		// When the application context is null, the manager stays null, start and stop do nothing,
		// and sample returns the stored values.
		if (appContext != null)
			this.mSensorManager = (SensorManager) appContext.getSystemService(
					(String) com.volcengine.mobsecBiz.matrix.pgla.a(0x1000001, 0, 0L, "", new byte[]{}));
	}

	private synchronized void startListening() {
		try {
			if (this.mSensorManager != null) {
				boolean registered = true;
				if (this.mRefCount == 0) {
					registered = this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
				}

				// The count grows only on a successful registration, so a failed register leaves
				// it at 0 and the next call tries again.
				if (registered) {
					this.mRefCount++;
				}
			}
		} catch (Exception e) {
		}

	}

	private synchronized void stopListening() {
		try {
			// The guard keeps the count from going negative when stop is called more often than
			// start.
			if (this.mSensorManager != null && this.mRefCount > 0) {
				this.mRefCount--;
				if (this.mRefCount == 0) {
					this.mSensorManager.unregisterListener(this);
				}

				return;
			}
		} catch (Exception e) {
			com.volcengine.mobsecBiz.matrix.pgla.a(0x1000001, 0, 0L, "", new byte[]{});
		}

	}

	/**
	 * Double-checked locking on a volatile field, so only the first caller's context is used.
	 */
	public static AccelerometerSampler getInstance(Context context) {
		if (sInstance != null) {
			return sInstance;
		} else {
			synchronized (AccelerometerSampler.class) {
				if (sInstance == null) {
					sInstance = new AccelerometerSampler(context);
				}

				return sInstance;
			}
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Stores the event's array itself and sets the flag that the wait loop in sample checks.
		this.mValues = event.values;
		this.mDataReady = true;
	}

	/**
	 * Returns null when SdkEnvironment.current() is null or throws. Otherwise it always returns
	 * three values, even if no reading arrived in time.
	 */
	public final JSONArray sample() {
		try {
			if (SdkEnvironment.current() == null) {
				return null;
			}
		} catch (Throwable e) {
			return null;
		}

		this.startListening();

		JSONArray values;
		try {
			synchronized (this) {
				// Poll up to ten times, one second apart, for a first reading
				int i = 0;
				// onSensorChanged never calls notify, so each wait usually runs its full second.
				// wait releases the monitor while it sleeps.
				while (!this.mDataReady && i < 10) {
					i++;
					wait(1000L);
				}
			}
		} catch (Exception e) {
			com.volcengine.mobsecBiz.matrix.pgla.a(0x1000001, 0, 0L, "", new byte[]{});
		} finally {
			// Runs even after an interrupted wait. For example, a reading of 9.80665 rounds
			// half-up to 9.81.
			values = new JSONArray();
			values.put(new BigDecimal(this.mValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP));
			values.put(new BigDecimal(this.mValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP));
			values.put(new BigDecimal(this.mValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP));
			this.stopListening();
			// Resetting the flag makes the next sample wait for a fresh event.
			this.mDataReady = false;
		}
		return values;
	}

	public final synchronized void recordSample() {
		JSONArray values = this.sample();
		if (values == null) {
			return;
		}

		this.mHistory.add(values);

		try {
			int size = this.mHistory.size();
			// Past 100 entries, only the newest 50 are kept. For example, 101 entries keep indices
			// 51 to 100.
			if (size > 100) {
				ArrayList<JSONArray> recent = new ArrayList<>(this.mHistory.subList(size - 50, size));
				this.mHistory.clear();
				this.mHistory = recent;
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * Returns null for an empty history. Otherwise it returns the newest entries (at most 50),
	 * with each value followed by the appended separator string.
	 */
	public final String dumpHistory() {
		synchronized (this) {
			StringBuilder builder = new StringBuilder();
			int size = this.mHistory.size();
			if (size > 0) {
				try {
					// The start index is clamped to 0, so 30 entries give subList(0, 30).
					int start = size - 50;
					List<JSONArray> recent = this.mHistory.subList(start <= 0 ? 0 : start, size);

					if (recent.size() > 0) {
						for (JSONArray values : recent) {
							if (values != null) {
								builder.append(values.get(0).toString());
								builder.append((String) com.volcengine.mobsecBiz.matrix.pgla.a(0x1000001, 0, 0L, "", new byte[]{}));
								builder.append(values.get(1).toString());
								builder.append((String) com.volcengine.mobsecBiz.matrix.pgla.a(0x1000001, 0, 0L, "", new byte[]{}));
								builder.append(values.get(2).toString());
								builder.append((String) com.volcengine.mobsecBiz.matrix.pgla.a(0x1000001, 0, 0L, "", new byte[]{}));
							}
						}
					}

					if (builder.length() > 0) {
						// Removes the last character of the output.
						builder.delete(builder.length() - 1, builder.length());
					}
				} catch (Throwable e) {
				}
				return builder.toString();
			} else {
				return null;
			}
		}

	}
}
