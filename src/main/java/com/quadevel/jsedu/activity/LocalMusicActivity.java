/*
 * Queries the media store for audio flagged as music, sorted by title, turns each row into a Song
 * and lists them; tapping a row returns that song to the caller. loadSongs runs once in init, on
 * the main thread, and its list goes straight into the adapter. When the query finds nothing or
 * the permission is missing, the adapter shows its empty view instead.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.song.MusicListAdapter;
import com.quadevel.jsedu.bean.song.Song;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's music (from the media store); a tap returns the file as extras "path" and
 * "duration" (whole seconds, as text) with RESULT_OK.
 */
public class LocalMusicActivity extends BaseActivity {
    private MusicListAdapter musicListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_music;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        initTitleBar("本地音乐");
        RecyclerView recyclerView = findViewById(R.id.rv_music);
        musicListAdapter = new MusicListAdapter(R.layout.item_local_music, loadSongs(), this);
        // The shared empty layout is reused with its tip text replaced and its add button hidden.
        View emptyView = View.inflate(this, R.layout.empty_target_view, null);
        ((TextView) emptyView.findViewById(R.id.emptyTipsTv)).setText("手机里还没有音乐哦~");
        emptyView.findViewById(R.id.btnAdd).setVisibility(View.GONE);
        musicListAdapter.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(musicListAdapter);
        musicListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Song song = musicListAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("path", song.path);
            // Duration goes out as text of whole seconds, e.g. a track of 215900 ms arrives as
            // "215".
            intent.putExtra("duration", String.valueOf(song.duration));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private List<Song> loadSongs() {
        List<Song> songs = new ArrayList<>();
        // The column order here fixes the indexes 0 to 4 read in the loop; reordering it means
        // changing every getString and getLong index below.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Only rows whose IS_MUSIC is non-zero are returned; try-with-resources closes the cursor
        // even if reading throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // query can return null, in which case the loop is skipped and an empty list comes
            // back.
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song();
                // A missing title becomes an empty string; artist, album and path are stored as
                // returned and may be null.
                song.song = StringUtils.isEmpty(cursor.getString(0)) ? "" : cursor.getString(0);
                song.singer = cursor.getString(1);
                song.album = cursor.getString(2);
                song.path = cursor.getString(3);
                // The media store counts milliseconds; the music screens count seconds.
                song.duration = (int) (cursor.getLong(4) / 1000);
                songs.add(song);
            }
        } catch (SecurityException e) {
            // Without read permission the query throws SecurityException; the user is told, and
            // the empty list is still returned, so the empty view shows.
            showToast("没有读取音乐的权限");
        }
        return songs;
    }
}
