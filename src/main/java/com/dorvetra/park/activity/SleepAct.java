/*
 * Plays a book's audio sections one after another while a slideshow flips over the book's
 * background, with a separate sleep track on the shared AudioPlayer. Playback position is the pair
 * chapterIndex and section. findNextAudio advances them, playCurrent loads the resulting file into
 * this activity's own MediaPlayer, and onCompletion calls playCurrent again until the chapters run
 * out. Leaving by the back key or a tap runs release, which stops both players and may restart
 * background music. onDestroy runs release too, where the null check turns the second call into a
 * no-op.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.reader.core.Book;
import cn.reader.core.chapter.AudioItem;
import cn.reader.core.media.AudioFile;
import cn.reader.core.relation.SectionRelation;
import cn.reader.core.section.AudioSection;
import cn.reader.core.section.Section;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class SleepAct extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, View.OnClickListener {

    private MediaPlayer player;
    private AudioItem[] chapterArray;
    /**
     * chapterIndex starts at -1 so the first advance lands on chapter 0; section is a 1-based
     * section number in that chapter, or -1 when the next chapter must be entered.
     */
    private int chapterCount = 0;
    private int chapterIndex = -1;
    private int section = -1;
    private Book book;
    private BookSettings bookManager;
    private AppManager appIns;
    private AudioFile currentFile;
    private AudioPlayer audioPlayer;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep);
        appIns = AppManager.getInstance();
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.sleep_rl);
        rl.setOnClickListener(this);
        bookManager = appIns.getDataStore();
        // Uses the bundled wood background when the book has no background bitmap.
        Bitmap bm = bookManager.getBitmap(bookManager.getBook().getInfo().getBackgroundId());
        if (bm != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                rl.setBackground(new BitmapDrawable(getResources(), bm));
            } else {
                rl.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
            }
        } else {
            rl.setBackgroundResource(R.drawable.bg_wood);
        }

        book = bookManager.getBook();
        chapterArray = book.getChapters();
        ViewFlipper vf = (ViewFlipper) findViewById(R.id.sleep_flip);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.animation_out);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.animation_in);
        vf.setOutAnimation(out);
        vf.setInAnimation(in);
        // The slideshow moves to the next picture every 4000 ms.
        vf.setFlipInterval(4000);
        vf.startFlipping();

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Not looping, so each section ends in onCompletion, which starts the next one.
        player.setLooping(false);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        chapterCount = book.getChapterCount();
        // The sleep track plays on the shared AudioPlayer apart from the section player; a book
        // without one plays sections only.
        AudioFile file = bookManager.getAudioFile(book.getInfo().getSleepAudioId());
        if (file != null) {
            audioPlayer = AudioPlayer.getInstance();
            audioPlayer.playFile(file.getFileDescriptor(), file.getStartOffset(), file.getLength(), true);
        }

        playCurrent();
    }

    private void playCurrent() {

        // When no file exists for the next id, onCompletion(null) moves on straight away, so
        // missing sections are skipped until a playable one or the end.
        currentFile = bookManager.getAudioFile(findNextAudio());

        if (currentFile != null) {
            try {
                player.reset();
                player.setDataSource(currentFile.getFileDescriptor(), currentFile.getStartOffset(), currentFile.getLength());
                player.prepare();

                player.start();
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {

            }
        } else {
            onCompletion(null);
        }
    }

    /**
     * Returns the audio id of the next section, or -1, and updates section and chapterIndex as it
     * goes. Within a chapter it follows the current section's relation with type 2 and relation 7
     * to a target section of type 2. With no such link it resets section and recurses once into
     * the branch that enters the next chapter's start section.
     */
    private int findNextAudio() {
        int ret = -1;
        if (section >= 0) {
            ArrayList<Section> curSecAs = chapterArray[chapterIndex].getSections();
            for (Section sectionItem : curSecAs) {
                if (sectionItem.getNumber() == section) {
                    for (SectionRelation sectionRelated : sectionItem.getRelations()) {
                        // 找当前节关联的下一节
                        if (sectionRelated.getType() == 2 && sectionRelated.getRelation() == 7) {
                            int nextNode = sectionRelated.getTarget();
                            // Relation targets and start sections are 1-based numbers, hence the
                            // -1 when indexing the list: target 3 reads get(2).
                            Section related = curSecAs.get(nextNode - 1);
                            if (related.getType() == 2) {
                                section = nextNode;
                                ret = related != null ? ((AudioSection) related).getAudioId() : -1;
                                return ret;
                            }
                        }
                    }
                    break;
                }
            }
            // No follow-on section was found, so this chapter is left and the recursive call
            // enters the next one.
            section = -1;
            return findNextAudio();
        } else {
            chapterIndex++;

            // Once chapterIndex reaches chapterCount nothing is read and -1 is returned;
            // onCompletion then stops calling playCurrent.
            if (chapterIndex != chapterCount) {
                AudioItem chapter = chapterArray[chapterIndex];
                AudioSection curSec = null;
                ArrayList<Section> audios = chapter.getSections();

                int i = chapter.getStartSection();
                // A start section of -1 or beyond the list leaves section at -1 and returns -1, so
                // the next call goes straight on to the following chapter.
                if (i != -1 && i <= audios.size()) {
                    section = i;
                    curSec = (AudioSection) audios.get(section - 1);
                }
                ret = curSec != null ? curSec.getAudioId() : -1;
            }
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        release();
        // Also releases the screen keeper held by the data store.
        bookManager.getScreenKeeper().release();
        super.onDestroy();
    }

    /**
     * The finished file is closed only for real player callbacks; the internal call with null
     * comes from a lookup that found no file. Playback continues while chapters remain.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        if (mp != null) {
            if (currentFile != null) {
                currentFile.close();
            }
        }
        if (chapterIndex < chapterCount) {
            playCurrent();
        }
    }

    /**
     * Returning false makes MediaPlayer call onCompletion after an error, so a failing section is
     * skipped and the sequence goes on.
     */
    @Override
    public boolean onError(MediaPlayer mp, int arg1, int arg2) {
        return false;
    }

    /**
     * Back tells FCViewAct to leave sleep mode, releases audio and closes with a left-to-right
     * slide; onClick does the same for a tap on the background.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FCViewAct.getInstance().exitSleep();
            release();
            finish();
            this.overridePendingTransition(R.anim.slidein_ltr,
                    R.anim.slideout_ltr);
            return true;
        }
        return false;
    }

    /**
     * The null check makes repeat calls do nothing: the back and tap paths call this before
     * finish, and onDestroy calls it again.
     */
    private void release() {
        if (player == null) {
            return;
        }
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
        }
        // Background music restarts on the shared player only when the settings enable it.
        if (bookManager.isMusicEnabled()) {
            AudioFile file = bookManager.getAudioFile(bookManager.getBook().getInfo().getMusicId());
            if (file != null) {
                AudioPlayer.getInstance().playFile(file.getFileDescriptor(), file.getStartOffset(), file.getLength(), true);
            }
        }

        // isPlaying throws IllegalStateException in some player states, so the stop is wrapped.
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException e) {
        }
        // The completion listener is detached before release, so onCompletion cannot start another
        // section on this player.
        player.setOnCompletionListener(null);
        player.release();
        player = null;
    }

    @Override
    public String getPageName() {
        return "星宝书-阅读睡眠";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sleep_rl) {
            FCViewAct.getInstance().exitSleep();
            release();
            finish();
            this.overridePendingTransition(R.anim.slidein_ltr,
                    R.anim.slideout_ltr);
        }
    }

}
