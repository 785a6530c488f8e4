package org.acra.dialog;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968870;
        public static final int fontProviderAuthority = 2130968873;
        public static final int fontProviderCerts = 2130968874;
        public static final int fontProviderFetchStrategy = 2130968875;
        public static final int fontProviderFetchTimeout = 2130968876;
        public static final int fontProviderPackage = 2130968877;
        public static final int fontProviderQuery = 2130968878;
        public static final int fontStyle = 2130968880;
        public static final int fontWeight = 2130968882;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099997;
        public static final int notification_icon_bg_color = 2131099998;
        public static final int ripple_material_light = 2131100380;
        public static final int secondary_text_default_material_light = 2131100386;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165292;
        public static final int compat_button_inset_vertical_material = 2131165293;
        public static final int compat_button_padding_horizontal_material = 2131165294;
        public static final int compat_button_padding_vertical_material = 2131165295;
        public static final int compat_control_corner_material = 2131165296;
        public static final int notification_action_icon_size = 2131165510;
        public static final int notification_action_text_size = 2131165511;
        public static final int notification_big_circle_margin = 2131165512;
        public static final int notification_content_margin_start = 2131165513;
        public static final int notification_large_icon_height = 2131165514;
        public static final int notification_large_icon_width = 2131165515;
        public static final int notification_main_column_padding_top = 2131165516;
        public static final int notification_media_narrow_margin = 2131165517;
        public static final int notification_right_icon_size = 2131165518;
        public static final int notification_right_side_padding_top = 2131165519;
        public static final int notification_small_icon_background_padding = 2131165520;
        public static final int notification_small_icon_size_as_large = 2131165521;
        public static final int notification_subtext_size = 2131165522;
        public static final int notification_top_pad = 2131165523;
        public static final int notification_top_pad_large_text = 2131165524;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231902;
        public static final int notification_bg = 2131231903;
        public static final int notification_bg_low = 2131231904;
        public static final int notification_bg_low_normal = 2131231905;
        public static final int notification_bg_low_pressed = 2131231906;
        public static final int notification_bg_normal = 2131231907;
        public static final int notification_bg_normal_pressed = 2131231908;
        public static final int notification_icon_background = 2131231909;
        public static final int notification_template_icon_bg = 2131231910;
        public static final int notification_template_icon_low_bg = 2131231911;
        public static final int notification_tile_bg = 2131231912;
        public static final int notify_panel_notification_icon_bg = 2131231913;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296357;
        public static final int action_divider = 2131296360;
        public static final int action_image = 2131296370;
        public static final int action_text = 2131296391;
        public static final int actions = 2131296392;
        public static final int async = 2131296434;
        public static final int blocking = 2131296459;
        public static final int chronometer = 2131296785;
        public static final int forever = 2131297108;
        public static final int icon = 2131297215;
        public static final int icon_group = 2131297218;
        public static final int info = 2131297465;
        public static final int italic = 2131297478;
        public static final int line1 = 2131297538;
        public static final int line3 = 2131297539;
        public static final int normal = 2131298176;
        public static final int notification_background = 2131298178;
        public static final int notification_main_column = 2131298179;
        public static final int notification_main_column_container = 2131298180;
        public static final int right_icon = 2131298465;
        public static final int right_side = 2131298466;
        public static final int tag_transition_group = 2131298655;
        public static final int text = 2131298672;
        public static final int text2 = 2131298673;
        public static final int time = 2131298796;
        public static final int title = 2131298799;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361817;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493287;
        public static final int notification_action_tombstone = 2131493288;
        public static final int notification_template_custom_big = 2131493297;
        public static final int notification_template_icon_group = 2131493298;
        public static final int notification_template_part_chronometer = 2131493302;
        public static final int notification_template_part_time = 2131493303;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131691013;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755354;
        public static final int TextAppearance_Compat_Notification_Info = 2131755355;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755357;
        public static final int TextAppearance_Compat_Notification_Time = 2131755360;
        public static final int TextAppearance_Compat_Notification_Title = 2131755362;
        public static final int Widget_Compat_NotificationActionContainer = 2131755551;
        public static final int Widget_Compat_NotificationActionText = 2131755552;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968870, 2130968880, 2130968881, 2130968882, 2130969322};

        private styleable() {
        }
    }
}
