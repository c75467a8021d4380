package com.android.databinding.library;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] FontFamily = {
                2130903282, 2130903283, 2130903284, 2130903285,
                2130903286, 2130903287
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130903280, 2130903288, 2130903289,
                2130903290, 2130903676
        };

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820828;
        public static final int TextAppearance_Compat_Notification_Info = 2131820829;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820831;
        public static final int TextAppearance_Compat_Notification_Time = 2131820834;
        public static final int TextAppearance_Compat_Notification_Title = 2131820836;
        public static final int Widget_Compat_NotificationActionContainer = 2131821004;
        public static final int Widget_Compat_NotificationActionText = 2131821005;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755197;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492936;
        public static final int notification_action_tombstone = 2131492937;
        public static final int notification_template_custom_big = 2131492944;
        public static final int notification_template_icon_group = 2131492945;
        public static final int notification_template_part_chronometer = 2131492949;
        public static final int notification_template_part_time = 2131492950;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296308;
        public static final int action_divider = 2131296310;
        public static final int action_image = 2131296311;
        public static final int action_text = 2131296319;
        public static final int actions = 2131296320;
        public static final int async = 2131296331;
        public static final int blocking = 2131296336;
        public static final int chronometer = 2131296359;
        public static final int dataBinding = 2131296377;
        public static final int forever = 2131296413;
        public static final int icon = 2131296420;
        public static final int icon_group = 2131296423;
        public static final int info = 2131296427;
        public static final int italic = 2131296429;
        public static final int line1 = 2131296437;
        public static final int line3 = 2131296438;
        public static final int normal = 2131296472;
        public static final int notification_background = 2131296473;
        public static final int notification_main_column = 2131296474;
        public static final int notification_main_column_container = 2131296475;
        public static final int right_icon = 2131296498;
        public static final int right_side = 2131296499;
        public static final int text = 2131296558;
        public static final int text2 = 2131296559;
        public static final int time = 2131296568;
        public static final int title = 2131296571;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165367;
        public static final int notification_bg = 2131165368;
        public static final int notification_bg_low = 2131165369;
        public static final int notification_bg_low_normal = 2131165370;
        public static final int notification_bg_low_pressed = 2131165371;
        public static final int notification_bg_normal = 2131165372;
        public static final int notification_bg_normal_pressed = 2131165373;
        public static final int notification_icon_background = 2131165374;
        public static final int notification_template_icon_bg = 2131165375;
        public static final int notification_template_icon_low_bg = 2131165376;
        public static final int notification_tile_bg = 2131165377;
        public static final int notify_panel_notification_icon_bg = 2131165378;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099733;
        public static final int compat_button_inset_vertical_material = 2131099734;
        public static final int compat_button_padding_horizontal_material = 2131099735;
        public static final int compat_button_padding_vertical_material = 2131099736;
        public static final int compat_control_corner_material = 2131099737;
        public static final int notification_action_icon_size = 2131099857;
        public static final int notification_action_text_size = 2131099858;
        public static final int notification_big_circle_margin = 2131099859;
        public static final int notification_content_margin_start = 2131099860;
        public static final int notification_large_icon_height = 2131099861;
        public static final int notification_large_icon_width = 2131099862;
        public static final int notification_main_column_padding_top = 2131099863;
        public static final int notification_media_narrow_margin = 2131099864;
        public static final int notification_right_icon_size = 2131099865;
        public static final int notification_right_side_padding_top = 2131099866;
        public static final int notification_small_icon_background_padding = 2131099867;
        public static final int notification_small_icon_size_as_large = 2131099868;
        public static final int notification_subtext_size = 2131099869;
        public static final int notification_top_pad = 2131099870;
        public static final int notification_top_pad_large_text = 2131099871;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034279;
        public static final int notification_icon_bg_color = 2131034280;
        public static final int ripple_material_light = 2131034294;
        public static final int secondary_text_default_material_light = 2131034296;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903280;
        public static final int fontProviderAuthority = 2130903282;
        public static final int fontProviderCerts = 2130903283;
        public static final int fontProviderFetchStrategy = 2130903284;
        public static final int fontProviderFetchTimeout = 2130903285;
        public static final int fontProviderPackage = 2130903286;
        public static final int fontProviderQuery = 2130903287;
        public static final int fontStyle = 2130903288;
        public static final int fontWeight = 2130903290;

        private attr() {
        }
    }
}
