package com.quasavel.whocalledme.activity;

/** Once the picker's layout is up: its views are set up and the contacts start loading. */
class ViewReadyListener implements Runnable {
    private final SelectContactActivity activity;

    ViewReadyListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initViews();
        activity.startBackgroundLoad();
    }
}
