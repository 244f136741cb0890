package com.zenbefen.android.factory.librarysmartrefresh;

public final class R {
    private R(){}

    public static final class attr{
        private attr(){}
    }

    public static final class dimen{
        private dimen(){}
    }

    public static final class drawable {
        private drawable(){}
    }

    public static final class id {
       private id(){}
    }

    public static final class layout{
        private layout(){}
    }

    public static final class string{
        private string(){}
    }

    public static final class styleable{
        private styleable(){}

        public static final int[] SmartRefreshLayout = {2130969607, 2130969610, 2130969611, 2130969612, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969634, 2130969635, 2130969636, 2130969637, 2130969640, 2130969641, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969656, 2130969657};
        public static final int[] SmartRefreshLayout_Layout = {2130969246, 2130969247};
        public static final int[] BallPulseFooter = {2130969608, 2130969609, 2130969655};
        public static final int[] BezierRadarHeader = {2130969607, 2130969625, 2130969656};
        public static final int[] ClassicsFooter = {2130969607, 2130969609, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969639, 2130969656, 2130969660};
        public static final int[] ClassicsHeader = {2130969607, 2130969609, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969626, 2130969639, 2130969656, 2130969659, 2130969660, 2130969661};
        public static final int[] TwoLevelHeader = {2130969633, 2130969638, 2130969642, 2130969643, 2130969654, 2130969658};
    }
}
