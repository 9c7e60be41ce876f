/*
 * Holds shared, mutable static state: two string lists, a song string, and a width and height that
 * start at 1080 by 1920.
 */
package beats.video.music.video.maker.with.effects.Const;

import java.util.ArrayList;

public class Constant {
    public static ArrayList<String> selectedList = new ArrayList<>();
    public static ArrayList<String> selectedList_process = new ArrayList<>();
    public static String song = "";
    public static int cwidth = 1080;
    public static int cheight = 1920;
}
