/*
 * Runs a bot list screen with a running/finished selector. A presenter is built in
 * onActivityCreated and receives the lifecycle events. It calls back through the BMRenteNixView
 * methods to swap the child list fragment in botsRootLayout, hide the filter row and show or hide
 * the sponsor menu item. The two selector buttons and the menu items only forward to the
 * presenter. The hidden flag comes from the "isHidden" argument and from visibility hints. It
 * stops the menu from being inflated and is copied into each child fragment's arguments.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.trading.client.modules.bots.presentation.mvp.BMRenteNixView;
import app.trading.client.modules.bots.presentation.mvp.presenter.BMRenteNixPresenter;
import app.analytics.FormatUtils;
import app.ui.fragment.ViewFragment;

public class BMRenteNixRDFragment extends ViewFragment
	implements BMRenteNixView {

	@BindView(R.id.selectorView)
	ViewGroup mSelectorView;
	@BindView(R.id.runningBotsButton)
	ViewGroup mRunningBotsButton;
	@BindView(R.id.finishedBotsButton)
	ViewGroup mFinishedBotsButton;
	@BindView(R.id.botsFilterView)
	ViewGroup mBotsFilterView;
	@BindView(R.id.botsFilterSpinner)
	Spinner mBotsFilterSpinner;
	private MainRDActivity activity;
	private BMRenteNixPresenter presenter;
	private MenuItem sponsorMenuItem;

	/**
	 * True while the fragment is not visible to the user. onActivityCreated resets it from
	 * arguments and setUserVisibleHint updates it.
	 */
	private boolean hidden;
	private Unbinder unbinder;

	@Override
	public void hideSponsorItem() {
		// sponsorMenuItem is null until onCreateOptionsMenu runs, so a presenter call made before
		// the menu exists does nothing.
		if (sponsorMenuItem != null) {
			sponsorMenuItem.setVisible(false);
		}
	}

	@Override
	public void showFinishedBots() {
		// The bound views are null before onCreateView binds them and after onDestroyView unbinds
		// them, so no transaction is made when there is no view.
		if (mRunningBotsButton != null) {
			mRunningBotsButton.setSelected(false);
			mFinishedBotsButton.setSelected(true);

			Fragment closedBotsFragment = new RenteNixFinishedRDFragment();
			Bundle args = new Bundle();
			// The child fragment reads the same "isHidden" key that onActivityCreated reads here.
			args.putBoolean("isHidden", hidden);
			closedBotsFragment.setArguments(args);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// replace drops whichever list fragment currently fills botsRootLayout, and the class
			// name is used as the tag.
			transaction.replace(R.id.botsRootLayout, closedBotsFragment, RenteNixFinishedRDFragment.class.getName());
			transaction.commit();

			// The presenter keeps the child that is now shown, so it can address the current list.
			presenter.setCurrentFragment(closedBotsFragment);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host to be MainRDActivity; any other activity throws
		// ClassCastException here.
		activity = (MainRDActivity)getActivity();
		FormatUtils.init(activity.getBaseContext());

		activity.setToolbarTitle(getString(R.string.trading_bot_tab_title));

		// With no arguments the fragment counts as visible, so the menu will be inflated.
		hidden = false;
		Bundle args = getArguments();
		if (args != null) {
			hidden = args.getBoolean("isHidden");
		}

		// A new presenter is made on every onActivityCreated. onResume, onPause, refreshBots and
		// onOptionsItemSelected use it without a null check.
		presenter = new BMRenteNixPresenter(this, hostContext, activity, this);
		presenter.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * Menu
		 */
		setHasOptionsMenu(true);
	}

	@Override
	public void hideFilterView() {
		if (mBotsFilterView != null) {
			// With the filter row gone, both buttons get 10 px of side padding and keep their top
			// and bottom padding.
			mBotsFilterView.setVisibility(View.GONE);
			mRunningBotsButton.setPadding(10, mRunningBotsButton.getPaddingTop(), 10, mRunningBotsButton.getPaddingBottom());
			mFinishedBotsButton.setPadding(10, mRunningBotsButton.getPaddingTop(), 10, mRunningBotsButton.getPaddingBottom());
		}
	}

	/**
	 * Инициализация меню
	 * @param menu - меню
	 * @param inflater - инфлейтер
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// When hidden, or before the activity is set, the existing menu is kept as it is. findItem
		// may then return null and leave sponsorMenuItem null.
		if (activity != null && inflater != null && !hidden) {
			menu.clear();
			inflater.inflate(R.menu.trading_bot_fragment_menu, menu);
		}
		sponsorMenuItem = menu.findItem(R.id.sponsor);

		// presenter is created in onActivityCreated, so onActivityCreated must run before the menu is built.
		presenter.refreshMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = createRootView(inflater, container, savedInstanceState, R.layout.fragment_trading_bot_rd);

		unbinder = ButterKnife.bind(this, v);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (unbinder != null) {
			unbinder.unbind();
		}

		if (presenter != null) {
			presenter.destroy();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Child fragments made later by showRunningBots or showFinishedBots get this value as
		// their "isHidden" argument.
		hidden = !isVisibleToUser;

		if (presenter != null) {
			// Pausing happens only on hide. Becoming visible passes just setUserVisible(true),
			// with no resume call here.
			if (!isVisibleToUser) {
				presenter.pause();
			}

			presenter.setUserVisible(isVisibleToUser);
		}
	}

	@Override
	public void showRunningBots() {
		if (mRunningBotsButton != null) {
			mRunningBotsButton.setSelected(true);
			mFinishedBotsButton.setSelected(false);

			Fragment runningBotsFragment = new RenteNixRunningRDFragment();
			Bundle args = new Bundle();
			args.putBoolean("isHidden", hidden);
			runningBotsFragment.setArguments(args);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.botsRootLayout, runningBotsFragment, RenteNixRunningRDFragment.class.getName());
			transaction.commit();

			presenter.setCurrentFragment(runningBotsFragment);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled id returns true to consume the click. Any other id returns false so the
		// activity or other fragments can handle it.
		switch (item.getItemId()) {
			case R.id.add_trading_bot:
				presenter.addBot();
				return true;
			case R.id.orders:
				presenter.showOrders();
				return true;
			case R.id.refresh_trading_bots:
				presenter.refresh();
				return true;
			case R.id.sponsor:
				presenter.openSponsor();
				return true;
		}
		return false;
	}

	@OnClick({R.id.runningBotsButton})
	public void onOpenOrdersButtonPressed() {
		if (presenter != null) {
			presenter.openOrders();
		}
	}

	@OnClick({R.id.finishedBotsButton})
	public void onClosedOrdersButtonPressed() {
		if (presenter != null) {
			presenter.closedOrders();
		}
	}

	@Override
	public void loadSponsorIcon(String iconUrl) {
		if (sponsorMenuItem != null) {
			// Tied to this fragment, so a logo that arrives after it is destroyed is dropped.
			Glide.with(this)
				.asBitmap()
				.load(iconUrl)
				.apply(RequestOptions.circleCropTransform())
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
						// The loaded bitmap is wrapped in a drawable because MenuItem.setIcon
						// takes a Drawable.
						BitmapDrawable result = new BitmapDrawable(getResources(), bitmap);
						// Checked again because onCreateOptionsMenu may have reassigned the item,
						// possibly to null, while the image loaded.
						if (sponsorMenuItem != null) {
							sponsorMenuItem.setIcon(result);
							sponsorMenuItem.setVisible(true);
						}
					}
				});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		presenter.resume();
	}

	@Override
	public void onPause() {
		super.onPause();

		presenter.pause();
	}

	public void reloadBots() {
		// The null check makes calls made before onActivityCreated do nothing.
		if (presenter != null) {
			presenter.reload();
		}
	}

	/**
	 * Unlike reloadBots there is no null check, so this must only be called after onActivityCreated.
	 */
	public void refreshBots() {
		presenter.refresh();
	}

}
