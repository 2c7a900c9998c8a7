package com.cytarix.tklmobilebox;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int darkgray = 0x7f040002;
		public static final int gainsboro = 0x7f040003;
		public static final int gray = 0x7f040001;
		public static final int lightgreen = 0x7f040007;
		public static final int translucence_black = 0x7f040000;
		public static final int translucent = 0x7f040004;
		public static final int whitegray = 0x7f040006;
		public static final int whitesmoke = 0x7f040005;
	}

	public static final class drawable {
		public static final int bg_loading = 0x7f020000;
		public static final int bg_notice = 0x7f020001;
		public static final int bg_option_selected_round = 0x7f020002;
		public static final int bg_title_btn_left = 0x7f020003;
		public static final int bg_title_btn_left_nor = 0x7f020004;
		public static final int bg_title_btn_left_pre = 0x7f020005;
		public static final int bg_title_btn_right = 0x7f020006;
		public static final int bg_title_btn_right_nor = 0x7f020007;
		public static final int bg_title_btn_right_pre = 0x7f020008;
		public static final int bookshelf_layer_center = 0x7f020009;
		public static final int brameback = 0x7f02000a;
		public static final int corner_def = 0x7f02000b;
		public static final int corner_red = 0x7f02000c;
		public static final int corner_select = 0x7f02000d;
		public static final int corner_tra = 0x7f02000e;
		public static final int cover_txt = 0x7f02000f;
		public static final int dl = 0x7f020010;
		public static final int dl_d = 0x7f020011;
		public static final int downbtn = 0x7f020012;
		public static final int feeback = 0x7f020013;
		public static final int fk = 0x7f020014;
		public static final int fk_d = 0x7f020015;
		public static final int frameback0 = 0x7f020016;
		public static final int fw = 0x7f020017;
		public static final int fw_d = 0x7f020018;
		public static final int gx = 0x7f020019;
		public static final int gx_d = 0x7f02001a;
		public static final int headback = 0x7f02001b;
		public static final int headlogo = 0x7f02001c;
		public static final int ic_launcher = 0x7f02001d;
		public static final int icon = 0x7f02001e;
		public static final int juhua = 0x7f02001f;
		public static final int leftbtn = 0x7f020020;
		public static final int loginback = 0x7f020021;
		public static final int messageback = 0x7f020022;
		public static final int pageback = 0x7f020023;
		public static final int passimage = 0x7f020024;
		public static final int rightbtn = 0x7f020025;
		public static final int select_no = 0x7f020026;
		public static final int select_yes = 0x7f020027;
		public static final int shelf_bg = 0x7f020028;
		public static final int shelf_head = 0x7f020029;
		public static final int shelf_row_bg = 0x7f02002a;
		public static final int sy = 0x7f02002b;
		public static final int sy_d = 0x7f02002c;
		public static final int telbtn = 0x7f02002d;
		public static final int telimage = 0x7f02002e;
		public static final int tk = 0x7f02002f;
		public static final int tk_d = 0x7f020030;
		public static final int userimage = 0x7f020031;
	}

	public static final class id {
		public static final int appName = 0x7f07000b;
		public static final int appbtn = 0x7f070005;
		public static final int appbtnLay = 0x7f070004;
		public static final int appname = 0x7f070002;
		public static final int appversion = 0x7f070003;
		public static final int bookShelf = 0x7f07000a;
		public static final int file_modify = 0x7f070009;
		public static final int file_name = 0x7f070008;
		public static final int icon = 0x7f070007;
		public static final int image_icon = 0x7f070000;
		public static final int imageView1 = 0x7f070006;
		public static final int itemcenter = 0x7f070001;
		public static final int packageName = 0x7f07000c;
	}

	public static final class layout {
		public static final int applistitem = 0x7f030000;
		public static final int item1 = 0x7f030001;
		public static final int local_list_item = 0x7f030002;
		public static final int main = 0x7f030003;
		public static final int piitem = 0x7f030004;
	}

	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int cancel = 0x7f050004;
		public static final int close = 0x7f050005;
		public static final int confirm = 0x7f050003;
		public static final int loading = 0x7f050002;
		public static final int systemprompt = 0x7f050001;
	}

	public static final class style {
		public static final int theme = 0x7f060000;
	}
}
