package app.client.main.shared.markets.presentation.view;

/**
 * Screen contract of NewsContainerFragment: shows one of its three children.
 */
public interface NewsContainerView {

    void showNews();

    void showVideos();

    void showBlogs();
}
