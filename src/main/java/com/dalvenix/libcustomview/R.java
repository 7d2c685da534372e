package com.dalvenix.libcustomview;

public final class R {
    public static final class attr {
        public static final int dividerWidth=0x7f010044;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070010;
        public static final int activity_vertical_margin=0x7f070011;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200bf;
    }
    public static final class layout {
        public static final int activity_main=0x7f030018;
    }
    public static final class string {
        public static final int action_settings=0x7f060041;
        public static final int app_name=0x7f060042;
        public static final int hello_world=0x7f06004d;
    }
    public static final class styleable {
        public static final int[] HorizontalListView=new int[] { 0x010100e0,
                0x01010129, 0x010103a5, R.attr.dividerWidth
        };
        public static final int HorizontalListView_android_divider=1;
        public static final int HorizontalListView_android_fadingEdgeLength=0;
        public static final int HorizontalListView_android_requiresFadingEdge=2;
        public static final int HorizontalListView_dividerWidth=3;
    }
}
