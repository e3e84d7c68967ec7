/*
 * Drives two small screens through Robolectric, one built on BaseMiddleFragmentActivity and one on
 * BaseMiddleTitleBarActivity, and checks the behaviour both bases share: the wait dialog and the
 * empty-image placeholder. For the title-bar base it also checks how its Titlebar is styled and
 * which hooks its clicks reach. Each shared test builds both screens fresh and loops over them.
 * Every base method is called through the concrete type of the current screen, so the same check
 * runs once per base.
 */
package com.ixrorel.middleware.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.R;
import com.lanlavel.touxianggifts.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The base screens: a small screen of each base class.
 */
public class BaseScreensTest extends AppTestBase {

    public static class PlainScreen extends BaseMiddleFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Two children give the root a view at index 1 that the empty-image test can watch
            // being replaced and put back.
            LinearLayout content = new LinearLayout(this);
            content.addView(new TextView(this));
            content.addView(new TextView(this));
            setContentView(content);
        }
    }

    public static class TitleScreen extends BaseMiddleTitleBarActivity {
        /**
         * Records hook calls in order, so the title bar test can check that each click reached one
         * hook and in which order.
         */
        final List<String> clicks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }

        @Override
        protected void onMenuBackTitleBarClick() {
            clicks.add("menu");
        }

        @Override
        protected void onSpareBackTitleBarClick() {
            clicks.add("spare");
        }
    }

    @Test
    public void waitDialogAnimatesUntilDismissed() {
        // setup() runs the activity through create, start and resume, so the base classes have
        // built their views before any call.
        PlainScreen plain = Robolectric.buildActivity(PlainScreen.class).setup().get();
        TitleScreen title = Robolectric.buildActivity(TitleScreen.class).setup().get();
        for (Activity screen : new Activity[]{plain, title}) {
            if (screen == plain) plain.showWaitProgressDialog(false); else title.showWaitProgressDialog(false);
            // The dialog is read as the latest one Robolectric recorded, so it must be the one the
            // call just showed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View loading = dialog.findViewById(R.id.loading_view);
            assertTrue(dialog.isShowing());
            // The loading view animates while the dialog shows. After dismissal its animation must
            // be cleared, which the second check proves.
            assertNotNull(loading.getAnimation());
            if (screen == plain) plain.dismissWaitDialog(); else title.dismissWaitDialog();
            assertFalse(dialog.isShowing());
            assertNull(loading.getAnimation());
        }
    }

    @Test
    public void emptyImageTakesItsPlaceAndGoes() throws Exception {
        PlainScreen plain = Robolectric.buildActivity(PlainScreen.class).setup().get();
        TitleScreen title = Robolectric.buildActivity(TitleScreen.class).setup().get();
        for (Activity screen : new Activity[]{plain, title}) {
            // android.R.id.content holds the set content view, and its first child is the root
            // whose index-1 child the placeholder swaps.
            ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            // Taken before the call, so the test can check that this same view is hidden and later
            // returned to the same index.
            View hidden = root.getChildAt(1);
            if (screen == plain) plain.showEmptyImage(1, 2, -1, "暂无数据"); else title.showEmptyImage(1, 2, -1, "暂无数据");
            View empty = root.getChildAt(1);
            assertEquals("暂无数据", ((TextView) empty.findViewById(R.id.warnning_tv)).getText().toString());
            assertEquals(View.GONE, hidden.getVisibility());
            ImageView image = (ImageView) empty.findViewById(R.id.loading_iv);
            // The test polls for the image's drawable instead of asserting it at once.
            waitFor(() -> image.getDrawable() != null);

            if (screen == plain) plain.hideEmptyImage(); else title.hideEmptyImage();
            assertEquals(View.VISIBLE, hidden.getVisibility());
            // After hiding, the original view is back at index 1 and the count is 2 again, so the
            // placeholder was removed, not merely hidden.
            assertEquals(hidden, root.getChildAt(1));
            assertEquals(2, root.getChildCount());
        }
    }

    @Test
    public void titleBarIsStyledAndReachesItsHooks() {
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();
        Titlebar titlebar = screen.getTitlebar();
        TextView back = titlebar.getBackView();
        // The back view carries the return text, a left compound drawable and white text, and the
        // bar's background colour matches the titlebarbgcolor resource.
        assertEquals(screen.getString(R.string.return_txt), back.getText().toString());
        assertNotNull(back.getCompoundDrawables()[0]);
        assertEquals(screen.getResources().getColor(R.color.white), back.getCurrentTextColor());
        assertEquals(((ColorDrawable) screen.getResources().getDrawable(R.drawable.titlebarbgcolor)).getColor(),
                ((ColorDrawable) titlebar.getBackground()).getColor());

        titlebar.getMenuView().performClick();
        // The title bar's child at index 2 is clicked as the spare hook's target. The expected
        // list needs the menu hook first and the spare hook second.
        titlebar.getChildAt(2).performClick();
        assertEquals("[menu, spare]", screen.clicks.toString());
        // TitleScreen does not override the back action, so the activity finishing comes from the
        // base class.
        back.performClick();
        assertTrue(screen.isFinishing());
    }
}
