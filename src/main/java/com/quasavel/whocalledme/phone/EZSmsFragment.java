package com.quasavel.whocalledme.phone;

import androidx.fragment.app.Fragment;

/**
 * The SMS conversations tab. Nothing in the app hosts it (MainActivity has no SMS tab); the thread
 * view still raises is_change when a sender's shown name changed, so the list would reload.
 */
public class EZSmsFragment extends Fragment {
    public static boolean is_change;
}
