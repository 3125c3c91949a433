/*
 * Walks a view tree depth-first and joins every non-empty text of visible TextViews, each followed
 * by '|', into one string used to assert on what a screen shows.
 */
package com.ixrator.llim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What a screen shows: the visible texts under a view, in order, joined by "|". */
final class ScreenText {
    private ScreenText() {
    }

    static String of(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
