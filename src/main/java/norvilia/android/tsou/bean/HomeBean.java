package norvilia.android.tsou.bean;

/**
 * 首页栏目: ChannelActivity only declares a list of these; no member of it is read.
 */
public class HomeBean {
}
