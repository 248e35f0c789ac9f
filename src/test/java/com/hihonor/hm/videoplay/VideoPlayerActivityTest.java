/*
 * Checks that VideoPlayer.startPlay launches VideoPlayerActivity with the player parameters
 * carried through. A file URI becomes the single media item, the recycle flag turns on repeat-all,
 * and the back and forward increments become the player's seek steps. Each test builds the
 * activity from the recorded intent and then takes it down through pause, stop and destroy.
 */
package com.hihonor.hm.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void startPlayOpensThePlayerOnALocalFile() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A 16-byte file of zeros gives the path a real file to point at, while the second test
        // only builds the URI.
        File video = new File(host.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        String path = Uri.fromFile(video).toString();

        // isRecycle(true) is what the REPEAT_MODE_ALL check further down expects.
        VideoPlayer.INSTANCE.startPlay(host, new PlayerParamsBuilder().setPath(path).isRecycle(true));

        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Under Robolectric, startPlay only records the intent, so the activity is built from it
        // here.
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportActionBar()); // full screen, no title bar over the player
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        assertEquals(1, player.getMediaItemCount());
        assertEquals(Uri.parse(path), player.getMediaItemAt(0).localConfiguration.uri);
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        // Runs the activity through its closing lifecycle steps so it does not stay open after the
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void seekStepsFromTheParamsReachThePlayer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String path = Uri.fromFile(new File(host.getCacheDir(), "clip.mp4")).toString();

        VideoPlayer.INSTANCE.startPlay(host, new PlayerParamsBuilder().setPath(path)
                .backIncrementMs(3000L).forwardIncrementMs(30000L));

        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        Player player = ((PlayerView) controller.get().findViewById(R.id.player_view)).getPlayer();
        // The millisecond values pass through unchanged: 3000 back and 30000 forward.
        assertEquals(3000L, player.getSeekBackIncrement());
        assertEquals(30000L, player.getSeekForwardIncrement());
        controller.pause().stop().destroy();
    }
}
