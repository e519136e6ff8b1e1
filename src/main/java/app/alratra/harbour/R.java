package app.alratra.harbour;

public final class R {
    private R() {}

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int focus_setup = 2131427361;
        public static int app_row = 2131427357;
        public static int block_overlay = 2131427358;
        public static int widget = 2131427376;
        public static int widget_small = 2131427378;
        public static int widget_large = 2131427377;
        private layout() {}
    }

    public static final class id {
        public static int btnUsage = 2131230795;
        public static int btnOverlay = 2131230794;
        public static int btnDnd = 2131230793;
        public static int stateUsage = 2131230892;
        public static int stateOverlay = 2131230891;
        public static int stateDnd = 2131230890;
        public static int appsCount = 2131230785;
        public static int pickApps = 2131230851;
        public static int setupDone = 2131230877;
        public static int rowUsage = 2131230861;
        public static int rowOverlay = 2131230860;
        public static int rowDnd = 2131230859;
        public static int appIcon = 2131230782;
        public static int appName = 2131230783;
        public static int appOn = 2131230784;
        public static int verdict = 2131230926;
        public static int blockSub = 2131230790;
        public static int blockBack = 2131230788;
        public static int blockOpen = 2131230789;
        public static int wRoot = 2131230935;
        public static int wToday = 2131230937;
        public static int wWindows = 2131230944;
        public static int wMain = 2131230934;
        public static int wSub = 2131230936;
        public static int wLabel = 2131230933;
        public static int wW1 = 2131230938;
        public static int wW2 = 2131230939;
        public static int wW3 = 2131230940;
        public static int wW4 = 2131230941;
        public static int wW5 = 2131230942;
        public static int wW6 = 2131230943;
        private id() {}
    }

    public static final class color {
        public static int ground = 2131034167;
        public static int surface = 2131034203;
        public static int ink = 2131034171;
        public static int ink_soft = 2131034172;
        public static int accent = 2131034137;
        public static int line = 2131034174;
        public static int white = 2131034212;
        public static int lamp = 2131034173;
        public static int icon_bg = 2131034170;
        private color() {}
    }

    public static final class drawable {
        public static int splash = 2131165296;
        public static int card = 2131165272;
        public static int widget_bg = 2131165300;
        public static int btn_primary = 2131165267;
        public static int window_dark = 2131165301;
        public static int window_lit = 2131165302;
        private drawable() {}
    }

    public static final class style {
        public static int AppTheme = 2131623941;
        public static int Theme_Alratra = 2131624212;
        public static int Theme_Alratra_Splash = 2131624213;
        public static int AppTheme_NoActionBar = 2131623942;
        public static int AppTheme_NoActionBarLaunch = 2131623943;
        private style() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131558428;
        public static int title_activity_main = 2131558441;
        public static int package_name = 2131558438;
        public static int custom_url_scheme = 2131558436;
        private string() {}
    }

    public static final class xml {
        public static int widget_info = 2131755011;
        public static int config = 2131755008;
        public static int file_paths = 2131755009;
        private xml() {}
    }
}
