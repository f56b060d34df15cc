/*
 * Static holders for a file and lyric rows, null until assigned.
 */
package com.caldadex.Aarti.Menu;

import com.caldadex.Aarti.AudioPlayer.LrcView1;

import java.io.File;
import java.util.List;

public class Globals {
    public static File loadFile;
    public static List<LrcView1.LrcRow> mLrcRows;
}
