package com.mimevan.musicplayer.equalizer;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimevan.musicplayer.equalizer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, doing the host's part: the media library holds the songs of
 * the file named by -Dsongs, MainActivity is launched, and what the main screen shows is printed
 * and saved as target/main-screen.png. Not part of the plain test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayerStart {

    @Test
    public void start() throws Exception {
        // Songs are registered before buildActivity, so the lists the activity fills during
        // setup() already see them.
        Host.registerMediaLibrary();
        Host.addSongs(Paths.get(System.getProperty("songs", "examples/songs.tsv")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.append(' ').append(tabs.getPageTitle(i));
        }
        System.out.println(titles);

        RecyclerView songs = (RecyclerView) main.findViewById(R.id.recyclerView);
        System.out.println("Songs:");
        // Only rows the RecyclerView has laid out are its children, so a long list prints just the
        // rows that fit on the screen.
        for (int i = 0; i < songs.getChildCount(); i++) {
            View row = songs.getChildAt(i);
            System.out.println("  " + text(row, R.id.song_name) + " | " + text(row, R.id.song_artist)
                    + " | " + text(row, R.id.song_time));
        }

        View screen = main.getWindow().getDecorView();
        // The decor view has a size because setup() ran layout, and NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist, else FileOutputStream throws. PNG is lossless,
        // so the quality 100 is ignored.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
