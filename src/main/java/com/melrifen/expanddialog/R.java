package com.melrifen.expanddialog;

public final class R {
    public static final class layout {
        public static final int expand_dialog = 2130903224;
        public static final int expand_dialog_multichoice_holo = 2130903227;
        public static final int expand_dialog_singlechoice_holo = 2130903228;
        public static final int expand_dialog_holo = 2130903225;
        public static final int expand_dialog_item_holo = 2130903226;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361804;
        public static final int AppTheme = 2131361805;
    }
    public static final class id {
        /** ID of Title Alert
         */
        public static final int alertTitle = 2131689623;
        public static final int contentPanel = 2131689613;
        public static final int custom = 2131689620;
        public static final int customPanel = 2131689619;
        /** ID of icon ImageView of the alert title
        */
        public static final int icon = 2131689609;
        public static final int message = 2131690076;
        public static final int parentPanel = 2131689612;
        public static final int scrollView = 2131689615;
        public static final int title_template = 2131689622;
        public static final int topPanel = 2131689621;
        public static final int parent = 2131690073;
        public static final int parentBg = 2131690074;

        public static final int innerViewPanel = 2131690075;
        public static final int exoand_dialog_listview = 2131690077;
        public static final int item_text = 2131690078;
    }

    public static final class dimen {
        /** Panel padding.
             */
         public static final int dialog_panel_padding = 2131296456;
         /** Panel margin.
          */
         public static final int dialog_panel_margen = 2131296455;

        /** Top tile height.
                */
        public static final int dialog_top_tile_height = 2131296458;
        /** Top tile padding.
                */
        public static final int dialog_top_tile_padding = 2131296459;
        /**
        Top tile text size,
                     */
        public static final int dialog_top_tile_text_size = 2131296460;

        /**
         Message text size,
                      */
        public static final int dialog_message_text_size = 2131296453;

        /** Message padding.
                          */
        public static final int dialog_message_padding = 2131296452;


        /** item height
                     */
        public static final int dialog_list_item_height = 2131296449;
        /** item padding
                     */
        public static final int dialog_list_item_padding = 2131296450;

        /**
        Item text size,
                     */
        public static final int dialog_list_item_text_size = 2131296451;
    }

    public static final class drawable {
      public static final int ic_launcher = 2130837813;
    }

    public static final class string {
        public static final int app_name = 2131230793;
    }
}
