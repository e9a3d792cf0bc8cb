/*
 * Loads a web page whose address is read from the "announcementsUrl" entry of the Firebase
 * database, once per reloadAnnouncements call and first when the activity is created. The callback
 * shows the empty view when there is no address or the read fails, and otherwise loads the page.
 * The web view client hides the loading view once the page finishes. The view fields and the last
 * loaded address exist only between onCreateView and onDestroyView.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebViewClient;

import app.ui.fragment.ViewFragment;

/**
 * The announcements tab of the store: the app's announcements page ("announcementsUrl" in the
 * app database) in a web view, or the empty state when there is none.
 */
public class AnnouncementsRDFragment extends ViewFragment {

    private CustomWebView mWebView;
    private View mLoadingView;
    private View mEmptyView;
    /**
     * Address now loaded in mWebView; null means nothing is loaded, so the next non-empty address
     * always loads.
     */
    private String shownUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        final View view = createRootView(inflater, parent, bundle, R.layout.fragment_announcements_rd);
        mWebView = (CustomWebView) view.findViewById(R.id.webView);
        mLoadingView = view.findViewById(R.id.loadingView);
        mEmptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the callback finds the view fields already set.
        reloadAnnouncements();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /** Reads the page address again and shows it when it changed. */
    public void reloadAnnouncements() {
        FirebaseDatabase.getInstance().getReference().child("announcementsUrl")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The read can finish after onDestroyView has cleared the fields;
                        // returning here avoids touching a dead view.
                        if (mWebView == null) {
                            return;
                        }
                        Object value = snapshot != null ? snapshot.getValue() : null;
                        // A non-null value of any type becomes its string form, and a missing
                        // entry becomes "", which takes the empty branch.
                        String url = value != null ? String.valueOf(value) : "";
                        if (url.isEmpty()) {
                            shownUrl = null;
                            mLoadingView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else if (!url.equals(shownUrl)) {
                            shownUrl = url;
                            mEmptyView.setVisibility(View.GONE);
                            // Its only added work is hiding the loading view when a page finishes,
                            // guarded because the view may be gone.
                            mWebView.setWebViewClient(new CustomWebViewClient(hostContext) {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    if (mLoadingView != null) {
                                        mLoadingView.setVisibility(View.GONE);
                                    }
                                }
                            });
                            mWebView.loadUrl(url);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A failed read shows the empty state, but only while the view still
                        // exists.
                        if (mLoadingView != null) {
                            mLoadingView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared fields make late callbacks return early, and a reset shownUrl makes a recreated
        // view load the page again.
        mWebView = null;
        mLoadingView = null;
        mEmptyView = null;
        shownUrl = null;
    }
}
