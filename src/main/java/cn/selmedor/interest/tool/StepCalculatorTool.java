/*
 * initStepSensor registers a StepEventListener that passes the detector count and the cumulative
 * counter to the static mListener. setStepNumber folds a raw counter value into today_step on the
 * stored JBBean of the current phone. The distance, energy and time helpers each derive a display
 * value from a step count, using a divisor drawn at random on every call, so one count can give
 * different results. registeredListener is static, so only one StepEventListener stays registered
 * across all instances, while the counts it keeps belong to the instance that created it.
 */
package cn.selmedor.interest.tool;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.selmedor.interest.app.MyApp123;
import cn.selmedor.interest.dhjksd.JBBean;

import java.text.NumberFormat;
import java.util.Random;

/**
 * 步数计算
 */
public class StepCalculatorTool {

    /**
     * Static, so the latest setOnListener call replaces the listener for every instance.
     */
    public static OnListener mListener;
    /**
     * The listener registered last; a new setup unregisters it first, so listeners never stack.
     */
    private static StepEventListener registeredListener;
    /**
     * Counts detector events seen by this instance's listener; nothing here resets it, so it only
     * grows.
     */
    private int mDetectedSteps = 0;
    /**
     * Latest cumulative counter value, truncated to int; it stays 0 until the first counter event
     * arrives.
     */
    private int mCounterSteps = 0;

    /**
     * Gets the detector count as step01 and the counter value as step02.
     */
    public interface OnListener {
        void onItemClick(int step01, int step02);
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * 距离计算
     */
    public String setStepDistance(int step) {
        String sDistance = "";
        // s is 66 or 67. For example, 10000 steps at 66 give m = 6.6.
        int s = new Random().nextInt(2) + 66;
        // The cast applies to step before the multiply, so the product is computed in double and
        // large counts cannot overflow int.
        double m = (double) step * s / 100000;
        // Above 9 the value is cut to a whole number. Otherwise it keeps up to two fraction digits
        // in the default locale.
        if (m > 9.0) {
            // The cast truncates, so 9.9 gives 9 and 15.7 gives 15.
            sDistance = String.valueOf((int) m);
        } else {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // Minimum fraction digits stay at zero, so 3.30 prints as 3.3 and 5.0 as 5.
            numberFormat.setMaximumFractionDigits(2);
            sDistance = numberFormat.format(m);
        }
        return sDistance;
    }

    /**
     * 卡路里计算
     */
    public int setStepEnergy(int step) {
        // Divides by 20 or 21. For example, 4200 steps give 210 or 200.
        int s = new Random().nextInt(2) + 20;
        // Int division truncates before widening, so 19 steps give 0 and 39 steps give 1 with
        // either divisor.
        long calories = step / s;
        return (int) calories;
    }

    /**
     * 步数计算
     */
    public int setStepNumber(int systemSteps) {
        // Returns the updated today_step for the stored phone. systemSteps is the raw counter
        // value, and the baseline is saved as last_system_step.
        int todaySteps = 0;
        // The phone key is "123" when no phone is stored.
        String phone = SpUtils.Companion.getData(
                "phone", "123", MyApp123.Companion.getInstance().getPackageName());

        // Only the size of this value picks the path below: above 10000, 1 to 10000, or zero and
        // below.
        int speedStep = new TimeTool2().getTime();
        // Looked up by phone, so each stored phone keeps its own baseline and total.
        JBBean people = PeopleListStore.getBean(phone);
        // Stamped before any branch, so last_time changes on every call.
        people.setLast_time(System.currentTimeMillis());
        SpUtils.Companion.logE("---" + System.currentTimeMillis(), "1234567");
        if (speedStep > 0) {
            // A speedStep above 10000 drops the stored baseline. Today's steps are then estimated
            // from systemSteps and the hour of day.
            if (speedStep > 10000) {
                /**
                 * 时间差大于多少，作为过度数据
                 * 最后的系统步数作为后面的最后步数
                 */
                String dateTime = new TimeFormatTool().timestampToTime(String.valueOf(System.currentTimeMillis()), "HH");
                int time = Integer.valueOf(dateTime);
                // Under 500 the value is kept. Under 10000 it is halved before noon. From 5000
                // upward after noon, and from 10000 upward at any hour, the result is 6000.
                // Examples: 3000 at 9h gives 1500, and 3000 at 15h gives 3000.
                if (systemSteps < 500) {
                    todaySteps = systemSteps;
                } else {
                    if (systemSteps < 5000 && time < 12) {
                        todaySteps = systemSteps / 2;
                    } else if (systemSteps < 5000) {
                        todaySteps = systemSteps;
                    } else if (systemSteps < 10000 && time < 12) {
                        // Only 5000 to 9999 reach this branch, since smaller counts were handled
                        // above.
                        todaySteps = systemSteps / 2;
                    } else {
                        todaySteps = 6000;
                    }
                }
                people.setToday_step(todaySteps);
                // The raw counter becomes the new baseline, so the next call measures its gain
                // from here.
                people.setLast_system_step(systemSteps);
            } else {
                //每分钟步数
                int oldSystemStep = people.getLast_system_step();
                // The counter gain is divided by speedStep, for example 1200 / 4 = 300. If the
                // counter is below the baseline, the raw value is divided instead. The result
                // replaces today_step rather than adding to it.
                if (oldSystemStep <= systemSteps) {
                    todaySteps = systemSteps - oldSystemStep;
                    // Int division, so a gain below speedStep gives 0.
                    todaySteps = todaySteps / speedStep;
                } else {
                    todaySteps = systemSteps;
                    // Treating the raw value as the whole gain fits a counter that started again
                    // from zero.
                    todaySteps = todaySteps / speedStep;
                }
                people.setToday_step(todaySteps);
                people.setLast_system_step(systemSteps);
            }
        } else {
            // When speedStep is not positive, the counter gain is added to today_step. For
            // example, last 8000, now 8300 and today 1200 give 1500.
            int lastSystemStep = people.getLast_system_step();
            // If the counter dropped below the baseline, a value under 500 is added (2000 + 300 =
            // 2300). Otherwise the larger of the two is kept.
            if (lastSystemStep > systemSteps) {
                // 如果本轮比上轮小；直接假定是手机重启，从而计数；或者步数大
                int todaySteps3 = people.getToday_step();
                if (systemSteps < 500) {
                    todaySteps = todaySteps3 + systemSteps;
                } else {
                    // For example, 2000 stored and 3000 raw keep 3000.
                    todaySteps = Math.max(todaySteps3, systemSteps);
                }
            } else {
                todaySteps = people.getToday_step() + (systemSteps - lastSystemStep);
            }
            people.setToday_step(todaySteps);
            people.setLast_system_step(systemSteps);
        }
        // Every path saves the bean, including last_time set above.
        PeopleListStore.setBean(people);
        return people.getToday_step();
    }

    /**
     * 运动时间计算
     */
    public int setStepTime(int step) {
        // Fewer than 10 steps give 0 and 10–99 give 1. Above that the steps are divided by 90–94,
        // so 1800 steps give 20 down to 19.
        if (step < 10) {//走路距离控制
            return 0;
        }
        int time;
        if (step < 100) {
            // Any count of 10 or more shows at least 1; 100 steps over a divisor of 94 also give
            // 1.
            time = 1;
        } else {
            int s = new Random().nextInt(5) + 90;
            time = step / s;
        }
        return time;
    }


    /**
     * Removes the previously registered listener first, then registers a new one on both sensors,
     * so sensor values now feed this instance's fields.
     */
    public void initStepSensor(Activity mActivity) {
        SensorManager mSensorManager =
                (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        //使用Sensor.TYPE_STEP_COUNTER计步
        Sensor mStepCount = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        //使用Sensor.TYPE_STEP_DETECTOR实时检测步数变化
        Sensor mStepDetector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        //设置传感器和监听器
        mSensorManager.unregisterListener(registeredListener);
        // StepEventListener is an inner class, so it writes the counts of the StepCalculatorTool
        // that created it.
        StepEventListener myListener = registeredListener = new StepEventListener();
        mSensorManager.registerListener(myListener, mStepDetector, SensorManager.SENSOR_DELAY_NORMAL);
        // Both sensors share one listener, which tells them apart by sensor type.
        mSensorManager.registerListener(myListener, mStepCount, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 注销传感器监听
     */
    public static void unregister(Activity mActivity) {
        ((SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(registeredListener);
    }

    public class StepEventListener implements SensorEventListener {

        public void onSensorChanged(SensorEvent event) {
            // Detector events add to a per-instance count. Counter events store the sensor's
            // cumulative value as reported.
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                float stepDetector = event.values[0];
                // The detector reports 1.0 per step; any other value is not counted but is still
                // reported below.
                if (stepDetector == 1) {
                    mDetectedSteps++;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                mCounterSteps = (int) event.values[0];
                SpUtils.Companion.logE("================" + mCounterSteps, "123456");
            }
            // Both values are sent on every event. mListener must be set before the sensors fire.
            mListener.onItemClick(mDetectedSteps, mCounterSteps);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

}
