package beats.video.music.video.maker.with.effects.audiotrimmer;

public class Util {
    /** The frame that holds the given second, rounded to the nearest frame. */
    public static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }
}
