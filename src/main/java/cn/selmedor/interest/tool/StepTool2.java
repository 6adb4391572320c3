/*
 * Counts step-detector events into a running total while a start flag is set, and reports that
 * total through mListener on every sensor event. initStepSensor must run before unregister, since
 * it is what assigns mSensorManager and myListener. setStart can pause or resume counting at any
 * time without resetting the total.
 */
package cn.selmedor.interest.tool;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 步数计算
 */
public class StepTool2 {

    /**
     * Per instance, so each screen's tool reports only into its own screen.
     */
    public OnListener mListener;
    private SensorManager mSensorManager;
    private StepSensorListener myListener;
    /**
     * Kept across setStart(false), so pausing and resuming continue from the same total.
     */
    private int mDetectedSteps = 0;
    /**
     * False until setStart(true), so detector events before then are reported but not counted.
     */
    private boolean isStart = false;

    public interface OnListener {
        void onItemClick(int step);
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    /**
     * One listener is registered for both the step counter and the step detector sensors.
     */
    public void initStepSensor(Activity mActivity) {
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // 使用Sensor.TYPE_STEP_COUNTER计步
        Sensor mStepCount = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // 使用Sensor.TYPE_STEP_DETECTOR实时检测步数变化
        Sensor mStepDetector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);

        //设置传感器和监听器
        myListener = new StepSensorListener();
        // Each call creates a new listener and overwrites myListener, so unregister removes only
        // the one from the latest call.
        mSensorManager.registerListener(myListener, mStepDetector, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(myListener, mStepCount, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 注销传感器监听
     */
    public void unregister() {
        mSensorManager.unregisterListener(myListener);
    }

    public class StepSensorListener implements SensorEventListener {

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                int stepCount = (int) event.values[0];
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                float stepDetector = event.values[0];
                // The step detector reports 1.0 for each detected step.
                if (stepDetector == 1) {
                    //开始计步就将其累计
                    if (isStart) {
                        // For example, three steps while started and two while paused leave a
                        // total of 3.
                        mDetectedSteps++;
                    }
                }
            }
            // Runs on every event, counter events included, with the running total. mListener must
            // be set before the sensors fire.
            mListener.onItemClick(mDetectedSteps);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

}
