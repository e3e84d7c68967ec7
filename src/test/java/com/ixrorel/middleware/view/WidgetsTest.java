/*
 * Exercises RecordAudioHelper and the middleware widgets inside a plain Robolectric activity. It
 * covers recording and playback against a shadowed media player, AudioRecordView's press-to-record
 * and countdown, the title strip, the swipe list, the pager's scroll modes, TagView, and the
 * refresh layout's pull-up load. Time moves by idling the main looper, and RecordAudioHelper is
 * instrumented so the clock set through SystemClock reaches its length measurement. mEvents
 * collects every callback in order, and assertions index into it, so each check depends on the
 * exact number of events before it. mRows and mRowAdapter are shared between refreshList and the
 * test that changes the row range.
 */
package com.ixrorel.middleware.view;

import android.app.Activity;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.utils.RecordAudioHelper.RecordAudioHelper;
import com.ixrorel.middleware.view.AudioRecordView.AudioRecordView;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.view.MyListView.SwipeListView;
import com.ixrorel.middleware.view.MyViewPager.CanotSlidingViewpager;
import com.ixrorel.middleware.view.TagWidget.TagView;
import com.lanlavel.touxianggifts.AppTestBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio helper and the widgets. RecordAudioHelper reads the clock that the test moves on.
 */
@Config(instrumentedPackages = "com.ixrorel.middleware.utils.RecordAudioHelper")
public class WidgetsTest extends AppTestBase {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> mEvents = new ArrayList<>();
    private final List<String> mRows = new ArrayList<>(Arrays.asList("a", "b", "c"));
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mRowAdapter;

    private static void idleFor(long ms) {
        // Advances the main looper's clock by the given time and runs every task that falls due in
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time 0, event time now and meta state 0. Only the action and the position matter to
        // the widgets under test.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** Runs start, then waits until the helper's worker has started the recorder. */
    private static void startRecording(RecordAudioHelper helper, Runnable start) throws Exception {
        // startTime is zeroed first, then the helper's worker sets it once the recorder has
        // started. A nonzero value shows recording really began, so idle time after it counts
        // toward the clip's length.
        Field startTime = RecordAudioHelper.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.set(helper, 0L);
        start.run();
        waitFor(() -> (long) startTime.get(helper) != 0);
    }

    private static void playable(String path, int ms) {
        // Registers a duration for the path, so the shadow player can prepare it and report it as
        // playable.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    @Test
    public void recordAudioHelperRecordsAndPlays() throws Exception {
        // The clock starts above zero because startRecording takes a zero startTime to mean not
        // started yet.
        SystemClock.setCurrentTimeMillis(1_000_000);
        RecordAudioHelper helper = new RecordAudioHelper();
        helper.setAudioFilePath(Files.createTempDirectory("audio") + "/");
        helper.setOnEventListener(new RecordAudioHelper.OnRecordEventListener() {
            public void startRecord() { }
            public void stopRecord() { }
            public void recordFail() { mEvents.add("fail"); }
            public void recordSuccess(String audioFilePath, int recordTime) { mEvents.add(audioFilePath); mEvents.add("" + recordTime); }
            public void recordShort() { mEvents.add("short"); }
        });
        helper.setOnPlayEventListener(new RecordAudioHelper.OnPlayEventListener() {
            public void playFail() { mEvents.add("playFail"); }
            public void onComplete() { mEvents.add("complete"); }
        });
        startRecording(helper, helper::startRecord);
        // 3000 ms of recording succeeds and reports 3. The file path lands at index 0 and the
        // length at index 1.
        idleFor(3000);
        helper.stopRecord();
        assertEquals("3", mEvents.get(1));
        assertTrue(new File(mEvents.get(0)).exists());

        startRecording(helper, helper::startRecord);
        // 2999 ms, just under the length the first run passed with, ends as a short recording at
        // index 2.
        idleFor(2999);
        helper.stopRecord();
        assertEquals("short", mEvents.get(2));

        playable(mEvents.get(0), 3000);
        helper.playAudio(new File(mEvents.get(0)));
        // Each poll idles another 500 ms, so the 3000 ms clip can reach its end and report
        // completion.
        waitFor(() -> {
            idleFor(500);
            return mEvents.size() > 3;
        });
        assertEquals("complete", mEvents.get(3));

        // a clip that cannot be opened fails, and its player is released
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // EMULATE makes calls in a wrong state behave as a real player would. The shadow is kept
        // so the test can check that it ended released.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player[0] = shadow;
        });
        // Opening this path throws the given IOException, which the helper must report as a play
        // failure.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/missing.m4a"), new IOException("missing"));
        helper.playAudio(new File("/missing.m4a"));
        waitFor(() -> mEvents.size() > 4);
        assertEquals("playFail", mEvents.get(4));
        assertFalse(helper.isPlaying());
        // END is the state after release, so the failed player was freed and not left open.
        waitFor(() -> player[0].getState() == ShadowMediaPlayer.State.END);

        // a recorder that could not start is not stopped: under a file no folder can be made
        helper.setAudioFilePath(mEvents.get(0) + "/");
        helper.startRecord();
        waitFor(() -> mEvents.size() > 5);
        helper.stopRecord();
        // Only fail follows index 5, so stopping a recorder that never started reports nothing
        // more.
        assertEquals("[fail]", mEvents.subList(5, mEvents.size()).toString());
        helper.shutDownService();
    }

    @Test
    public void audioRecordViewShowsTheClipAndCountsDown() throws Exception {
        AudioRecordView view = new AudioRecordView(mActivity);
        mActivity.setContentView(view);
        view.setAudioFilePath(Files.createTempDirectory("audio") + "/");
        view.setOnEventListener(new AudioRecordView.OnEventListener() {
            public void startRecord() { }
            public void recordSuccess(String url, int time) { mEvents.add(url); }
            public void recordFail() { }
            public void recordShort() { }
            public void stopRecord() { }
        });
        View voice = view.findViewById(R.id.voice_ll);
        View play = view.findViewById(R.id.play_bt);
        TextView time = (TextView) view.findViewById(R.id.time_tv);
        assertEquals(View.GONE, play.getVisibility());

        // The view's private helper is read by reflection, so startRecording can wait until its
        // recorder has started.
        Field helperField = AudioRecordView.class.getDeclaredField("mRecordAudioHelper");
        helperField.setAccessible(true);
        startRecording((RecordAudioHelper) helperField.get(view),
                () -> voice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5)));
        idleFor(2600);
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        idleFor(500);
        // After a successful recording, the play button appears and the time shows the clip's
        // length.
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals("3＂", time.getText().toString());

        playable(mEvents.get(0), 3000);
        // the host's part: the screen's window is visible, so the chronometer may tick
        view.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Playing starts a countdown from the clip's length: 2 at once, then 1 after another
        // second.
        play.performClick();
        assertEquals("2＂", time.getText().toString());
        idleFor(1000);
        assertEquals("1＂", time.getText().toString());
        view.shutDownService();

        String clip = mEvents.get(0) + ".old";
        playable(clip, 5000);
        // Setting a clip path with false hides the record area and shows the registered 5000 ms as
        // 5.
        view.setPlayerFilePath(clip, false);
        assertEquals(View.GONE, voice.getVisibility());
        assertEquals("5＂", time.getText().toString());
    }

    @Test
    public void titleStripReportsClicksAndColoursTheSelection() {
        MyHorizontalScrollView strip = new MyHorizontalScrollView(mActivity);
        mActivity.setContentView(strip);
        for (String title : new String[]{"推荐", "头像", "礼物"}) {
            strip.addTextViewTitle(title, mActivity);
        }
        strip.initLine();
        strip.setOnMenuItemClickListener(index -> mEvents.add("" + index));
        // A click on the third title reports index 2 through the listener.
        strip.getTitleScroll().get(2).performClick();
        assertEquals("[2]", mEvents.toString());

        // Selecting index 1 gives that title the dark colour and every other title the light one.
        strip.setPagerChangeListenerToTextView(1);
        int selected = mActivity.getResources().getColor(R.color.black_333333);
        int other = mActivity.getResources().getColor(R.color.black_999999);
        assertEquals(other, strip.getTitleScroll().get(0).getCurrentTextColor());
        assertEquals(selected, strip.getTitleScroll().get(1).getCurrentTextColor());
        assertEquals(other, strip.getTitleScroll().get(2).getCurrentTextColor());

        // with menu_num the titles have a fixed width, and the line under the first one takes it
        MyHorizontalScrollView fixed = new MyHorizontalScrollView(mActivity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.menu_num, "4").build());
        fixed.addTextViewTitle("推荐", mActivity);
        fixed.initLine();
        View line = fixed.findViewById(R.id.iv_nav_indicator);
        // With menu_num 4, the indicator takes a quarter of the screen width.
        assertEquals(DeviceUtil.getScreenWidth(mActivity) / 4, line.getLayoutParams().width);
        Transformation slid = new Transformation();
        // The indicator's animation is run to its end. A zero x translation means it rests under
        // the first title.
        line.getAnimation().initialize(0, 0, 0, 0);
        line.getAnimation().getTransformation(0, slid);
        line.getAnimation().getTransformation(1000, slid);
        float[] matrix = new float[9];
        slid.getMatrix().getValues(matrix);
        assertEquals(0, matrix[Matrix.MTRANS_X], 0);
    }

    @Test
    public void swipeListOpensARowAndClosesItOnTheNextTap() {
        SwipeListView list = new SwipeListView(mActivity);
        list.setAdapter(new ArrayAdapter<String>(mActivity, 0, new String[]{"a", "b"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                // Each row is 320 px of text followed by a 180 px delete view with the delete id,
                // so an opened row scrolls by at most 180.
                row.addView(new TextView(getContext()), new LinearLayout.LayoutParams(320, 60));
                View delete = new View(getContext());
                delete.setId(R.id.delete);
                delete.setOnClickListener(v -> mEvents.add("delete"));
                row.addView(delete, new LinearLayout.LayoutParams(180, 60));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> mEvents.add("item " + position));
        mActivity.setContentView(list);
        idleFor(100);
        View row = list.getChildAt(0);

        // Dragging left by 100 px scrolls the row by the same 100.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250, 30));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 30));
        assertEquals(100, row.getScrollX());
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 30));
        idleFor(300);
        // After release, the row settles fully open at the delete view's width of 180.
        assertEquals(180, row.getScrollX());

        // a press on the shown delete area that moves a little is still its click
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 30));
        // The press moves 2 px in each direction.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 202, 32));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 202, 32));
        idleFor(300);
        assertEquals("[delete]", mEvents.toString());

        // A tap outside the delete area closes the open row, and the list checks that it fires no
        // item click.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 30));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 30));
        idleFor(300);
        assertEquals(0, row.getScrollX());

        // the next plain tap is an item click
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 30));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 30));
        idleFor(300);
        // Only the tap after the row closed counts as an item click, at position 0.
        assertEquals("[delete, item 0]", mEvents.toString());
    }

    @Test
    public void pagerBlocksPagingForwardInModeOne() {
        CanotSlidingViewpager pager = new CanotSlidingViewpager(mActivity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new TextView(mActivity);
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mActivity.setContentView(pager);
        idleFor(100);
        // Mode 1 runs first on the same pager. Because it stays on page 0, the mode 0 pass also
        // starts from page 0.
        for (int mode : new int[]{1, 0}) {
            pager.setScrollMode(mode);
            pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 100));
            // Thirteen 20 px steps to the left, 10 ms apart, make a forward swipe with real speed.
            // Mode 1 must block it and mode 0 must turn the page.
            for (int x = 280; x >= 20; x -= 20) {
                idleFor(10);
                pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 100));
            }
            pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 100));
            idleFor(1000);
            assertEquals(mode == 1 ? 0 : 1, pager.getCurrentItem());
        }
    }

    @Test
    public void tagViewShowsItsTextAndKeepsItsPosition() {
        TagView tag = new TagView(mActivity);
        tag.setTagText("头像");
        tag.setPos(3);
        assertEquals("头像", ((TextView) tag.findViewById(R.id.tag_content)).getText().toString());
        assertEquals(3, tag.getPos());
    }

    /**
     * The list's rows come from mRows through mRowAdapter. The load-more view is added only after
     * the layout is the content view, then the looper idles so it is laid out.
     */
    private PulltoRecyclerViewRefreshLayout refreshList(RecyclerView.LayoutManager layoutManager) {
        PulltoRecyclerViewRefreshLayout refresh = new PulltoRecyclerViewRefreshLayout(mActivity);
        XRecyclerView list = new XRecyclerView(mActivity);
        list.setLayoutManager(layoutManager);
        mRowAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public int getItemCount() { return mRows.size(); }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(mRows.get(position));
            }
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(mActivity)) { };
            }
        };
        list.setAdapter(mRowAdapter);
        refresh.addView(list);
        mActivity.setContentView(refresh);
        refresh.setLoadMoreView(mActivity);
        idleFor(100);
        return refresh;
    }

    @Test
    public void pullUpAtTheBottomLoadsOnceWithAFooter() {
        PulltoRecyclerViewRefreshLayout refresh = refreshList(new LinearLayoutManager(mActivity));
        refresh.setOnLoadListener(() -> mEvents.add("load"));
        // The footer is child 3 of the list: the three rows come first and the footer follows
        // them.
        View footer = ((ViewGroup) refresh.getChildAt(1)).getChildAt(3);
        // Two pulls give one load, because the layout stays loading until setLoading(false).
        for (int i = 0; i < 2; i++) {
            refresh.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 300));
            refresh.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200));
            refresh.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 200));
        }
        assertEquals("[load]", mEvents.toString());
        assertTrue(refresh.isLoading());
        assertEquals(View.VISIBLE, footer.getVisibility());
        refresh.setLoading(false);
        assertEquals(View.GONE, footer.getVisibility());
        // a tap is no pull
        refresh.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 300));
        refresh.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 300));
        assertEquals("[load]", mEvents.toString());

        // The caller's range changes reach the list: rows shift past no header, the footer stays last.
        XRecyclerView list = (XRecyclerView) footer.getParent();
        // Removing a and b leaves [c], and inserting d and e at index 1 gives [c, d, e]. The
        // adapter only reports these ranges, and the list must place the footer after them.
        mRows.subList(0, 2).clear();
        mRowAdapter.notifyItemRangeRemoved(0, 2);
        mRows.addAll(Arrays.asList("d", "e"));
        mRowAdapter.notifyItemRangeInserted(1, 2);
        idleFor(1000);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            shown.add(child == footer ? "footer" : ((TextView) child).getText().toString());
        }
        assertEquals("[c, d, e, footer]", shown.toString());

        GridLayoutManager grid = new GridLayoutManager(mActivity, 3);
        refreshList(grid);
        // In a grid of 3, a row takes one span and the footer at position 3 takes the full width
        // of 3.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(3));
    }
}
