package com.quasavel.whocalledme.util;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.rey.material.app.Dialog;

/**
 * Sets the app's typeface where the served libraries have no typeface option: on the texts of a rey
 * material dialog (title, message, actions) and on the label of a clans floating action button.
 */
public class LibraryFonts {

    public static void apply(Dialog dialog, Typeface typeface) {
        if (dialog == null || typeface == null || dialog.getWindow() == null) {
            return;
        }
        apply(dialog.getWindow().getDecorView(), typeface);
    }

    /**
     * Applies to the builder's dialog once it is built: its DialogFragment builds it when the fragment
     * is added, after this call, so this waits until the main thread has nothing left to run.
     */
    public static void apply(Dialog.Builder builder, Typeface typeface) {
        if (builder != null) {
            Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                apply(builder.getDialog(), typeface);
                return false;
            });
        }
    }

    /** The label a FloatingActionMenu gave the button (none outside a menu). */
    public static void apply(FloatingActionButton button, Typeface typeface) {
        Object label = button.getTag(com.github.clans.fab.R.id.fab_label);
        if (label instanceof TextView && typeface != null) {
            ((TextView) label).setTypeface(typeface);
        }
    }

    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
