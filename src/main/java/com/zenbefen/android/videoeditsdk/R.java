package com.zenbefen.android.videoeditsdk;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }
    }
}
