/*
 * Tracks which of three children (news, videos or blogs) the container shows, starting with news.
 * Each select method changes the stored choice and asks the view to show it only when the choice
 * differs, so repeating a selection does nothing. The presenter also passes the container's hidden
 * state on to whichever child fragment was last registered. After destroy drops the view and that
 * child, showing and forwarding both stop.
 */
package app.client.main.shared.markets.presentation.view.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.client.main.shared.markets.presentation.view.NewsContainerView;

/**
 * Chooses which child (news, videos or blogs) NewsContainerFragment shows; news comes first.
 */
public class NewsContainerPresenter {

    private static final int NEWS = 0;
    private static final int VIDEOS = 1;
    private static final int BLOGS = 2;

    private NewsContainerView view;
    private Context context;
    private MainRDActivity activity;
    private Fragment hostFragment;
    private Fragment currentFragment;
    /**
     * Holds NEWS, VIDEOS or BLOGS; any other value falls to the else branch of showSelected and
     * shows news.
     */
    private int selected;
    private boolean hidden;
    private boolean paused;

    public NewsContainerPresenter(NewsContainerView view, Context context, MainRDActivity activity, Fragment hostFragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.hostFragment = hostFragment;
        selected = NEWS;
    }

    public void initialize() {
        showSelected();
    }

    private void showSelected() {
        // The view is null after destroy, so a selection arriving later returns here instead of
        // touching a torn-down screen.
        if (view == null) {
            return;
        }
        if (selected == VIDEOS) {
            view.showVideos();
        } else if (selected == BLOGS) {
            view.showBlogs();
        } else {
            view.showNews();
        }
    }

    public void selectNews() {
        if (selected != NEWS) {
            selected = NEWS;
            showSelected();
        }
    }

    public void selectVideos() {
        if (selected != VIDEOS) {
            selected = VIDEOS;
            showSelected();
        }
    }

    public void selectBlogs() {
        if (selected != BLOGS) {
            selected = BLOGS;
            showSelected();
        }
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /** The shown child follows the container's hidden state. */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Forwards only to a child that is set and still added to a fragment manager; before
        // setCurrentFragment is called, only the flag is stored.
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onHiddenChanged(hidden);
        }
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        // Clearing the child as well means a later setHidden stores the flag but forwards nothing.
        view = null;
        currentFragment = null;
    }
}
