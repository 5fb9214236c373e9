// Stands in for the device's media framework reading an audio file's length: Robolectric's media shadows know
// no durations, so these shadows read it from the file itself when the app sets the data source
// (MediaMetadataRetriever.setDataSource(Context, Uri) and MediaPlayer.setDataSource(Context, Uri), with the
// temp file the app extracted from <lang>_3_aac.zip). The length of an AAC (ADTS) file is its frames times
// 1024 samples each (times the raw data blocks per frame) over the sample rate.
// Install: list both nested classes as Robolectric shadows, e.g.
// @Config(shadows = {AudioDurationShadows.Retriever.class, AudioDurationShadows.Player.class}).
package host;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AudioDurationShadows {

    private static final int[] SAMPLE_RATES =
            {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** Milliseconds of audio in an ADTS file, counted frame by frame from the headers. */
    public static int adtsDurationMs(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        long samples = 0;
        int sampleRate = 0;
        int pos = 0;
        while (pos + 7 <= data.length && (data[pos] & 0xFF) == 0xFF && (data[pos + 1] & 0xF0) == 0xF0) {
            sampleRate = SAMPLE_RATES[(data[pos + 2] >> 2) & 0x0F];
            samples += 1024L * ((data[pos + 6] & 0x03) + 1);
            int frameLength = ((data[pos + 3] & 0x03) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xFF) >> 5);
            if (frameLength < 7) break;
            pos += frameLength;
        }
        if (sampleRate == 0) throw new IOException("not an AAC (ADTS) file: " + file);
        return (int) (samples * 1000 / sampleRate);
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            try {
                addMetadata(DataSource.toDataSource(context, uri), MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(adtsDurationMs(new File(uri.getPath()))));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            super.setDataSource(context, uri);
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) throws IOException {
            addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(adtsDurationMs(new File(uri.getPath())), 0));
            super.setDataSource(context, uri);
        }
    }
}
