/*
 * Reads the single "surveysUrl" value once per refresh and either shows that page or the empty
 * state. The active flag, set by start and resume and cleared by stop, makes results arriving
 * after stop do nothing, and shownUrl keeps the same page from being loaded again on each refresh.
 */
package app.ui.purchase.presenter;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.ui.purchase.SurveysView;

/**
 * The surveys tab: reads the current surveys page from the app database ("surveysUrl") and shows
 * it, or the empty state when there is none.
 */
public class SurveysPresenter {

    private final SurveysView view;
    private final Context context;
    private final AppCompatActivity activity;
    private final Fragment fragment;
    private boolean active;
    /**
     * Url last handed to the view, or null after an empty result, so a url coming back after that
     * is shown again.
     */
    private String shownUrl;

    public SurveysPresenter(SurveysView view, Context context, AppCompatActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        active = true;
        refresh();
    }

    public void refresh() {
        // A one-time read, not a lasting listener, so a change in the database is seen only on the
        // next refresh.
        FirebaseDatabase.getInstance().getReference().child("surveysUrl")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (!active) {
                            return;
                        }
                        Object value = snapshot != null ? snapshot.getValue() : null;
                        // Any stored value is turned into text; a missing value gives the empty
                        // string and so the empty state.
                        String url = value != null ? String.valueOf(value) : "";
                        if (url.isEmpty()) {
                            shownUrl = null;
                            view.hideLoading();
                            view.showEmpty();
                        } else if (!url.equals(shownUrl)) {
                            shownUrl = url;
                            view.hideEmpty();
                            view.showSurveys(url);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A failed read shows the empty state like a missing url, and leaves
                        // shownUrl unchanged.
                        if (active) {
                            view.hideLoading();
                            view.showEmpty();
                        }
                    }
                });
    }

    public void resume() {
        active = true;
    }

    public void pause() {
    }

    public void stop() {
        active = false;
    }
}
