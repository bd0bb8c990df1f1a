package com.google.android.youtube.player.a;

public interface r {
    void c();

    void d();

    interface b {
        void a(com.google.android.youtube.player.YouTubeInitializationResult result);
    }

    interface a {
        void a();

        void b();
    }
}
