package me.xdj.view;

public final class R {
  public static final class attr {
    public static final int msv_contentView = 0x7f04015c;
    public static final int msv_emptyView = 0x7f04015d;
    public static final int msv_failView = 0x7f04015e;
    public static final int msv_loadingView = 0x7f04015f;
    public static final int msv_viewState = 0x7f040160;
  }
  public static final class id {
    public static final int content = 0x7f0900f0;
    public static final int empty = 0x7f090174;
    public static final int fail = 0x7f0901a6;
    public static final int loading = 0x7f09036e;
  }
  public static final class string {
    public static final int app_name = 0x7f0f0022;
  }
  public static final class styleable {
    public static final int[] msv_SimpleMultiStateView = { 0x7f04015c, 0x7f04015d, 0x7f04015e, 0x7f04015f, 0x7f040160 };
    public static final int msv_SimpleMultiStateView_msv_contentView = 0;
    public static final int msv_SimpleMultiStateView_msv_emptyView = 1;
    public static final int msv_SimpleMultiStateView_msv_failView = 2;
    public static final int msv_SimpleMultiStateView_msv_loadingView = 3;
    public static final int msv_SimpleMultiStateView_msv_viewState = 4;
  }
}
