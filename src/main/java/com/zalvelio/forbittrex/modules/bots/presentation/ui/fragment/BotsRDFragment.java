/*
 * Shows the bot section as a ViewPager that is set up in one of two modes. setupTabs builds a
 * BotsTabsAdapter from the presenter's hasTradingBots and hasGridBots flags. It also adds a page
 * listener that logs tab events, hides the coin keyboard on inactive PumpRDFragment pages and
 * passes hidden flags to every page. setupLegacyTabs hides the tab strip, uses a BMBotsTabsAdapter
 * and removes that listener. After either setup exactly one of the two adapters is set, and the
 * public refresh, reload and show methods branch on which one it is. The presenter is built in
 * onActivityCreated and gets the lifecycle and visibility events.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.SignalsProvidersRDFragment;
import com.profittrading.forhuobi.R;

import app.trading.client.modules.bots.presentation.mvp.BotsView;
import app.trading.client.modules.bots.presentation.mvp.presenter.BotsPresenter;
import app.rentenix.adapter.BMBotsTabsAdapter;
import app.rentenix.adapter.BotsTabsAdapter;
import app.ui.fragment.ContextFragment;
import app.ui.fragment.ViewFragment;
import app.analytics.EventTracker;
import app.analytics.FormatUtils;

public class BotsRDFragment extends ViewFragment implements BotsView {

	@BindView(R.id.tab_layout) TabLayout mTabLayout;
	@BindView(R.id.viewpager) ViewPager mPager;

	private MainRDActivity activity;

	/**
	 * Set by setupTabs and nulled by setupLegacyTabs. legacyTabsAdapter follows the opposite rule.
	 */
	private BotsTabsAdapter tabsAdapter;
	private BMBotsTabsAdapter legacyTabsAdapter;

	/**
	 * Kept so setupLegacyTabs can remove this exact listener from the pager.
	 */
	private ViewPager.OnPageChangeListener tabsPageChangeListener;

	private BotsPresenter presenter;
	
	private Unbinder unbinder;

	/**
	 * Index of the page last reported as selected. onActivityCreated resets it to 0, and
	 * setCurrentFragmentVisible reads it.
	 */
	private int currentTab = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/**
		 * Родительская активность
		 */
		activity = (MainRDActivity)getActivity();

		/**
		 * Установка локали
		 */
		FormatUtils.init(activity.getBaseContext());

		/**
		 * Установка заголовка окна
		 */
		activity.setToolbarTitle(getString(R.string.pump_section_title));

		/**
		 * По умолчанию активированной является первая вкладка
		 */
		currentTab = 0;

		/**
		 * Создание презентера
		 */
		presenter = new BotsPresenter(this, hostContext, activity, this);
		presenter.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * Наличие меню у фрагмента
		 */
		setHasOptionsMenu(true);
	}

	/**
	 * Создание корневой вьюшки
	 * @param inflater - первоначальный инфлейтер
	 * @param container - вьюшка-контейнер
	 * @param savedInstanceState - сохраненный стейт
	 * @return - корневая вью
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = createRootView(inflater, container, savedInstanceState, R.layout.fragment_bots_rd);

		/**
		 * Установка Butter Knife
		 */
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

		// activity is null before onActivityCreated, so an early hint skips the title change.
		if (!isVisibleToUser && activity != null) {
			// On hide the toolbar gets the trading title. The section title from onActivityCreated
			// is not put back here when the fragment is shown again.
			activity.setToolbarTitle(getString(R.string.trading_title));
		}

		if (presenter != null) {
			presenter.setUserVisible(isVisibleToUser);
		}
	}

	/**
	 * Установка табов в зависимости от настроек ботов
	 */
	@Override
	public void setupTabs() {
		mTabLayout.setVisibility(View.VISIBLE);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		// presenter must already exist, so setupTabs can only run after onActivityCreated.
		boolean orderBotTabActive = presenter.hasTradingBots();

		boolean gridBotTabActive = presenter.hasGridBots();

		tabsAdapter = new BotsTabsAdapter(getChildFragmentManager(), activity, orderBotTabActive, gridBotTabActive);
		mPager.setAdapter(tabsAdapter);

		// Clearing the other adapter makes every public method below take the tabsAdapter branch.
		legacyTabsAdapter = null;

		// setupWithViewPager builds the tabs from the adapter's pages and keeps tab selection in
		// sync with the pager.
		mTabLayout.setupWithViewPager(mPager);
		// Up to three pages on each side of the current one are kept in memory instead of being
		// destroyed.
		mPager.setOffscreenPageLimit(3);

		mPager.addOnPageChangeListener(tabsPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			/**
			 * Обработчик смены страницы
			 * @param i - позиция
			 */
			@Override
			public void onPageSelected(int i) {
				/**
				 * Уведомляем о нажатии на соответствующую вкладку и прячем окна ввода для всех вкладок, кроме активной
				 */
				currentTab = i;
				notifyTabSelected(i);

				int count = tabsAdapter.getCount();
				for (int j = 0; j < count; j++) {
					if (i != j) {
						// The cast assumes every page of BotsTabsAdapter is a ContextFragment. Any
						// other page throws ClassCastException inside the listener.
						ContextFragment fragment = (ContextFragment)tabsAdapter.instantiateItem(mPager, j);
						if (fragment instanceof PumpRDFragment) {
							PumpRDFragment gbotFragment = (PumpRDFragment)fragment;
							if (gbotFragment != null) {
								gbotFragment.hideCoinKeyboard();
							}
						}
					}
				}

				/**
				 * Прикладываем к активной вкладке hidden = false, ко всем неактивным true
				 */
				for (int j = 0; j < count; j++) {
					ContextFragment fragment = (ContextFragment)tabsAdapter.instantiateItem(mPager, j);
					if (fragment != null) {
						// Example: with four pages and i = 2, pages 0, 1 and 3 get
						// onHiddenChanged(true) and page 2 gets false.
						fragment.onHiddenChanged(i != j);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				// currentTab is set in onPageSelected; here it only catches up once scrolling has
				// settled on a page different from the last one.
				if (i == ViewPager.SCROLL_STATE_IDLE) {
					if (mPager.getCurrentItem() != currentTab) {
						currentTab = mPager.getCurrentItem();
						notifyTabSelected(currentTab);
					}
				}
			}
		});
	}

	@Override
	public void setupLegacyTabs() {
		mTabLayout.setVisibility(View.GONE);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		legacyTabsAdapter = new BMBotsTabsAdapter(getChildFragmentManager(), activity);
		mPager.setAdapter(legacyTabsAdapter);

		tabsAdapter = null;

		mTabLayout.setupWithViewPager(mPager);
		// Legacy mode keeps only one page on each side of the current one.
		mPager.setOffscreenPageLimit(1);

		// This clears only the listener set through setOnPageChangeListener. The listener added in
		// setupTabs through addOnPageChangeListener is removed separately.
		mPager.setOnPageChangeListener(null);
		// From here on, page changes no longer update currentTab, log tab events or pass hidden
		// flags.
		mPager.removeOnPageChangeListener(tabsPageChangeListener);
	}

	/**
	 * Возобновление работы
	 */
	@Override
	public void onResume() {
		super.onResume();

		// No null check is needed here because onResume runs after onActivityCreated has created
		// the presenter.
		presenter.resume();
	}

	/**
	 * Остановка работы
	 */
	@Override
	public void onPause() {
		super.onPause();

		presenter.pause();
	}

	/**
	 * Передает флаг текущей вкладке
	 */
	@Override
	public void setCurrentFragmentVisible(boolean visible) {
		// Requires setupTabs to have run. In legacy mode tabsAdapter is null and nothing is passed.
		if (tabsAdapter == null) {
			return;
		}
		// Example: after setupTabs with no page change yet, currentTab is 0, so the first page
		// gets the hint.
		ContextFragment gbotFragment = (ContextFragment)tabsAdapter.instantiateItem(mPager, currentTab);
		if (gbotFragment != null) {
			gbotFragment.setUserVisibleHint(visible);
		}
	}

	/**
	 * Обновление таба, который сейчас выбран
	 */
	@Override
	public void refreshCurrentTab() {
		if (tabsAdapter != null && mPager != null) {
			// Any exception thrown while finding or refreshing the page is swallowed, and the
			// refresh then has no effect.
			try {
				// The pager's current item is used here, not currentTab.
				Fragment fragment = (Fragment)tabsAdapter.instantiateItem(mPager, mPager.getCurrentItem());
				if (fragment != null) {
					// Trading-bot pages refresh their bots, expert pages their experts and grid
					// pages reload. PumpRDFragment and SignalsProvidersRDFragment pages get no
					// call.
					if (fragment instanceof RenteNixRDFragment) {
						RenteNixRDFragment orderBotFragment = (RenteNixRDFragment)fragment;
						orderBotFragment.refreshBots();
					} else if (fragment instanceof RenteNixExpertsRDFragment) {
						RenteNixExpertsRDFragment botExpertsFragment = (RenteNixExpertsRDFragment)fragment;
						botExpertsFragment.refreshExperts();
					} else if (fragment instanceof GridBotRDFragment) {
						GridBotRDFragment gbotFragment = (GridBotRDFragment)fragment;
						gbotFragment.reload();
					} else if (fragment instanceof PumpRDFragment) {
					} else if (fragment instanceof SignalsProvidersRDFragment) {
					}
				}
			} catch (Exception ignored) {
			}
		} else if (legacyTabsAdapter != null && mPager != null) {
			try {
				Fragment fragment = (Fragment)legacyTabsAdapter.instantiateItem(mPager, mPager.getCurrentItem());
				if (fragment != null) {
					if (fragment instanceof BMRenteNixRDFragment) {
						BMRenteNixRDFragment bmOrderBotFragment = (BMRenteNixRDFragment)fragment;
						bmOrderBotFragment.refreshBots();
					}
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Перезагрузить боты трейдинга
	 */
	public void reloadTradingBots() {
		if (tabsAdapter != null) {
			// -1 means the adapter has no trading-bot tab, and then nothing happens.
			int orderBotTabPosition = tabsAdapter.getPosition(BotsTabsAdapter.TabType.TRADING_BOT);
			if (orderBotTabPosition != -1) {
				Fragment fragment = (Fragment)tabsAdapter.instantiateItem(mPager, orderBotTabPosition);
				if (fragment instanceof RenteNixRDFragment) {
					RenteNixRDFragment botsFragment = (RenteNixRDFragment)fragment;
					botsFragment.reloadBots();
				}
			}
		} else if (legacyTabsAdapter != null) {
			// The legacy branch calls the page's reloadBots without changing the pager's current
			// item.
			int orderBotTabPosition = legacyTabsAdapter.getPosition(BotsTabsAdapter.TabType.TRADING_BOT);
			if (orderBotTabPosition != -1) {
				Fragment fragment = (Fragment)legacyTabsAdapter.instantiateItem(mPager, orderBotTabPosition);
				if (fragment instanceof BMRenteNixRDFragment) {
					BMRenteNixRDFragment bmBotsFragment = (BMRenteNixRDFragment)fragment;
					bmBotsFragment.reloadBots();
				}
			}
		}
	}

	/**
	 * Показать боты трейдинга
	 */
	public void showRunningBots() {
		if (tabsAdapter != null) {
			int orderBotTabPosition = tabsAdapter.getPosition(BotsTabsAdapter.TabType.TRADING_BOT);
			if (orderBotTabPosition != -1) {
				// Switching pages first brings the trading-bot tab forward. When the page changes,
				// this also fires the page listener before the child switches its list.
				mPager.setCurrentItem(orderBotTabPosition);

				Fragment fragment = (Fragment)tabsAdapter.instantiateItem(mPager, orderBotTabPosition);
				if (fragment instanceof RenteNixRDFragment) {
					RenteNixRDFragment botsFragment = (RenteNixRDFragment)fragment;
					botsFragment.showRunningBots();
				}
			}
		} else if (legacyTabsAdapter != null) {
			int orderBotTabPosition = legacyTabsAdapter.getPosition(BotsTabsAdapter.TabType.TRADING_BOT);
			if (orderBotTabPosition != -1) {
				// In legacy mode the pager is not moved. Only the page's list is switched.
				Fragment fragment = (Fragment)legacyTabsAdapter.instantiateItem(mPager, orderBotTabPosition);
				if (fragment instanceof BMRenteNixRDFragment) {
					BMRenteNixRDFragment bmBotsFragment = (BMRenteNixRDFragment)fragment;
					bmBotsFragment.showRunningBots();
				}
			}
		}
	}

	/**
	 * Обновить список ботов
	 */
	public void refreshBots() {
		// The presenter refreshes the section as a whole, not any single page. Before
		// onActivityCreated the call does nothing.
		if (presenter != null) {
			presenter.refresh();
		}
	}

	/**
	 * Показать запущенные боты
	 */
	public void showRunningBotsTab() {
		if (tabsAdapter != null) {
			int orderBotTabPosition = tabsAdapter.getPosition(BotsTabsAdapter.TabType.TRADING_BOT);
			if (orderBotTabPosition != -1) {
				mPager.setCurrentItem(orderBotTabPosition);

				Fragment fragment = (Fragment)tabsAdapter.instantiateItem(mPager, orderBotTabPosition);
				if (fragment instanceof RenteNixRDFragment) {
					RenteNixRDFragment botsFragment = (RenteNixRDFragment)fragment;
					botsFragment.showRunningBots();
				}
			}
		} else if (legacyTabsAdapter != null) {
			int orderBotTabPosition = legacyTabsAdapter.getPosition(BotsTabsAdapter.TabType.TRADING_BOT);
			if (orderBotTabPosition != -1) {
				Fragment fragment = (Fragment)legacyTabsAdapter.instantiateItem(mPager, orderBotTabPosition);
				if (fragment instanceof BMRenteNixRDFragment) {
					BMRenteNixRDFragment bmBotsFragment = (BMRenteNixRDFragment)fragment;
					bmBotsFragment.showRunningBots();
				}
			}
		}
	}

	/**
	 * Уведомить о том, какой таб сейчас выбран
	 */
	private void notifyTabSelected(int selectedTabIndex) {
		// Both callers sit inside the setupTabs page listener, so tabsAdapter is set whenever this
		// runs.
		ContextFragment fragment = (ContextFragment)tabsAdapter.instantiateItem(mPager, selectedTabIndex);
		if (fragment instanceof RenteNixRDFragment) {
			// Each page class maps to one analytics event name, and other page types log nothing.
			EventTracker.logEvent(hostContext, "trading_bot_tab");
		} else if (fragment instanceof GridBotRDFragment) {
			EventTracker.logEvent(hostContext, "grid_bot_tab");
		} else if (fragment instanceof RenteNixExpertsRDFragment) {
			EventTracker.logEvent(hostContext, "copy_experts_tab");
		} else if (fragment instanceof PumpRDFragment) {
			EventTracker.logEvent(hostContext, "signal_bot_tab");
		} else if (fragment instanceof SignalsProvidersRDFragment) {
			EventTracker.logEvent(hostContext, "trading_groups_tab");
		}
	}
}
