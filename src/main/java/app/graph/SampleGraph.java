/*
 * Keeps a fixed-size ring of integer samples and turns it into an Android Path for a scrolling
 * graph. addSample writes into the ring, first reducing a bin of raw values to one stored value
 * when more than 3000 samples are requested. buildPath walks the ring from oldest to newest and
 * maps each sample to a point scaled and clamped by scaleDivisor. Geometry is computed only on the
 * first build after needsInit is set, so new sizes take effect only after reset or setting the
 * flag.
 */
package app.graph;

import android.graphics.Path;

public final class SampleGraph {
    private float originX;
    private float originY;
    private float scaleY;
    public boolean needsInit = true;
    private int maxSamples = 150;
    private int[] samples = new int[Math.min(this.maxSamples, 3000)];
    private int writeIndex = -1;
    // Number of raw values combined into one stored sample when more than 3000 samples are kept
    private int binSize = this.maxSamples / 3000;
    /**
     * With 150 or 350 samples binSize is 0, so this buffer has one slot and addSample takes its
     * direct write path.
     */
    private int[] bufferData = new int[Math.max(this.binSize, 1)];
    private int bufferIndex = 0;
    private int readIndex = 0;
    private boolean wrapped = false;
    private float stepX = 0.0f;
    private int scaleDivisor = 1;
    private Path path = new Path();
    private long oldestTimestamp = 0;
    private long newestTimestamp = 0;
    private int maxBeforeSmoothing = 0;

    public final void addSample(int value) {
        this.newestTimestamp = System.currentTimeMillis();
        // maxBeforeSmoothing restarts at 0 after every call, so the stored value is max(0, value);
        // for example addSample(-5) records 0.
        this.maxBeforeSmoothing = Math.max(this.maxBeforeSmoothing, value);
        for (int pass = 0; pass < 1; pass++) {
            if (this.maxSamples > 3000) {
                int slot = this.bufferIndex;
                if (slot != this.binSize - 1) {
                    int[] buffer = this.bufferData;
                    int binValue = pass == 0 ? this.maxBeforeSmoothing : 0;
                    buffer[slot] = binValue;
                    this.bufferIndex = slot + 1;
                } else {
                    int[] buffer = this.bufferData;
                    int j = 0;
                    buffer[slot] = pass == 0 ? this.maxBeforeSmoothing : 0;
                    this.writeIndex++;
                    if (this.writeIndex > this.samples.length - 1) {
                        this.writeIndex = 0;
                        this.wrapped = true;
                    }
                    int target = this.writeIndex;
                    // Average of the three largest values in the bin
                    int[] top = {0, 0, 0};
                    // Each value is swapped down through top[0..2], keeping top in descending
                    // order: bin 5,9,2,7 ends as 9,7,5 and stores round(21/3) = 7.
                    while (j < this.binSize) {
                        int previous = top[0];
                        if (buffer[j] > previous) {
                            top[0] = buffer[j];
                            buffer[j] = previous;
                        }
                        previous = top[1];
                        if (buffer[j] > previous) {
                            top[1] = buffer[j];
                            buffer[j] = previous;
                        }
                        previous = top[2];
                        if (buffer[j] > previous) {
                            top[2] = buffer[j];
                            buffer[j] = previous;
                        }
                        j++;
                    }
                    this.samples[target] = Math.round((top[0] + top[1] + top[2]) / 3.0f);
                    // Returning to 0 marks a finished bin, which is the only state in which
                    // buildPath redraws.
                    this.bufferIndex = 0;
                }
            } else {
                this.writeIndex++;
                if (this.writeIndex > this.samples.length - 1) {
                    this.writeIndex = 0;
                    this.wrapped = true;
                }
                this.samples[this.writeIndex] = pass == 0 ? this.maxBeforeSmoothing : 0;
            }
        }
        // The oldest timestamp comes from the clock once, then advances a fixed 200 per sample
        // instead of following real time.
        if (this.oldestTimestamp == 0) {
            this.oldestTimestamp = this.newestTimestamp;
        } else {
            this.oldestTimestamp += 200;
        }
        this.maxBeforeSmoothing = 0;
    }

    public final Path buildPath(float width, float height, float startX, float startY) {
        if (this.needsInit) {
            this.originX = startX;
            this.originY = startY;
            // For example width 300 over 150 slots gives a step of 2.0; scaleY maps a value equal
            // to scaleDivisor to the full height.
            this.stepX = width / this.samples.length;
            this.scaleY = height / this.scaleDivisor;
            if (this.maxSamples == 150) {
                this.originX = startX + (width / 200.0f);
            }
            this.needsInit = false;
        }
        if (this.bufferIndex == 0) {
            this.path.reset();
            this.path.moveTo(this.originX, this.originY);
            for (int i = 0; i < (this.wrapped ? this.samples.length : this.writeIndex); i++) {
                if (i == 0 && this.wrapped) {
                    // Once wrapped, drawing starts one slot after the newest, the oldest; with 150
                    // slots and writeIndex 149 this is 150, which the wrap below turns into 0.
                    this.readIndex = this.writeIndex + 1;
                }
                int sampleIndex = this.readIndex + i;
                if (sampleIndex > this.samples.length - 1) {
                    sampleIndex -= this.samples.length;
                }
                if (i == 0) {
                    // Values above scaleDivisor are clamped to the top, y decreases upward from
                    // originY, and the line starts one step left of the origin.
                    this.path.moveTo(this.originX - this.stepX, this.originY - this.scaleY * Math.min(this.samples[sampleIndex], this.scaleDivisor));
                }
                this.path.lineTo(this.stepX * i + this.originX, this.originY - this.scaleY * Math.min(this.samples[sampleIndex], this.scaleDivisor));
            }
        }
        return this.path;
    }

    public final void reset() {
        this.writeIndex = -1;
        this.readIndex = 0;
        this.bufferIndex = 0;
        this.wrapped = false;
        this.needsInit = true;
        this.path.reset();
    }

    /**
     * Switching to 350 slots reallocates both arrays and resets, discarding stored samples; later
     * calls do nothing.
     */
    public final void useLargeBuffer() {
        if (this.maxSamples != 350) {
            this.maxSamples = 350;
            this.samples = new int[Math.min(this.maxSamples, 3000)];
            this.binSize = this.maxSamples / 3000;
            this.bufferData = new int[Math.max(this.binSize, 1)];
            reset();
        }
    }

    /**
     * scaleY is recomputed only at the next init, but clamping in buildPath uses the new divisor
     * at once.
     */
    public final void setScaleDivisor(int scaleDivisor) {
        this.scaleDivisor = scaleDivisor;
    }
}
