/*
 * Runs JavaAVRecord under Robolectric in a temporary folder, checking a full recording and calls
 * that must return false.
 */
package com.obtania.streamrecord;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaAVRecordTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void recordsMp4AndCover() throws Exception {
        String f = dir.getRoot() + "/a";
        JavaAVRecord rec = new JavaAVRecord();
        assertTrue(rec.startRecord(f + ".mp4", f + ".jpg", 160, 120, 90));
        for (int i = 0; i < 9; i++)
            assertTrue(rec.writeVideo(new byte[115200], 320, 240) && rec.writeAudio(new byte[5000], 5000, 5000));
        rec.stopRecord();
        String s = new String(Files.readAllBytes(Paths.get(f + ".mp4")));
        // The MP4 codes avc1 and mp4a mark H.264 video and AAC audio tracks.
        assertTrue(s.contains("avc1") && s.contains("mp4a"));
        // A JPEG starts with byte 0xFF, which a signed Java byte reads as -1.
        assertEquals(-1, Files.readAllBytes(Paths.get(f + ".jpg"))[0]);
    }

    @Test
    public void refusesWhatItCannotRecord() {
        String f = dir.getRoot() + "/b";
        JavaAVRecord rec = new JavaAVRecord();
        // Folder b is never created, so this output path cannot be opened.
        assertFalse(rec.startRecord(f + "/no.mp4", f + ".jpg", 160, 120, 0));
        assertFalse(rec.writeVideo(new byte[28800], 160, 120) || rec.writeAudio(new byte[9], 9, 9));
        assertTrue(rec.startRecord(f + ".mp4", f + ".jpg", 160, 120, 0));
        // Nine bytes are too short for a 160 by 120 frame, so the write fails even while
        // recording.
        assertFalse(rec.writeVideo(new byte[9], 160, 120));
        rec.release();
    }
}
