package com.galmebex.datasfcxgtime;

public final class R {
  private R() {}

  public static final class id {
    public static final int unitySurfaceView = 0x7f080172;

    private id() {}
  }

  public static final class mipmap {
    public static final int app_icon = 0x7f0c0000;

    public static final int app_icon_round = 0x7f0c0001;

    public static final int ic_launcher_background = 0x7f0c0003;

    public static final int ic_launcher_foreground = 0x7f0c0004;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0f001b;

    public static final int game_view_content_description = 0x7f0f0054;

    private string() {}
  }

  public static final class style {
    public static final int BaseUnityTheme = 0x7f1000e1;

    public static final int UnityThemeSelector = 0x7f100212;

    public static final int UnityThemeSelector_Translucent = 0x7f100213;

    private style() {}
  }
}
