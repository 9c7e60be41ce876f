package beats.video.music.video.maker.with.effects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes MP3 files of silent frames: MPEG 1 Layer III, 128 kbit/s, 32 kHz, 576 bytes a frame. */
public final class Mp3Fixture {
    public static final int FRAME_BYTES = 576;
    public static final int SAMPLE_RATE = 32000;
    public static final int SAMPLES_PER_FRAME = 1152;

    public static void write(File file, int frames) throws IOException {
        file.getParentFile().mkdirs();
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x98;
        frame[3] = (byte) 0xC4;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // an ID3v2 tag of 20 bytes comes first, as in most files
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
            out.write(new byte[20]);
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
    }

    public static int framesFor(int seconds) {
        return seconds * SAMPLE_RATE / SAMPLES_PER_FRAME;
    }
}
