/*
 * Shows a full-screen dialog that plays an audio file on a loop and lets the user choose a section
 * of it with a two-thumb seek bar. It then writes that section as a new mp3 file and passes it to
 * MusicActivity.getSongDetails. The constructor finds the views and calls playsong, which reads
 * the song length through setCutterseekbar before it starts playback. For songs longer than 30
 * seconds, the range listener keeps the selection exactly 30 seconds wide, and a 30-second
 * CountDownTimer pauses playback at the end of each preview. The cut button shows a loading dialog
 * and trims the file on the UI thread, and a delayed check then either closes the cutter or
 * reports a failure.
 */
package beats.video.music.video.maker.with.effects.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import beats.video.music.video.maker.with.effects.MusicActivity;
import beats.video.music.video.maker.with.effects.R;
import beats.video.music.video.maker.with.effects.audiotrimmer.CheapSoundFile;
import beats.video.music.video.maker.with.effects.audiotrimmer.Util;
import beats.video.music.video.maker.with.effects.seekbar.OnRangeChangedListener;
import beats.video.music.video.maker.with.effects.seekbar.RangeSeekBar;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class CutterDialog extends Dialog {
    ImageView btnClose;
    Context context;
    String filePath;
    String musicPath;
    Activity activity;
    int isThirty;
    int startTime, endTime;
    /**
     * Full-screen loading dialog, shown while the cut runs and dismissed by the delayed check in
     * trimaudio.
     */
    private Dialog pDialog;
    RangeSeekBar rangeSeekBar;
    TextView tvSongName;
    TextView textMin1, textMax1;
    ImageView btnPlayPause;
    LinearLayout btnCut;
    public MediaPlayer mediaPlayer;
    /**
     * Records which thumb the current drag started on, so onRangeChanged knows which end to hold
     * 30 seconds from.
     */
    public boolean islefttouch;
    public boolean timerRunning;
    /**
     * Written by the countdown's onTick and reset to 30000 when a drag ends; nothing shown here
     * reads it.
     */
    public int timerElapsed;
    String songName;
    /**
     * Song length in whole seconds, taken from the file's metadata; 0 if it cannot be read.
     */
    public int maxvalue;
    public CountDownTimer timer;
    /**
     * Path of the song being played; setCutterseekbar measures its length from this field, so
     * playsong sets it first.
     */
    public String sound;

    public CutterDialog(Context context, String filePath, Activity activity, String songname, int isthirty) {
        super(context);
        this.context = context;
        this.filePath = filePath;
        this.activity = activity;
        this.songName = songname;
        this.isThirty = isthirty;
        this.sound = filePath;
        this.timerRunning = false;
        this.timerElapsed = 0;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cut_music_with_lib);

        final Window window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.dialogColor)));
        this.musicPath = filePath;

        pDialog = new Dialog(context, android.R.style.Theme);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.loading_dialog_new);

        rangeSeekBar = findViewById(R.id.rangeSeekBar);

        tvSongName = findViewById(R.id.tvSongName);
        // The title shows the file name from the path, not the songname argument.
        tvSongName.setText(new File(musicPath).getName());
        textMin1 = findViewById(R.id.textMin1);
        textMax1 = findViewById(R.id.textMax1);
        btnCut = findViewById(R.id.btnCut);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Resuming here starts no new countdown, so playback then goes on, looping, until
                // it is paused again.
                if (mediaPlayer.isPlaying()) {
                    btnPlayPause.setImageResource(R.drawable.ic_play_icon_music_page);
                    mediaPlayer.pause();
                } else {
                    btnPlayPause.setImageResource(R.drawable.ic_pause_icon_music_page);
                    mediaPlayer.start();
                }
            }
        });
        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, and the player is paused afterwards.
                onBackPressed();
            }
        });

        // This has to come after the view lookups, because setCutterseekbar writes to the seek bar
        // and both time labels.
        playsong(musicPath);

        btnCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before the trim starts, because the trim blocks this
                // thread until it is done.
                showDialog();
                trimaudio(musicPath);
            }
        });

        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Songs longer than 30 seconds keep a fixed 30 second selection window
                if (maxvalue > 30) {
                    if (isFromUser) {
                        if (islefttouch) {
                            // Dragging the left thumb moves the right thumb along with it: with a
                            // 60 s song and min 10, the range becomes 10–40; with min 50, 50 + 30
                            // > 60, so the range is pinned to 30–60.
                            if ((min + 30) <= maxvalue) {
                                view.setProgress(min, min + 30);
                                textMin1.setText(getDurationString((int) min));
                                textMax1.setText(getDurationString((int) max));
                            } else if ((min + 30) > maxvalue) {
                                view.setProgress(maxvalue - 30, maxvalue);
                            }

                        } else {

                            // Dragging the right thumb pulls the left thumb 30 s behind it; a max
                            // of 20 gives −10, so the range becomes 0–30.
                            if ((max - 30) >= 0) {
                                view.setProgress(max - 30, max);
                                textMin1.setText(getDurationString((int) min));
                                textMax1.setText(getDurationString((int) max));
                            } else if ((max - 30) < 30) {
                                view.setProgress(0, 30);
                            }

                        }
                    }
                } else {
                    if (isFromUser) {
                        // For songs of 30 s or less, the whole song is always the selection.
                        view.setProgress(0, maxvalue);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                //Method is called when StartTracking SeekBar!
                // left = true, if left SeekBar is touched, else = false.
                islefttouch = isLeft;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                //Method is called when StopTracking SeekBar!
                // left = true, if left SeekBar is touched, else = false.

                if (maxvalue > 30) {
                    // Each time a drag ends, playback restarts from the left thumb with a fresh 30
                    // s countdown, so the preview covers exactly the chosen window.
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo((int) view.leftSB.getProgress() * 1000);
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                        timerElapsed = 30000;
                        pausemediaplayer(timerElapsed);
                    }
                }

                // The labels are set again from the thumbs' final positions, which may differ from
                // the min and max values the range callback received.
                textMin1.setText(getDurationString((int) view.leftSB.getProgress()));
                textMax1.setText(getDurationString((int) view.rightSB.getProgress()));
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private String secondsToString(int pTime) {
        pTime = pTime / 1000;
        // Takes milliseconds: 125000 gives " 2:05", with the minutes padded to width 2 using a
        // space.
        return String.format("%2d:%02d", pTime / 60, pTime % 60);
    }

    public static String convertSecondsToHMmSs(long seconds) {
        // Takes milliseconds despite its name: 3723000 gives 01:02:03.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(seconds),
                TimeUnit.MILLISECONDS.toMinutes(seconds) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(seconds) % TimeUnit.MINUTES.toSeconds(1));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void trimaudio(String sound) {

        // The current time in milliseconds gives each cut its own file name in the songs folder.
        final String outputPath = GetSoundPath() + System.currentTimeMillis() + ".mp3";
        File outputfile = new File(outputPath);
        try {

            Handler handler = new Handler();
            // Posted before the trim, so it runs whether or not the trim succeeds; a failed trim
            // leaves no output file, and the cutter then stays open. WriteFile below blocks this
            // same UI thread, so this fires only after WriteFile returns and at least 2 s have
            // passed.
            handler.postDelayed(new Runnable() {
                public void run() {

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    pDialog.dismiss();
                    if (!outputfile.exists()) {
                        Toast.makeText(context, "This song could not be cut", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MusicActivity.getSongDetails(songName, outputPath, "");
                    dismiss();
                }
            }, 2000);
            final CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
                public boolean reportProgress(double fractionComplete) {
                    return true;
                }
            };
            // Parses the source file so its sample rate and samples per frame can turn the thumbs'
            // seconds into frame positions.
            CheapSoundFile cheapSoundFile = CheapSoundFile.create(sound, listener);
            int nFileSamples = cheapSoundFile.getSampleRate();
            int nFileFrames = cheapSoundFile.getSamplesPerFrame();
            int startFrame = Util.secondsToFrames(rangeSeekBar.leftSB.getProgress(), nFileSamples, nFileFrames);
            // The length in frames is the end frame minus the start frame, so the output spans
            // from the left thumb to the right thumb.
            int length = Util.secondsToFrames(rangeSeekBar.rightSB.getProgress(), nFileSamples, nFileFrames) - startFrame;
            cheapSoundFile.WriteFile(outputfile, startFrame, length);

        } catch (Exception e) {
            // Any failure is logged and not rethrown; the delayed check then finds no file and
            // shows a toast.
            Log.e("ex", e.toString());
            // a part written before the failure is no song
            outputfile.delete();
        }
    }


    public String getDurationString(int durationInSeconds) {
        int hours = durationInSeconds / 3600;
        int minutes = (durationInSeconds % 3600) / 60;
        int seconds = durationInSeconds % 60;
        // Minutes are counted within the hour: 125 gives "02 : 05", and 3725 also gives "02 : 05".
        return twoDigitString(minutes) + " : " + twoDigitString(seconds);
    }

    private String twoDigitString(int number) {
        // Pads to two digits: 0 gives "00", 7 gives "07", 42 gives "42".
        if (number == 0) {
            return "00";
        } else {
            if (number / 10 == 0) {
                return "0" + number;
            }
            return String.valueOf(number);
        }
    }


    public void playsong(String sound) {
        this.sound = sound;
        setCutterseekbar();
        try {
            // The player is created only once and reused, and looping keeps the preview repeating
            // until the countdown pauses it.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }

            // The reset returns a reused player to its idle state, which setDataSource needs.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(sound);
            // prepare is synchronous, so start right after it is valid.
            mediaPlayer.prepare();

            // The thumb is in seconds, while seekTo takes milliseconds.
            if ((int) rangeSeekBar.leftSB.getProgress() > 0) {
                mediaPlayer.seekTo((int) rangeSeekBar.leftSB.getProgress() * 1000);
            }

            mediaPlayer.start();

            // maxvalue is already set at this point, because setCutterseekbar runs first.
            if (maxvalue > 30) {
                pausemediaplayer(30000);
            }

            // The empty completion listener does nothing; with looping on, the song repeats.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

        } catch (Exception e) {
            Toast.makeText(context, "Error Playing Song", Toast.LENGTH_LONG).show();
        }
    }


    public void setCutterseekbar() {
        maxvalue = getDuration(new File(this.sound));
        rangeSeekBar.setRange(0, maxvalue);
        // A song of 45 s starts with 0–30 selected, and a 20 s song with 0–20 selected.
        if (maxvalue > 30) {
            rangeSeekBar.setProgress(0, 30);
            textMin1.setText(getDurationString((int) rangeSeekBar.getMinProgress()));
            textMax1.setText(getDurationString(30));
        } else {
            rangeSeekBar.setProgress(0, maxvalue);
            textMin1.setText(getDurationString((int) rangeSeekBar.getMinProgress()));
            textMax1.setText(getDurationString(maxvalue));
        }
    }


    private static int getDuration(File file) {
        int ret;
        if (file.exists()) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getAbsolutePath());
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // The value is truncated to whole seconds, so 45900 ms gives 45. A missing
                // duration makes parseLong throw, and the catch then returns 0.
                ret = (int) TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(durationStr));
            } catch (Exception e) {
                ret = 0;
                Log.e("exp", e.toString());
            }
        } else {
            ret = 0;
        }
        return ret;
    }

    public void pausemediaplayer(int duration) {
        if (timer != null) {
            // The earlier countdown is cancelled so that only one timer can pause the player.
            timer.cancel();
        }
        timerRunning = true;
        // The tick value is milliseconds left. timerElapsed is elapsed time only because every caller
        // passes 30000; after 10 s it is about 10000.
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long l) {
                timerElapsed = (30 * 1000) - (int) l;
            }

            @Override
            public void onFinish() {
                // timerRunning is true only while a countdown is running.
                timerRunning = false;
                // The player may be null or already paused, so it is paused only if it is playing.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
            }
        }.start();
    }


    public String GetSoundPath() {
        // Cuts go into a hidden folder under the app's own external files directory.
        String s = context.getExternalFilesDir(null) + File.separator + ".data/.songs" + File.separator;
        if (!new File(s).exists()) {
            // mkdirs also creates any missing parent folders, so trimaudio can write straight into
            // this path.
            new File(s).mkdirs();
        }
        return s;
    }

    public void showDialog() {
        pDialog.show();
    }

}
