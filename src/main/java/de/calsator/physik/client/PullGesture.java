/*
 * Detects a pull gesture from the most recent view angles, kept in a sliding window of the current
 * sample and up to four older ones. Each call to feed shifts in a new sample and compares it with
 * every older one. reset makes later calls ignore the samples already stored.
 */
package de.calsator.physik.client;

/** Erkennt eine Zieh-Geste aus den letzten Nick- und Gierwinkeln. */
public final class PullGesture {

    public static final int WINDOW = 4;
    private final float[] pitch = new float[WINDOW + 1];
    private final float[] yaw = new float[WINDOW + 1];
    private int count;

    public void reset() {
        this.count = 0;
    }

    /** @return true, sobald die Nick-Schwelle oder die Winkel-Schwelle innerhalb des Fensters erreicht ist */
    public boolean feed(float pitchNow, float yawNow,
            float pitchThreshold, float degreeThreshold) {
        for (int i = WINDOW; i > 0; i--) {
            this.pitch[i] = this.pitch[i - 1];
            this.yaw[i] = this.yaw[i - 1];
        }
        this.pitch[0] = pitchNow;
        this.yaw[0] = yawNow;
        if (this.count < WINDOW + 1) {
            this.count++;
        }
        // Only indices below count are compared, so after reset the stale entries are never read.
        for (int i = 1; i < this.count; i++) {
            float pitchDiff = this.pitch[0] - this.pitch[i];
            float yawDiff = wrap(this.yaw[0] - this.yaw[i]);
            // A threshold of zero or less switches that check off. pitchDiff is positive only when
            // pitch has increased since the older sample.
            if (pitchThreshold > 0 && pitchDiff >= pitchThreshold) {
                return true;
            }
            if (degreeThreshold > 0 && Math.sqrt(pitchDiff * pitchDiff + yawDiff * yawDiff) >= degreeThreshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings an angle into [-180, 180). For example, 350 becomes -10 and -190 becomes 170.
     */
    static float wrap(float degrees) {
        float result = degrees % 360;
        if (result >= 180) {
            result -= 360;
        }
        if (result < -180) {
            result += 360;
        }
        return result;
    }
}
