package me.rennodor.TransAlert;

public final class R {
  private R() {}
  public static final class array {
    private array() {}
    public static int androidcolors=0x7f030000;
  }
  public static final class color {
    private color() {}
    public static int blue=0x7f060021;
  }
  public static final class drawable {
    private drawable() {}
    public static int ic_notification=0x7f0800b0;
    public static int icon=0x7f0800b3;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon=0x7f0800f0;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask=0x7f0800f1;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon=0x7f0800f2;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon=0x7f0800f3;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon=0x7f0800f4;
    public static int rn_edit_text_material=0x7f080106;
  }
  public static final class integer {
    private integer() {}
    public static int react_native_dev_server_port=0x7f0a0046;
  }
  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher=0x7f0e0000;
    public static int ic_launcher_round=0x7f0e0001;
  }
  public static final class raw {
    private raw() {}
    public static int keep=0x7f100000;
  }
  public static final class string {
    private string() {}
    public static int app_name=0x7f11001d;
    public static int importMap=0x7f110070;
    public static int notificationCategoryDescription=0x7f1100e1;
    public static int notificationCategoryTitle=0x7f1100e2;
    public static int react_native_dev_server_ip=0x7f1100ea;
  }
  public static final class style {
    private style() {}
    public static int AppTheme=0x7f12000d;
  }
  public static final class xml {
    private xml() {}
    public static int filepaths=0x7f140000;
  }
}
