/*
 * Smooths a stream of floats over a window of 4 to 14 values: once the ring is full it returns a
 * mean with extremes dropped, before that a mean of the new value and nearby stored values.
 */
package app.graph;

public final class TrimmedMeanFilter {
    private int index;
    private int size;
    private final float[] window;
    // True until the ring buffer has wrapped around once
    private boolean filling;

    public TrimmedMeanFilter(int size) {
        this.window = new float[14];
        this.index = 0;
        this.filling = true;
        this.size = size;
        if (size > 14) {
            this.size = 14;
        } else if (size < 4) {
            this.size = 4;
        }
    }

    public final float filter(float value) {
        // The index advances before writing, so the first value lands in slot 1 and filling ends
        // on the size-th call, when the index wraps to 0.
        this.index++;
        if (this.index >= this.size) {
            this.index = 0;
            this.filling = false;
        }
        float[] values = this.window;
        values[this.index] = value;
        if (!this.filling) {
            float max = -1000.0f;
            float sum = 0.0f;
            float secondMax = -1000.0f;
            float min = 1000.0f;
            float secondMin = 1000.0f;
            for (int i = 0; i < this.size; i++) {
                float sample = values[i];
                sum += sample;
                if (sample > max) {
                    secondMax = max;
                    max = sample;
                } else {
                    secondMax = Math.max(secondMax, sample);
                }
                if (sample < min) {
                    secondMin = min;
                    min = sample;
                } else {
                    secondMin = Math.min(secondMin, sample);
                }
            }
            int count = this.size;
            // Size 4 gives a plain mean, 5 to 7 drop the max and min, 8 to 14 drop the two largest
            // and two smallest; size 6 with 1,2,3,4,5,100 returns 14/4 = 3.5.
            if (count > 4) {
                sum = (sum - max) - min;
                if (count < 8) {
                    count -= 2;
                } else {
                    sum = (sum - secondMax) - secondMin;
                    count -= 4;
                }
            }
            return sum / count;
        }
        // While filling, average the new value with stored values close to it
        float sum = value;
        int count = 1;
        for (int i = 3; i < this.index; i++) {
            // Tolerance is 5% of the value but at least 1, so value 40 accepts a stored 39 but not
            // 43; only slots from 3 up to the current index are compared.
            if (Math.abs(values[i] - value) < Math.max(1.0, value * 0.05)) {
                sum += values[i];
                count++;
            }
        }
        return sum / count;
    }
}
