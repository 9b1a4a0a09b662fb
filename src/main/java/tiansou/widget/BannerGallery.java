package tiansou.widget;

/**
 * 广告条拖动: MainHomeActivity hears the start and the end of a banner drag through MoveListener.
 * The home banner is a HorizontalListView, which steps and reports its items itself, so no view of
 * this type is made.
 */
public class BannerGallery {

	public interface MoveListener {
		void onStartMove(BannerGallery gallery);

		void onStopMove(BannerGallery gallery);
	}
}
