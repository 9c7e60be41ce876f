package beats.video.music.video.maker.with.effects.audiotrimmer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP3 file read as its MPEG audio frames (Layer III), so that a run of frames can be written
 * out as a new MP3 without decoding the sound.
 */
public class CheapSoundFile {
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    private final File file;
    private final List<int[]> frames = new ArrayList<>(); // offset and length of each frame
    private int sampleRate;
    private int samplesPerFrame;

    public interface ProgressListener {
        /** Told the fraction read so far; false stops the reading. */
        boolean reportProgress(double fractionComplete);
    }

    private CheapSoundFile(File file) {
        this.file = file;
    }

    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        CheapSoundFile soundFile = new CheapSoundFile(new File(path));
        soundFile.readFrames(listener);
        return soundFile;
    }

    private void readFrames(ProgressListener listener) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        int pos = 0;
        // an ID3v2 tag comes first: ten header bytes, then a size in 7-bit bytes
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        while (pos + 4 <= data.length) {
            int length = frameLength(data, pos);
            if (length <= 0 || pos + length > data.length) {
                pos++;
                continue;
            }
            frames.add(new int[]{pos, length});
            pos += length;
            if (listener != null && !listener.reportProgress((double) pos / data.length)) {
                break;
            }
        }
        if (frames.isEmpty()) {
            throw new IOException("no MP3 frames in " + file);
        }
    }

    /** The length of the Layer III frame whose header starts at pos, or 0 when there is none. */
    private int frameLength(byte[] data, int pos) {
        int b1 = data[pos + 1] & 0xff, b2 = data[pos + 2] & 0xff;
        int version = (b1 >> 3) & 3;   // 0: MPEG 2.5, 2: MPEG 2, 3: MPEG 1
        int layer = (b1 >> 1) & 3;     // 1: Layer III
        int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
        if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        int rate = SAMPLE_RATES[version][rateIndex];
        int samples = version == 3 ? 1152 : 576;
        if (frames.isEmpty()) {
            sampleRate = rate;
            samplesPerFrame = samples;
        }
        return samples / 8 * bitrate / rate + ((b2 >> 1) & 1);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** Writes numFrames frames from startFrame on, as far as the file has them, as a new MP3. */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int end = Math.min(frames.size(), startFrame + numFrames);
        byte[] data = Files.readAllBytes(file.toPath());
        try (OutputStream out = new FileOutputStream(outputFile)) {
            for (int i = Math.max(0, startFrame); i < end; i++) {
                out.write(data, frames.get(i)[0], frames.get(i)[1]);
            }
        }
    }
}
