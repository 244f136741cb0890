package com.zenbefen.android.factory.jni;

public final class R {
    private R(){}

    public static final class drawable{
        private drawable(){}
    }

    public static final class layout{
        private layout(){}
    }

    public static final class string{
        private string(){}
    }

    public static final class style{
        private style(){}
    }

}
