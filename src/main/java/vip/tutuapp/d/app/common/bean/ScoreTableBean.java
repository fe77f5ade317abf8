/*
 * Holds a rating summary: an average score and one value for each of the five star levels, filled
 * from a JSON object with keys "1" to "5" and "average_score". formatJson logs the raw object,
 * reads the five levels with optDouble and parses the average on its own, falling back to 0 when
 * that fails.
 */
package vip.tutuapp.d.app.common.bean;

import com.welvelor.android.debug.LogUtils;

import org.json.JSONObject;

public class ScoreTableBean {

    /**
     * 所有用户的平均评分
     */
    private float average;

    /**
     * Read from key "1"; optDouble leaves NaN when a key is missing or not numeric, and the same
     * holds for the other four levels.
     */
    private double oneStar;

    private double twoStar;

    private double threeStar;

    private double fourStar;

    private double fiveStar;

    /**
     * set 方法
     *
     * @param average
     */
    public void setAverage(float average) {
        this.average = average;
    }

    /**
     * get 方法
     *
     * @return
     */
    public float getAverage() {
        return average;
    }

    /**
     * set 方法
     *
     * @param oneStar
     */
    public void setOneStar(double oneStar) {
        this.oneStar = oneStar;
    }

    /**
     * get 方法
     *
     * @return
     */
    public double getOneStar() {
        return oneStar;
    }

    /**
     * set 方法
     *
     * @param twoStar
     */
    public void setTwoStar(double twoStar) {
        this.twoStar = twoStar;
    }

    /**
     * get 方法
     *
     * @return
     */
    public double getTwoStar() {
        return twoStar;
    }

    /**
     * set 方法
     *
     * @param threeStar
     */
    public void setThreeStar(double threeStar) {
        this.threeStar = threeStar;
    }

    /**
     * get 方法
     *
     * @return
     */
    public double getThreeStar() {
        return threeStar;
    }

    /**
     * set 方法
     *
     * @param fourStar
     */
    public void setFourStar(double fourStar) {
        this.fourStar = fourStar;
    }

    /**
     * get 方法
     *
     * @return
     */
    public double getFourStar() {
        return fourStar;
    }

    /**
     * set 方法
     *
     * @param fiveStar
     */
    public void setFiveStar(double fiveStar) {
        this.fiveStar = fiveStar;
    }

    /**
     * get 方法
     *
     * @return
     */
    public double getFiveStar() {
        return fiveStar;
    }

    public void formatJson(JSONObject object) {
        // Logs the whole JSON object at error level on each parse.
        LogUtils.e(object.toString());
        setOneStar(object.optDouble("1"));
        setTwoStar(object.optDouble("2"));
        setThreeStar(object.optDouble("3"));
        setFourStar(object.optDouble("4"));
        setFiveStar(object.optDouble("5"));
        // The average arrives as a string. "4.5" becomes 4.5f, while a missing key gives "" from
        // optString, Float.parseFloat throws, and the catch stores 0; a non-numeric value also
        // gives 0.
        try {
            setAverage(Float.parseFloat(object.optString("average_score")));
        } catch (Exception e) {
            setAverage(0);
        }
    }
}
