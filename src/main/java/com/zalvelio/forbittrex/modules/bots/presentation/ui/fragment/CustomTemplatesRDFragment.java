/*
 * Shows bot templates as a vertical list inside BotTemplatesRDActivity and hands list actions to a
 * CustomTemplatesPresenter. The lifecycle sets the order: onCreateView inflates and binds the
 * views, then onActivityCreated creates and starts the presenter. The presenter calls back through
 * the CustomTemplatesView methods to fill the list or show the empty state. Edit, delete, copy and
 * drag reorders go from the adapter and touch helper straight to the presenter. Visibility and
 * lifecycle changes pause, resume, destroy or reload it.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.BotTemplatesRDActivity;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.ui.attr.bots.BotTemplate;
import app.rentenix.adapter.TemplatesAdapter;
import app.trading.client.modules.bots.presentation.view.CustomTemplatesView;
import app.trading.client.modules.bots.presentation.view.presenter.CustomTemplatesPresenter;

import java.util.ArrayList;

/**
 * The presenter pushes results back through the CustomTemplatesView methods here, and each of them
 * checks its bound view first, so calls that arrive once the views are unbound do nothing.
 */
public class CustomTemplatesRDFragment extends ViewFragment implements CustomTemplatesView {

    private boolean visibleToUser;

    private Unbinder unbinder;

    @BindView(R.id.templatesRecyclerView)
    RecyclerView mTemplatesRecyclerView;
    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.empty_text)
    TextView mEmptyText;

    private CustomTemplatesPresenter presenter;
    private TemplatesAdapter adapter;
    private BotTemplatesRDActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException under any other host activity, so this fragment can
        // only live in BotTemplatesRDActivity.
        activity = (BotTemplatesRDActivity)getActivity();
        // Android runs onActivityCreated after onCreateView, so the bound views already exist when
        // the presenter is created and started.
        this.presenter = new CustomTemplatesPresenter(this, hostContext, activity, this);
        this.presenter.start();
        // Visibility starts false and is changed only by setUserVisibleHint.
        this.visibleToUser = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_custom_templates_rd);
        // The bound views stay set until onDestroyView unbinds them. The view methods check them for null, so
        // presenter calls that arrive after unbinding are ignored.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for options-menu callbacks from its host.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each step is null-checked, so onDestroyView does nothing for a presenter or binder that was never
        // created.
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        if (this.unbinder != null) {
            unbinder.unbind();
        }
        // Clearing the adapter means that after the view is recreated, the next showTemplates
        // builds a fresh adapter, layout manager and drag helper for the new recycler view, rather
        // than updating an adapter bound to the old one.
        adapter = null;
    }

    @Override
    public void hideEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty(String message) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (mEmptyText != null) {
                mEmptyText.setText(message);
            }
        }
    }

    /**
     * Only the first call for each view builds the adapter, layout manager and drag helper. Later calls just
     * hand the new list to the adapter, so the listener and touch helper are never attached twice.
     * If the recycler view is already unbound, the templates are dropped.
     */
    @Override
    public void showTemplates(ArrayList<BotTemplate> templates) {
        if (mTemplatesRecyclerView != null) {
            if (adapter == null) {
                adapter = new TemplatesAdapter(getActivity(), templates);
                // Each adapter action passes its template straight to the matching presenter
                // method; the fragment keeps no template state of its own.
                adapter.setListener(new TemplatesAdapter.OnTemplateActionListener() {
                    @Override
                    public void onEdit(BotTemplate template) {
                        CustomTemplatesRDFragment.this.presenter.editTemplate(template);
                    }

                    @Override
                    public void onDelete(BotTemplate template) {
                        CustomTemplatesRDFragment.this.presenter.deleteTemplate(template);
                    }

                    @Override
                    public void onCopy(BotTemplate template) {
                        CustomTemplatesRDFragment.this.presenter.copyTemplate(template);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mTemplatesRecyclerView.setLayoutManager(layoutManager);
                // Tells RecyclerView that item changes do not change its own size, so it can skip
                // a full relayout when rows change.
                mTemplatesRecyclerView.setHasFixedSize(true);
                mTemplatesRecyclerView.setAdapter(adapter);

                // Lets the user reorder templates by dragging them up or down
                ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        // Positions are read before anything moves: dragging the third row above
                        // the second gives from 2 and to 1. ItemTouchHelper calls onMove again for
                        // each further row passed, so a long drag arrives as several one-row
                        // moves.
                        int from = viewHolder.getAdapterPosition();
                        int to = target.getAdapterPosition();

                        // The adapter list is reordered first, then RecyclerView is told so it
                        // animates the row, then the presenter receives the same from/to pair;
                        // recyclerView.getAdapter() is the adapter set above.
                        adapter.moveItem(from, to);
                        recyclerView.getAdapter().notifyItemMoved(from, to);

                        presenter.moveTemplate(from, to);
                        // Returning true tells ItemTouchHelper the move was applied, so the
                        // dragged view stays at its new position.
                        return true;
                    }

                    // The swipe flags passed to SimpleCallback are 0, which turns swiping off, so
                    // this callback is left empty.
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                    }
                };

                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
                mItemTouchHelper.attachToRecyclerView(mTemplatesRecyclerView);

            } else {
                adapter.updateItems(templates);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // Losing visibility pauses the presenter. Gaining it does not resume it here; that happens
        // only in onResume.
        if (!isVisibleToUser) {
            if (this.presenter != null) {
                // setUserVisibleHint can be called before onActivityCreated, while the presenter
                // is still null.
                this.presenter.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.presenter != null) {
            // Both onPause and a visibility loss pause the presenter, so it can receive pause
            // twice in a row.
            this.presenter.pause();
        }
    }

    /**
     * Lets the host ask for fresh templates; does nothing until onActivityCreated has created the
     * presenter.
     */
    public void reload() {
        if (this.presenter != null) {
            this.presenter.reload();
        }
    }

}
