package app.trading.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.billing.BrokerAccountCallback;
import app.billing.flow.PurchaseManager2;
import app.analytics.EventTracker;
import app.common.error.ApiError;
import app.ui.base.CallbackPairBase;
import app.exchange.repository.ExchangeRepository;
import app.network.NetworkMonitor;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.MarketInfo;
import app.exchange.model.OrderInfo;
import app.exchange.model.PriceSnapshot;
import app.net.callback.ErrorCallback;
import app.net.callback.OrderCancelCallback;
import app.net.OrdersCallback;
import app.net.callback.PriceCallback;
import app.net.callback.ReplaceOrderCallback;
import app.net.service.OrdersPresenter;
import app.bot.trade.exec.OrderRepository;
import app.trade.chart.listener.OpenOrdersView;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import rx.schedulers.Schedulers;

/**
 * Presenter for the open-orders screen. It keeps the loaded list, paging, the count and the edit
 * values for one selected order. initialize() must run before any load, because only it creates
 * orders and orderKeys. Callbacks check view and destroyed before touching the view.
 */
public class OpenOrdersPresenter extends CallbackPairBase
{

    // Основные зависимости MVP
    private OpenOrdersView view;                         // Интерфейс экрана открытых ордеров
    /**
     * Used for string resources and for the NetworkMonitor, OrderRepository and EventTracker
     * calls.
     */
    protected Context context;                           // Контекст приложения
    /**
     * Passed to MainNavigator. Only a MainRDActivity host gets the snackbar and host
     * notifications.
     */
    protected BaseActivity activity;                     // Родительская Activity
    protected Fragment fragment;                         // Родительский фрагмент

    // Репозитории бизнес-логики
    private OrdersPresenter ordersRepo;                  // Основной сервис ордеров
    /**
     * Supplies the account flags for virtual, broker, login and auto-trading. They are read again
     * on start, resume and each action.
     */
    private PurchaseManager2 accountRepo;                // Сервис аккаунта пользователя
    private ExchangeRepository exchangeRepo;             // Сервис биржи

    // Состояние списка ордеров
    private ArrayList<OrderInfo> orders;                 // Текущий список ордеров
    /**
     * Shown instead of a network load when useGivenList is set. setOrders replaces it.
     */
    private ArrayList<OrderInfo> givenOrders;            // Переданный внешний список
    /**
     * Holds unique keys in the form getUpdatedAt, getSide and getParentId joined by "-". Each key
     * gets one ticker request.
     */
    private ArrayList<String> orderKeys;                 // Ключи ордеров для обновления цен
    private HashMap<String, Double> priceCache;          // Кэш цен инструментов

    // Контекст валютной пары
    private String baseCurrency = "BTC";                 // Базовая валюта пары
    /**
     * Has no default. loadCurrencyPair fills it from the saved pair or the first market.
     */
    private String quoteCurrency;                        // Котируемая валюта пары
    /**
     * Stays null until start or onResume reads it. It is sent with replace, cancel and step
     * requests.
     */
    private String marketType;                           // Тип рынка

    // Флаги режима работы
    private boolean virtualMode = false;                 // Работа с виртуальным аккаунтом
    /**
     * Hides the list, turns off history loading and lets the repository take over cancel results.
     */
    private boolean destroyed = false;
    private boolean compactMode = false;                 // Компактный режим отображения
    private boolean symbolClickDisabled = false;         // Отключить переход по клику по символу
    /**
     * When set, start only shows givenOrders and returns.
     */
    private boolean useGivenList = false;                // Использовать переданный список
    /**
     * Together with compactMode, this decides the loadHistory flag for getOpenOrders.
     */
    private boolean skipHistory = false;                 // Пропустить историю при загрузке
    /**
     * When set, updateListVisibility always hides the list.
     */
    private boolean fixedVirtual = false;                // Фиксированный виртуальный режим
    /**
     * Passed to view.updateOrder on each price refresh.
     */
    private boolean showBalances = true;                 // Отображать балансы пользователя
    /**
     * Set from broker mode in onResume and passed with every setOrders call.
     */
    private boolean hideBalance = false;                 // Скрыть отображение баланса

    // Пагинация
    private final int pageSize = 25;                     // Количество ордеров на странице
    /**
     * This is a zero-based page index. Each list reload resets it. loadNextPage increments it
     * before slicing, so the first call returns indices 25 to 49.
     */
    private int pageIndex = 0;                           // Текущая страница
    /**
     * The page count is only set when a loaded list is non-empty. An empty or failed load passes
     * the previous value to setOrders. Example: 30 orders give 2 pages and 25 orders give 1 page.
     */
    private int pageCount = 0;                           // Общее количество страниц
    /**
     * This flag guards fetchOpenOrders against overlapping requests and lets onResume skip a
     * reload while one is running. Every path that sets it must clear it, or loading stops for
     * good.
     */
    private boolean loading = false;                     // Признак загрузки данных
    /**
     * This counts orders in the full loaded list, not in the shown page. Each cancel decrements it
     * and the empty message appears at zero. Only a reload sets it back to the server count.
     */
    private int openOrdersCount = 0;

    // Таймеры
    private Timer pollTimer;                             // Таймер автоматического опроса ордеров
    /**
     * At most one countdown runs at a time, because startRefreshCountdown cancels the old one
     * first.
     */
    private CountDownTimer refreshTimer;                 // Таймер обратного отсчета обновления

    // Редактирование ордера
    private OrderInfo selectedOrder;                     // Выбранный для редактирования ордер

    // Текущие значения ордера
    private double units;                                // Количество
    /**
     * This is the live edit value. The step buttons change it by the price step from ordersRepo,
     * and decreasing clamps it at 0.0. Example: a price of 0.3 with a step of 0.5 becomes 0.0, not
     * -0.2.
     */
    private double price;                                // Цена
    /**
     * Trailing stop is stepped by the price step, not the units step, and decreasing clamps it at
     * 0.0.
     */
    private double trailingStop;                         // Trailing stop
    /**
     * Stop loss is stepped by the price step and clamped at 0.0 on decrease.
     */
    private double stopLoss;                             // Stop Loss
    /**
     * Take profit is stepped by the price step and clamped at 0.0 on decrease.
     */
    private double takeProfit;                           // Take Profit

    // Исходные значения ордера (для сравнения изменений)
    private double origUnits;                            // Исходное количество
    /**
     * These are the baseline values for saveOrderEdit. When all five live values match them, the
     * editor closes without a request. A zero value is only rejected when it differs from its
     * original.
     */
    private double origPrice;                            // Исходная цена
    /**
     * A zero trailing stop is only rejected when this original was not zero.
     */
    private double origTrailingStop;                     // Исходный trailing stop
    /**
     * A zero stop loss is only rejected when this original was not zero.
     */
    private double origStopLoss;                         // Исходный stop loss
    /**
     * A zero take profit is only rejected when this original was not zero.
     */
    private double origTakeProfit;                       // Исходный take profit

    // Черновые значения перед сохранением
    private double draftUnits;                           // Черновое количество
    /**
     * replaceOrder sends the draft values. Each step method writes the new live value into both
     * the live field and its draft, so the two stay equal after any button press.
     */
    private double draftPrice;                           // Черновая цена
    /**
     * Sent as the stop loss in replaceOrder.
     */
    private double draftStopLoss;                        // Черновой stop loss
    /**
     * Sent as the take profit in replaceOrder.
     */
    private double draftTakeProfit;                      // Черновой take profit
    /**
     * Sent as the trailing stop in replaceOrder.
     */
    private double draftTrailingStop;                    // Черновой trailing stop

    // Конструктор
    public OpenOrdersPresenter(OpenOrdersView viewPassed,
                               Context contextPassed,
                               BaseActivity activityPassed,
                               Fragment fragmentPassed,
                               boolean compactModePassed,
                               boolean symbolClickDisabledPassed,
                               boolean useGivenListPassed,
                               ArrayList<OrderInfo> givenOrdersPassed,
                               boolean skipHistoryPassed,
                               boolean fixedVirtualPassed,
                               String baseCurrencyPassed,
                               String quoteCurrencyPassed)
    {
        // Инициализация планировщиков в базовом классе
        super(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io());

        // Сохранение внешнего view
        view = viewPassed;

        // Сохранение контекста
        context = contextPassed;

        // Сохранение основной Activity
        activity = activityPassed;

        // Сохранение родительского Fragment
        fragment = fragmentPassed;

        // Применение режима отображения
        compactMode = compactModePassed;

        // Применение флага отключения кликов по символу
        symbolClickDisabled = symbolClickDisabledPassed;

        // Применение режима работы со списком
        useGivenList = useGivenListPassed;

        // Применение внешнего списка ордеров
        givenOrders = givenOrdersPassed;

        // Применение флага пропуска истории
        skipHistory = skipHistoryPassed;

        // Применение фиксированного режима
        fixedVirtual = fixedVirtualPassed;

        // Установка базовой валюты
        if (baseCurrencyPassed != null && baseCurrencyPassed.isEmpty() == false)
        {
            // A null or empty argument keeps the "BTC" default.
            baseCurrency = baseCurrencyPassed;
        }

        // Установка котировочной валюты
        if (quoteCurrencyPassed != null && quoteCurrencyPassed.isEmpty() == false)
        {
            // A null or empty argument leaves the quote null, so that loadCurrencyPair can resolve
            // it.
            quoteCurrency = quoteCurrencyPassed;
        }

        // Инициализация репозитория ордеров
        ordersRepo = new OrdersPresenter(
                rx.android.schedulers.AndroidSchedulers.mainThread(),
                Schedulers.io(),
                context
        );

        // Инициализация репозитория аккаунта
        accountRepo = new PurchaseManager2(
                rx.android.schedulers.AndroidSchedulers.mainThread(),
                Schedulers.io(),
                context
        );

        // Инициализация репозитория биржи
        exchangeRepo = new ExchangeRepository(
                rx.android.schedulers.AndroidSchedulers.mainThread(),
                Schedulers.io(),
                context
        );

        // Чтение режима аккаунта
        virtualMode = accountRepo.isVirtualMode();
    }


    /// Обновление видимости списка

    /**
     * Обновляет видимость списка и соответствующих элементов UI.
     */
    private void updateListVisibility()
    {
        // Проверка фиксированного виртуального режима
        if (fixedVirtual)
        {
            // Скрытие списка ордеров
            view.hideOrdersList();
            // fixedVirtual overrides every other mode. The cancel-all button is left as it is on
            // this path.
            return;
        }

        // Проверка виртуального режима
        if (virtualMode)
        {

            // Скрытие списка ордеров
            view.hideOrdersList();
        } else {

            // Проверка брокерского режима
            if (accountRepo.isBrokerModeEnabled())
            {
                // Скрытие списка ордеров
                view.hideOrdersList();
            }
            else
            {
                // Проверка наличия ордеров и применение видимости списка
                if (orders != null && orders.isEmpty() == false && compactMode == false)
                {
                    // Отображение списка
                    view.showOrdersList();
                    // Отображение кнопки отмены всех ордеров
                    view.showCancelAllButton();
                }
                else
                {
                    // Скрытие списка
                    view.hideOrdersList();
                    // Скрытие кнопки отмены всех ордеров
                    view.hideCancelAllButton();
                }
            }
        }
    }

    /// Отображение данных

    /**
     * Загружает ордера по текущим параметрам
     */
    private void loadOrders()
    {
        // Скрытие сообщения об ошибке
        view.hideErrorMessage();

        // Проверка доступности API ордеров
        if (ordersRepo.isServiceReady())
        {
            // Проверка виртуального режима
            if (virtualMode)
            {
                // Загрузка виртуальных ордеров
                loadVirtualOrders();
            }
            else
            {
                // Загрузка открытых ордеров
                fetchOpenOrders();
            }
        }
        else
        {
            // Обработка отсутствующего API ключа для виртуального режима
            if (virtualMode)
            {
                // Загрузка виртуальных ордеров без API ключа
                loadVirtualOrders();
            }
            else
            {
                // Скрытие индикатора загрузки
                view.hideListLoading();
                // Скрытие сообщения о пустом списке ордеров
                view.hideEmptyMessage();
                // Обработка ошибки
                showError("");
                // Отображение пустого списка ордеров
                view.setOrders(new ArrayList<OrderInfo>(), pageCount, pageSize, hideBalance);

                // No request was started on this path, so loading is cleared here. Otherwise
                // onResume would not try to load again.
                loading = false;
            }
        }
    }

    // Загрузка виртуальных ордеров
    private void loadVirtualOrders()
    {
        // Установка состояния загрузки списка ордеров
        loading = true;

        // Сброс счётчика открытых ордеров
        openOrdersCount = 0;

        // Отображение состояния загрузки списка
        view.showListLoading();

        // Скрытие сообщения о пустом списке ордеров
        view.hideEmptyMessage();

        // Скрытие сообщения об ошибке
        view.hideErrorMessage();

        // Получение виртуальных ордеров
        ordersRepo.loadAllFutures(new OrdersCallback()
        {
            // The callback can arrive after release(). If so it stops before touching the view,
            // but it still clears loading so that later loads are not blocked. It calls
            // orders.clear(), which needs initialize() to have run first.
            @Override
            public void onResult(ArrayList<OrderInfo> ordersPassed, ApiError errorPassed)
            {
                // Проверка состояния presenter
                if (view == null || destroyed)
                {
                    // Завершение обработки ответа
                    loading = false;

                    // Завершение callback
                    return;
                }

                // Скрытие состояния загрузки списка
                view.hideListLoading();

                // Проверка отсутствия ошибки API
                if (errorPassed == null)
                {
                    // Проверка полученного списка ордеров
                    if (ordersPassed != null)
                    {
                        // Очистка текущего списка ордеров
                        orders.clear();

                        // Сброс индекса страницы
                        pageIndex = 0;

                        // Добавление полученных ордеров в список
                        orders.addAll(ordersPassed);

                        // Создание списка ордеров текущей страницы
                        ArrayList<OrderInfo> pageOrders = new ArrayList<>();

                        // Проверка наличия ордеров
                        if (orders.isEmpty() == false)
                        {
                            // Расчёт количества страниц
                            pageCount = (orders.size() + pageSize - 1) / pageSize;

                            // Формирование элементов первой страницы
                            for (int i = 0; i < pageSize; i++)
                            {
                                // Проверка наличия элемента в исходном списке
                                if (orders.size() > i)
                                {
                                    // Добавление ордера текущей страницы
                                    pageOrders.add(orders.get(i));
                                }
                            }
                        }

                        // Назначение списка ордеров view
                        view.setOrders(pageOrders, pageCount, pageSize, hideBalance);

                        // Проверка пустого списка ордеров
                        if (ordersPassed.isEmpty())
                        {
                            // Отображение сообщения об отсутствии виртуальных ордеров
                            view.showEmptyMessage(context.getString(R.string.no_virtual_open_orders_text));
                        }

                        // Сохранение количества открытых ордеров
                        openOrdersCount = ordersPassed.size();

                        // Скрытие сообщения об ошибке
                        view.hideErrorMessage();

                        // Обновление ключей ордеров
                        rebuildOrderKeys();

                        // Обновление цен ордеров
                        refreshOrderPrices();
                    }
                    else
                    {
                        // Обработка отсутствующего списка ордеров
                        showError("");

                        // Сброс количества открытых ордеров
                        openOrdersCount = 0;

                        // Назначение пустого списка ордеров
                        view.setOrders(new ArrayList<OrderInfo>(), pageCount, pageSize, hideBalance);
                    }
                }
                else
                {
                    // Скрытие состояния загрузки списка
                    view.hideListLoading();

                    // Проверка кода ошибки лимита запросов
                    if (errorPassed.getCode() != null && (errorPassed.getCode().equalsIgnoreCase("ERROR_CODE_0429") || errorPassed.getCode().equalsIgnoreCase("ERROR_CODE_0503")))
                    {
                        // Отображение сообщения о превышении лимита запросов
                        showRateLimitError(errorPassed.getMessage());

                        // Отображение состояния ошибки
                        view.showErrorMessage(errorPassed.getMessage());
                    }
                    else
                    {
                        // Отображение ошибки
                        showError(errorPassed.getMessage());
                    }

                    // Сброс количества открытых ордеров
                    openOrdersCount = 0;

                    // Назначение пустого списка ордеров
                    view.setOrders(new ArrayList<OrderInfo>(), pageCount, pageSize, hideBalance);
                }

                // Завершение обработки ответа
                loading = false;
            }
        });
    }

    /**
     * Отображает сообщение о неактивной сессии пользователя
     */
    private void showNotLoggedMessage()
    {
        // Получение заголовка диалога
        String titleText = context.getString(R.string.attention);

        // Получение текста сообщения
        String messageText = context.getString(R.string.broker_user_not_logged_message);

        // Отображение сообщения о неактивной сессии
        view.showAlertDialog(titleText, messageText);
    }

    // Отображение сообщения об ошибке
    private void showError(String message)
    {
        // Определение итогового сообщения ошибки
        String errorMessage = message;

        // Проверка доступности сети
        if (NetworkMonitor.getInstance(context).isConnected() == false)
        {
            // Установка сообщения об ошибке соединения
            errorMessage = context.getString(R.string.connection_error);
        }
        else
        {
            // Проверка наличия API ключа
            if (ordersRepo.isServiceReady() == false)
            {
                // Установка сообщения об ошибке API ключа
                errorMessage = context.getString(R.string.orders_api_key_error);
            }
            else
            {
                // Проверка наличия сообщения
                if (message == null || message.isEmpty())
                {
                    // Установка сообщения об общей ошибке данных
                    errorMessage = context.getString(R.string.generic_data_error);
                }
            }
        }

        // Отображение сообщения об ошибке
        view.showErrorMessage(errorMessage);
    }

    // Отображение ошибки превышения лимита запросов
    private void showRateLimitError(String message)
    {
        // Получение основной Activity в виде BaseActivity
        BaseActivity activityBase = activity;

        // Проверка доступности MainRDActivity
        if (activityBase != null && activityBase instanceof MainRDActivity)
        {
            // Приведение Activity к типу MainRDActivity
            MainRDActivity mainActivity = (MainRDActivity) activityBase;

            // Отображение сообщения через механизм MainRDActivity
            mainActivity.showSnackbar(message);
        }
    }

    // Запуск таймера обратного отсчёта
    private void startRefreshCountdown()
    {
        // Останавливаем предыдущий таймер
        cancelRefreshCountdown();

        // Таймер на 6 секунд с шагом 10 мс
        refreshTimer = new CountDownTimer(6000, 10)
        {

            // millis counts down from 6000, and the elapsed time is mapped to 0 to 10000. Example:
            // millis of 4500 gives 1500 * 10000 / 6000 = 2500.
            @Override
            public void onTick(long millis)
            {
                // Вычисляем прогресс прошедшего времени (0..10000)
                float percent = (float) (6000 - millis) * 10000 / 6000;
                // Передаем значение в view
                view.setRefreshProgress((int) percent);
            }

            // Ticks stop before the full duration is reached, so the progress may never reach
            // 10000. The indicator is hidden rather than filled.
            @Override
            public void onFinish()
            {
                // Скрываем индикатор обновления
                view.hideRefreshProgress();
            }
        }.start();
    }

    // Запрос цен для новых ордеров
    private void refreshOrderPrices()
    {
        // Запрос ценовых снимков для загруженных ордеров
        updateOrderPrices();
    }

    // Обновление элементов авто-торговли
    private void updateTradingToggle()
    {
        // Проверка активной сессии и доступа к авто-торговле
        if (accountRepo.isLoggedIn() == false || accountRepo.hasRenteNix() == false)
        {

            // Отключение состояния авто-торговли
            view.setAutoTradingSwitch(false);
        }
        else
        {

            // Чтение состояния авто-торговли
            boolean autoTradingEnabled = accountRepo.isAutoTradingEnabled();

            // Применение состояния переключателя
            view.setAutoTradingSwitch(autoTradingEnabled);
        }
    }

    /**
     * Останавливает таймер обратного отсчёта.
     */
    private void cancelRefreshCountdown()
    {
        // Проверка наличия активного таймера
        if (refreshTimer != null)
        {
            // Остановка CountDownTimer
            refreshTimer.cancel();
            // Очистка ссылки на таймер
            refreshTimer = null;
        }
    }

    // Обновление элементов типа рынка
    private void updateMarketType()
    {
        // Проверка сохранённого типа рынка
        if (marketType != null)
        {
            // Проверка типа рынка FUTURES
            if (marketType.equalsIgnoreCase("FUTURES"))
            {
            }
            // Проверка типа рынка FUT_COIN_M
            else if (marketType.equalsIgnoreCase("FUT_COIN_M"))
            {
            }

            // Обновление элементов типа рынка во view
            view.updateMarketTypeViews();
        }
    }

    /**
     * Запускает периодический опрос цен ордеров (stopPolling останавливает его): the rows take
     * the bid and ask of the ticker cache, which refreshes every 2 s.
     */
    private void startPolling()
    {
        cancelPolling();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                mainHandler.post(OpenOrdersPresenter.this::refreshOrderPrices);
            }
        }, 2000, 2000);
    }

    /**
     * Останавливает периодический опрос ордеров.
     */
    private void cancelPolling()
    {
        // Проверка активного таймера опроса
        if (pollTimer != null)
        {
            // Остановка таймера опроса
            pollTimer.cancel();
            // Очистка ссылки на таймер опроса
            pollTimer = null;
        }
    }

    /**
     * Синхронизирует состояние аккаунта с UI.
     */
    private void syncAccountState()
    {
        // Проверка принудительного режима торгового бота
        boolean renteNixModeOnly = accountRepo.isRenteNixOnly();

        // Проверка доступности переключения аккаунта
        if (accountRepo.isAccountSwitchAvailable() == true && renteNixModeOnly == false)
        {

            // Чтение текущего режима аккаунта
            boolean isVirtualMode = accountRepo.isVirtualMode();

            // Применение состояния переключателя аккаунта
            view.setVirtualAccountSwitch(isVirtualMode);
        }
        else
        {

            // Скрытие переключателя аккаунта
            view.hideVirtualAccountSwitch();
        }

        // Чтение текущего режима аккаунта
        virtualMode = accountRepo.isVirtualMode();
    }

    /**
     * Загружает следующую страницу ордеров.
     */
    public void loadNextPage()
    {
        // Создание списка ордеров выбранной страницы
        ArrayList<OrderInfo> pageOrders = new ArrayList<>();

        // Проверка исходного списка ордеров
        if (orders != null)
        {
            // Увеличение индекса страницы
            pageIndex++;

            // Перебор элементов следующей страницы
            for (int i = pageIndex * pageSize; i < (pageIndex + 1) * pageSize; i++)
            {
                // Проверка наличия элемента в исходном списке
                if (orders.size() > i)
                {
                    // Добавление ордера следующей страницы
                    pageOrders.add(orders.get(i));
                }
            }

            // Определение признака последней страницы
            boolean isLastPage;

            // Проверка наличия следующей страницы
            if (pageCount > pageIndex + 1)
            {
                // Сохранение признака последней страницы
                isLastPage = false;
            }
            else
            {
                // Сохранение признака последней страницы
                isLastPage = true;
            }

            // Передача следующей страницы ордеров в view
            view.addOrdersPage(pageOrders, isLastPage);
        }
    }

    /**
     * Открывает график рынка.
     */
    public void openMarketChart(String tradePair, String tradeMarketCurrency)
    {
        // Определение биржи графика
        String chartExchange = virtualMode ? "EXCHANGE" : "";

        // Открытие графика рынка
        MainNavigator.openChart(activity, tradeMarketCurrency, tradePair, chartExchange);
    }
    /**
     * Переходит к экрану дашборда.
     */
    public void navigateToDashboard()
    {
        // Переход к экрану дашборда
        MainNavigator.openDashboard(activity);
    }

    /**
     * Закрывает редактор ордера.
     */
    private void closeOrderEditor()
    {
        // Закрытие редактора ордера во view
        view.closeOrderEditor();
    }

    /**
     * Загружает биржевой аккаунт для ордера.
     */
    public void fetchAccountForOrder(OrderInfo order, int orderPosition)
    {
        // Загрузка аккаунта ордера
        fetchBrokerAccount(order, orderPosition);
    }

    /**
     * Останавливает отображение индикатора обновления.
     */
    public void stopLoading()
    {
        // Остановка таймера обратного отсчёта обновления
        cancelRefreshCountdown();
        // Сброс индикатора обновления
        view.resetRefreshProgress();
    }

    /**
     * Скрывает индикатор обновления.
     */
    public void hideLoading()
    {
        // Скрытие индикатора обновления
        view.hideRefreshProgress();
    }

    /**
     * Закрывает редактор ордера.
     */
    public void onViewReset()
    {
        // Закрытие редактора ордера
        closeOrderEditor();
    }

    /**
     * Скрывает индикатор обновления.
     */
    public void hideProgress()
    {
        // Скрытие индикатора обновления
        view.hideRefreshProgress();
    }

    /**
     * Проверяет условия и переключает отслеживание ордера.
     */
    public void checkCancelOrder(OrderInfo order)
    {
        // Проверка активной сессии и доступа к авто-торговле
        if (accountRepo.isLoggedIn() == false || accountRepo.hasRenteNix() == false)
        {

            // Сброс переключателя ордера
            view.resetOrderToggle(order);

            // Отображение диалога входа
            view.showLoginRequiredDialog();
        }
        else
        {

            // Проверка признака ордера
            if (order.isPostOnly())
            {

                // Проверка авто-торговли
                if (accountRepo.isAutoTradingEnabled())
                {

                    // Чтение количества отслеживаемых ордеров
                    int ordersCount = OrderRepository.getInstance(context).getOrderCount();

                    // Чтение максимального количества ордеров
                    int maxOrders = accountRepo.getMaxTrackedOrders();

                    // Проверка доступных слотов
                    if (ordersCount < maxOrders)
                    {

                        // Добавление ордера в отслеживаемые
                        accountRepo.addTrackedOrder(order.getOrderId());
                    }
                    else
                    {

                        // Сброс переключателя ордера
                        view.resetOrderToggle(order);

                        // Отображение диалога лимита ордеров
                        view.showTrackedOrdersLimit(maxOrders);
                    }
                }
                else
                {

                    // Сброс переключателя ордера
                    view.resetOrderToggle(order);

                    // Отображение диалога отключённой авто-торговли
                    view.showAutoTradingDisabledDialog();
                }
            }
            else
            {

                // Удаление ордера из отслеживаемых
                accountRepo.removeTrackedOrder(order.getOrderId());
            }
        }
    }

    /**
     * Показывает подсказку виртуального режима.
     */
    public void showVirtualHint()
    {
        // Проверка виртуального режима
        if (virtualMode == false)
        {
            // Отображение подсказки виртуального режима
            view.showVirtualModeHint();
        }
    }

    /**
     * Обновляет состояние аккаунта в UI.
     */
    public void refreshAccountState()
    {
        // Обновление элементов авто-торговли
        updateTradingToggle();
        // Синхронизация состояния аккаунта
        syncAccountState();
        // Обновление элементов типа рынка
        updateMarketType();
    }

    /**
     * Открывает символ выбранного ордера.
     */
    public void openOrderSymbol(OrderInfo order)
    {
        // Проверка блокировки перехода по клику
        if (symbolClickDisabled == false)
        {

            // Проверка наличия ордера
            if (order != null)
            {

                // Открытие графика рынка для ордера
                openMarketChart(
                        order.getSide(),
                        order.getUpdatedAt()
                );
            }
        }
    }

    /**
     * Сохраняет изменения редактируемого ордера.
     */
    public void saveOrderEdit()
    {
        // Проверка открытой клавиатуры
        if (view.isKeyboardVisible())
        {

            // Скрытие клавиатуры
            view.hideKeyboard();

            // Отображение индикатора замены ордера
            view.showReplaceProgress();

            // Отложенное повторное сохранение
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                // The whole save runs again after 200 ms on the main looper. The keyboard check
                // repeats each time, so saving waits for as long as the keyboard stays visible.
                @Override
                public void run()
                {
                    saveOrderEdit();
                }
            }, 200);

            // Nothing is compared or sent while the keyboard is shown. The replace progress shown
            // above stays up until a later run hides it.
            return;
        }

        // Проверка выбранного ордера
        if (selectedOrder != null)
        {

            // Проверка наличия изменений ордера
            if (trailingStop == origTrailingStop && stopLoss == origStopLoss && units == origUnits && price == origPrice && takeProfit == origTakeProfit)
            {

                // Закрытие редактора ордера без изменений
                closeOrderEditor();
            }
            else
            {

                // Проверка количества ордера
                if (units == 0 && units != origUnits)
                {

                    // Скрытие индикатора замены ордера
                    view.hideReplaceProgress();

                    // Отображение диалога неверного количества ордера
                    view.showAlertDialog(context.getString(R.string.error), context.getString(R.string.invalid_units));
                }
                else
                {

                    // Проверка цены ордера
                    if (price == 0 && price != origPrice)
                    {

                        // Скрытие индикатора замены ордера
                        view.hideReplaceProgress();

                        // Отображение диалога неверной цены ордера
                        view.showAlertDialog(context.getString(R.string.error), context.getString(R.string.invalid_price));
                    }
                    else
                    {

                        // Проверка trailing stop ордера
                        if (trailingStop == 0 && trailingStop != origTrailingStop)
                        {

                            // Скрытие индикатора замены ордера
                            view.hideReplaceProgress();

                            // Отображение диалога неверного trailing stop ордера
                            view.showAlertDialog(context.getString(R.string.error), context.getString(R.string.invalid_stop_value));
                        }
                        else
                        {

                            // Проверка stop loss ордера
                            if (stopLoss == 0 && stopLoss != origStopLoss)
                            {

                                // Скрытие индикатора замены ордера
                                view.hideReplaceProgress();

                                // Отображение диалога неверного stop loss ордера
                                view.showAlertDialog(context.getString(R.string.error), context.getString(R.string.invalid_stop_value));
                            }
                            else
                            {

                                // Проверка take profit ордера
                                if (takeProfit == 0 && takeProfit != origTakeProfit)
                                {

                                    // Скрытие индикатора замены ордера
                                    view.hideReplaceProgress();

                                    // Отображение диалога неверного take profit ордера
                                    view.showAlertDialog(context.getString(R.string.error), context.getString(R.string.invalid_stop_value));
                                }
                                else
                                {

                                    // Замена ордера на бирже с обновлёнными параметрами
                                    replaceOrder(
                                            selectedOrder,
                                            draftUnits,
                                            draftPrice,
                                            draftTrailingStop,
                                            draftStopLoss,
                                            draftTakeProfit
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Заменяет ордер на бирже новыми параметрами.
     */
    public void replaceOrder(OrderInfo order, double newUnits, double newPrice, double newTrailingStop, double newStopLoss, double newTakeProfit)
    {
        // Отображение индикатора замены ордера
        view.showReplaceProgress();

        // Запрос замены ордера
        ordersRepo.replaceOrderAsync(order, newPrice, newUnits, newTrailingStop, newTakeProfit, newStopLoss, marketType, new ReplaceOrderCallback()
        {
            // On success the list is reloaded and then the editor closes. On error the editor
            // stays open and shows the message.
            @Override
            public void onResult(ApiError error)
            {
                // Проверка состояния presenter view
                if (view == null || destroyed)
                {
                    // Завершение обработки callback
                    return;
                }

                // Скрытие индикатора замены ордера
                view.hideReplaceProgress();

                // Проверка ошибки API
                if (error == null)
                {
                    // Обновление списка открытых ордеров
                    fetchOpenOrders();
                    // Закрытие редактора ордера
                    closeOrderEditor();
                }
                else
                {
                    // Текст ошибки с запасным сообщением
                    String message = error.getMessage();
                    // A null or empty server message falls back to the generic replace error text.
                    String errorText = message == null || message.isEmpty()
                            ? context.getString(R.string.order_could_not_replace_error)
                            : message;

                    // Отображение ошибки замены ордера
                    view.showReplaceError(errorText);
                }
            }
        });
    }

    /**
     * Останавливает автоматическое обновление списка ордеров.
     */
    public void stopPolling()
    {
        // Остановка опроса ордеров
        cancelPolling();
    }

    /**
     * Запускает отображение ордеров при создании экрана.
     */
    public void start()
    {
        // Чтение параметра отображения балансов
        showBalances = accountRepo.isShowBalancesEnabled();

        // Работа с переданным списком ордеров
        if (useGivenList)
        {
            // The given list is only shown while the view exists and is not finishing.
            if (view != null && view.isFinishing() == false)
            {
                // Отображение переданного списка
                showOrders(givenOrders);
            }
            // Given-list mode stops here. It skips the currency pair, the account mode read,
            // loading, the market type and the list visibility update.
            return;
        }

        // Загрузка валютной пары
        loadCurrencyPair();

        // Чтение текущего режима аккаунта
        virtualMode = accountRepo.isVirtualMode();

        // Loading and the account switch are set up only while the screen is not finishing.
        // marketType and list visibility below are updated in either case.
        if (view.isFinishing() == false)
        {
            // Загрузка ордеров по параметрам
            loadOrders();

            // Цены ордеров обновляются из тикеров, пока экран на виду
            startPolling();

            // Чтение флага принудительного режима бота
            boolean renteNixModeOnly = accountRepo.isRenteNixOnly();

            // Проверка доступности переключения аккаунта
            if (accountRepo.isAccountSwitchAvailable() == true && renteNixModeOnly == false)
            {

                // Проверка виртуального режима аккаунта
                if (virtualMode)
                {

                    // Отображение баннера виртуального режима
                    view.showVirtualModeBanner();
                }
                else
                {

                    // Скрытие баннера виртуального режима
                    view.hideVirtualModeBanner();
                }

                // Применение состояния переключателя аккаунта
                view.setVirtualAccountSwitch(virtualMode);
            }
            else
            {

                // Скрытие баннера виртуального режима
                view.hideVirtualModeBanner();

                // Скрытие переключателя аккаунта
                view.hideVirtualAccountSwitch();
            }
        }

        // Чтение текущего типа рынка
        marketType = accountRepo.getAccountType();

        // Обновление цен уже загруженных ордеров
        if (orders != null && orders.isEmpty() == false)
        {
            // This only runs when orders is non-empty at this point. fetchOpenOrders clears the
            // list synchronously when it starts a request, so in that path prices come from its
            // callback instead.
            refreshOrderPrices();
        }

        // Обновление видимости списка
        updateListVisibility();
    }

    /**
     * Обрабатывает переход экрана в активное состояние.
     */
    public void onResume()
    {
        // Чтение текущего типа рынка биржи
        marketType = accountRepo.getAccountType();

        // Чтение текущего режима аккаунта
        virtualMode = accountRepo.isVirtualMode();

        // Чтение флага брокерского режима
        hideBalance = accountRepo.isBrokerModeEnabled();

        // Загрузка валютной пары
        loadCurrencyPair();

        // Проверка активной загрузки ордеров
        if (loading == false && useGivenList == false)
        {

            // Загрузка ордеров по параметрам
            loadOrders();
        }

        // Чтение флага принудительного режима бота
        boolean renteNixModeOnly = accountRepo.isRenteNixOnly();

        // Проверка доступности переключения аккаунта
        if (accountRepo.isAccountSwitchAvailable() == true && renteNixModeOnly == false)
        {

            // Проверка виртуального режима аккаунта
            if (virtualMode)
            {

                // Отображение баннера виртуального режима
                view.showVirtualModeBanner();
            }
            else
            {

                // Скрытие баннера виртуального режима
                view.hideVirtualModeBanner();
            }

            // Применение состояния переключателя аккаунта
            view.setVirtualAccountSwitch(virtualMode);
        }
        else
        {

            // Скрытие баннера виртуального режима
            view.hideVirtualModeBanner();

            // Скрытие переключателя аккаунта
            view.hideVirtualAccountSwitch();
        }

        // Обновление элементов типа рынка
        updateMarketType();

    }

    /**
     * Увеличивает цену выбранного ордера на шаг цены.
     */
    public void increasePrice()
    {
        // Расчёт шага цены для редактируемого ордера
        double orderStep = ordersRepo.getStepSizeFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Увеличение текущей цены
        price += orderStep;

        // Сохранение черновой цены
        draftPrice = price;

        // Передача цены во view
        view.setPriceValue(price);
    }

    /**
     * Уменьшает цену выбранного ордера с ограничением минимума.
     */
    public void decreasePrice()
    {
        // Расчёт шага цены для редактируемого ордера
        double orderStep = ordersRepo.getStepSizeFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Уменьшение текущей цены
        price -= orderStep;

        // Ограничение минимальной цены
        price = Math.max(0.0, price);

        // Сохранение черновой цены
        draftPrice = price;

        // Передача цены во view
        view.setPriceValue(price);
    }

    /**
     * Увеличивает stop loss редактируемого ордера.
     */
    public void increaseStopLoss()
    {
        // Расчёт шага цены для stop loss редактируемого ордера
        double orderStep = ordersRepo.getStepSizeFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Увеличение stop loss
        stopLoss += orderStep;

        // Сохранение черновой цены stop loss
        draftStopLoss = stopLoss;

        // Передача значения во view
        view.setStopLossValue(stopLoss);
    }

    /**
     * Уменьшает stop loss редактируемого ордера с ограничением минимума.
     */
    public void decreaseStopLoss()
    {
        // Расчёт шага цены для stop loss редактируемого ордера
        double orderStep = ordersRepo.getStepSizeFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Уменьшение stop loss
        stopLoss -= orderStep;

        // Ограничение минимального stop loss
        stopLoss = Math.max(0.0, stopLoss);

        // Сохранение черновой цены stop loss
        draftStopLoss = stopLoss;

        // Передача значения во view
        view.setStopLossValue(stopLoss);
    }

    /**
     * Увеличивает take profit редактируемого ордера.
     */
    public void increaseTakeProfit()
    {
        // Расчёт шага цены для take profit редактируемого ордера
        double orderStep = ordersRepo.getStepSizeFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Увеличение take profit
        takeProfit += orderStep;

        // Сохранение черновой цены take profit
        draftTakeProfit = takeProfit;

        // Передача значения во view
        view.setTakeProfitValue(takeProfit);
    }

    /**
     * Уменьшает take profit редактируемого ордера с ограничением минимума.
     */
    public void decreaseTakeProfit()
    {
        // Расчёт шага цены для take profit редактируемого ордера
        double orderStep = ordersRepo.getStepSizeFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Уменьшение take profit
        takeProfit -= orderStep;

        // Ограничение минимального take profit
        takeProfit = Math.max(0.0, takeProfit);

        // Сохранение черновой цены take profit
        draftTakeProfit = takeProfit;

        // Передача значения во view
        view.setTakeProfitValue(takeProfit);
    }

    /**
     * Увеличивает trailing stop редактируемого ордера.
     */
    public void increaseTrailingStop()
    {
        // Расчёт шага цены для trailing stop редактируемого ордера
        double orderStep = ordersRepo.getStepSizeFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Увеличение trailing stop
        trailingStop += orderStep;

        // Сохранение черновой цены trailing stop
        draftTrailingStop = trailingStop;

        // Передача значения во view
        view.setTrailingStopValue(trailingStop);
    }

    /**
     * Уменьшает trailing stop редактируемого ордера с ограничением минимума.
     */
    public void decreaseTrailingStop()
    {
        // Расчёт шага цены для trailing stop редактируемого ордера
        double orderStep = ordersRepo.getStepSizeFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Уменьшение trailing stop
        trailingStop -= orderStep;

        // Ограничение минимального trailing stop
        trailingStop = Math.max(0.0, trailingStop);

        // Сохранение черновой цены trailing stop
        draftTrailingStop = trailingStop;

        // Передача значения во view
        view.setTrailingStopValue(trailingStop);
    }

    /**
     * Увеличивает количество редактируемого ордера.
     */
    public void increaseUnits()
    {
        // Расчёт шага количества для редактируемого ордера
        double orderStep = ordersRepo.getMinQuantityFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Увеличение количества
        units += orderStep;

        // Сохранение чернового количества
        draftUnits = units;

        // Передача значения во view
        view.setUnitsValue(units);
    }

    /**
     * Уменьшает количество редактируемого ордера с ограничением минимума.
     */
    public void decreaseUnits()
    {
        // Расчёт шага количества для редактируемого ордера
        double orderStep = ordersRepo.getMinQuantityFor(selectedOrder.getUpdatedAt(), selectedOrder.getSide(), marketType);

        // Уменьшение количества
        units -= orderStep;

        // Ограничение минимального количества
        units = Math.max(0.0, units);

        // Сохранение чернового количества
        draftUnits = units;

        // Передача значения во view
        view.setUnitsValue(units);
    }

    /**
     * Перенаправляет запрос на подтверждение отмены всех ордеров.
     */
    public void confirmCancelAll()
    {
        // Отображение диалогового окна подтверждения отмены всех ордеров
        view.showCancelAllConfirmation(context.getString(R.string.cancel_all_orders_confirmation_text));
    }

    /**
     * Перенаправляет запрос на подтверждение отмены выбранного ордера.
     */
    public void confirmCancelOrder(OrderInfo order)
    {
        // Отображение диалогового окна подтверждения отмены выбранного ордера
        view.showCancelOrderConfirmation(order, context.getString(R.string.cancel_order_confirmation_text));
    }

    /**
     * Отменяет все открытые ордера текущей пары.
     */
    public void cancelAllOrders()
    {
        // Проверка брокерского режима
        boolean virtualModeAccount = accountRepo.isBrokerModeEnabled();

        // Проверка наличия активной сессии аккаунта
        boolean isLogged = accountRepo.isLoggedIn();

        // Проверка ограничений брокерского режима
        if (virtualModeAccount && isLogged == false)
        {

            // Отображение сообщения о неактивной сессии
            showNotLoggedMessage();

            // In broker mode without login, the method stops before any request and before the
            // loading indicator appears.
            return;
        }

        // Отображение состояния загрузки списка ордеров
        view.showListLoading();

        // Запрос отмены всех ордеров на бирже
        ordersRepo.cancelAllOrders(baseCurrency, quoteCurrency, marketType, new ErrorCallback()
        {
            // On success, all tracked orders are cleared before the list is reloaded.
            @Override
            public void onResult(ApiError error)
            {
                // Проверка состояния presenter view
                if (view == null || destroyed)
                {
                    // Завершение обработки callback
                    return;
                }

                // В компактном режиме результат может обрабатываться сервисом ордеров
                if (compactMode && ordersRepo.isSupported(marketType))
                {
                    // In compact mode the repository may handle the cancel-all result. If so, the
                    // loading indicator is not hidden here and tracked orders are not cleared.
                    return;
                }

                // Скрытие состояния загрузки списка
                view.hideListLoading();

                // Проверка ошибки API
                if (error == null)
                {
                    // Очистка отслеживаемых ордеров
                    accountRepo.clearTrackedOrders();
                    // Обновление списка открытых ордеров
                    fetchOpenOrders();
                }
                else{
                    // Отображение ошибки отмены
                    view.showCancelError();}

            }
        });
    }

    /**
     * Выбирает сценарий отмены всех ордеров по режиму аккаунта.
     */
    public void cancelAllForMode()
    {
        // Проверка текущего режима аккаунта
        if (virtualMode)
        {

            // Отмена всех виртуальных ордеров
            cancelAllVirtualOrders();
        }
        else
        {

            // Отмена всех реальных ордеров
            cancelAllOrders();
        }
    }

    /**
     * Отмена всех виртуальных ордеров (не выполняет действий).
     */
    public void cancelAllVirtualOrders()
    {
    }

    /**
     * Проверяет условия и переключает авто-торговлю.
     */
    public void toggleAutoTrade()
    {
        // Чтение текущего состояния авто-торговли
        boolean autoTradingEnabled = accountRepo.isAutoTradingEnabled();

        // Применение нового состояния авто-торговли
        autoTradingEnabled = !autoTradingEnabled;

        // Проверка включения авто-торговли
        if (autoTradingEnabled)
        {

            // Проверка блокировки авто-торговли
            if (accountRepo.isAutoTradingBlocked())
            {

                // Отображение диалога блокировки авто-торговли
                view.showAutoTradingBlockedDialog();
                // The method returns before saving, so the stored auto-trading state stays as it
                // was.
                return;
            }

            // Проверка сессии и доступа к авто-торговле
            if (accountRepo.isLoggedIn() == false || accountRepo.hasRenteNix() == false)
            {

                // Отображение диалога входа
                view.showLoginRequiredDialog();
                // Without login or bot access, the switch and the stored state are left unchanged.
                return;
            }

            // Применение состояния переключателя авто-торговли
            view.setAutoTradingSwitch(true);
        }
        else
        {

            // Применение состояния переключателя авто-торговли
            view.setAutoTradingSwitch(false);

            // Уведомление view об отключении авто-торговли
            view.onAutoTradingDisabled();
        }

        // Сохранение состояния авто-торговли
        accountRepo.setAutoTradingEnabled(autoTradingEnabled);
        // Both stored values are written with the same flag. Turning auto-trading off skips the
        // block and login checks.
        accountRepo.setAutoTradingEnabled(autoTradingEnabled);
    }

    /**
     * Отменяет заданный ордер в текущем режиме аккаунта.
     */
    public void cancelOrderForMode(OrderInfo order)
    {
        // Проверка признака ордера
        if (order.isDone())
        {

            // Отмена ордера как виртуального
            cancelVirtualOrder(order);
        }
        else
        {

            // Отмена ордера по текущим параметрам
            cancelOrder(order);
        }
    }

    /**
     * Переключает режим отображения ордеров (реальный/виртуальный).
     */
    public void toggleVirtualAccount()
    {
        // Проверка активной сессии
        if (accountRepo.isLoggedIn() == true)
        {

            // Чтение текущего режима аккаунта
            boolean accountMode = accountRepo.isVirtualMode();

            // Переключение виртуального режима
            virtualMode = !accountMode;

            // Сохранение режима аккаунта
            accountRepo.setVirtualMode(virtualMode);

            // Проверка хост-активити
            if (activity instanceof MainRDActivity)
            {

                // Приведение хоста к MainRDActivity
                MainRDActivity hostActivity = (MainRDActivity) activity;

                // Проверка виртуального режима аккаунта
                if (virtualMode)
                {

                    // Загрузка виртуальных ордеров аккаунта
                    loadVirtualOrders();

                    // Отображение баннера виртуального режима
                    view.showVirtualModeBanner();

                    // Трекинг включения виртуального режима
                    EventTracker.logEvent(context, "show_virtual_open_orders");

                    // Уведомление view о включении виртуального режима
                    view.onVirtualModeEnabled();

                    // Уведомление хост-активити
                    hostActivity.triggerPresenterAction();

                }
                else
                {
                    // Загрузка открытых ордеров
                    fetchOpenOrders();

                    // Обновление элементов авто-торговли
                    updateTradingToggle();

                    // Скрытие баннера виртуального режима
                    view.hideVirtualModeBanner();

                    // Уведомление хост-активити
                    hostActivity.onHistoryRequested();
                }

                // Применение состояния переключателя аккаунта
                view.setVirtualAccountSwitch(virtualMode);
            }
        }
        else
        {
            // Трекинг попытки включения виртуального режима без входа
            EventTracker.logEvent(context, "show_virtual_balance_not_logged");

            // Отображение сообщения о неактивной сессии
            view.showVirtualNotLoggedMessage();

            // Сброс переключателя аккаунта
            view.setVirtualAccountSwitch(false);
        }

        // Обновление видимости списка открытых ордеров
        updateListVisibility();
    }

    /**
     * Переходит на экран дашборда.
     */
    public void openDashboard()
    {
        // Делегирование обработки перехода к дашборду
        navigateToDashboard();
    }



    /// Методы обратного вызова


    // Инициализация списков и валютной пары
    public void initialize()
    {
        // Создание списка ордеров
        orders = new ArrayList<>();
        // Создание списка ключей ордеров
        orderKeys = new ArrayList<>();
        // Создание кэша цен
        priceCache = new HashMap<>();
        // Чтение параметра отображения балансов
        showBalances = accountRepo.isShowBalancesEnabled();
        // Получение активной валютной пары
        loadCurrencyPair();
    }

    /**
     * Освобождает ресурсы сервисов.
     */
    public void release()
    {
        // Освобождение сервиса ордеров
        ordersRepo.release();
        // Освобождение репозитория биржи
        exchangeRepo.release();

        // destroyed is set after all three repositories are released. Callbacks that arrive later
        // return early.
        accountRepo.dispose();

        // Отметка уничтожения presenter
        destroyed = true;
    }

    /**
     * Загружает название биржевого аккаунта, создавшего ордер,
     * и передаёт его во view.
     */
    public void fetchBrokerAccount(OrderInfo order, int position)
    {
        // Получение идентификатора аккаунта ордера
        String sourceAccount = order.getSource();

        // Загрузка биржевого аккаунта через сервис
        accountRepo.getBrokerAccountName(sourceAccount, new BrokerAccountCallback() {
            @Override
            public void onAccountNameLoaded(String accountName)
            {
                // A null or empty account name leaves the row without account text.
                if (accountName == null || accountName.isEmpty()) return; // Пропуск пустого названия аккаунта

                // Подготовка текста аккаунта
                String accountText = String.format(
                        context.getString(R.string.order_created_by_broker_account), accountName);

                // Назначение текста аккаунта view
                view.showOrderBrokerAccount(position, accountText);
            }
        });
    }






    /// Ордера


    /**
     * Отменяет виртуальный ордер и удаляет его из списка.
     */
    public void cancelVirtualOrder(OrderInfo order)
    {
        // id ордера
        String orderId = order.getOrderId();

        // Отображение состояния загрузки списка ордеров
        view.showListLoading();

        // Запрос отмены виртуального ордера
        ordersRepo.cancelOrderById(orderId, new OrderCancelCallback()
        {
            // On success the row is removed by id and the count drops by one. The virtual empty
            // message appears when the count reaches zero.
            @Override
            public void onResult(ApiError error)
            {

                // Проверка состояния presenter view
                if (view == null || destroyed)
                {
                    // Завершение обработки callback
                    return;
                }

                // Скрытие состояния загрузки списка
                view.hideListLoading();

                // Проверка ошибки API
                if (error == null)
                {
                    // Удаление отменённого ордера из списка ордеров по идентификатору ордера
                    view.removeOrder(orderId);

                    // Уменьшение количества открытых ордеров
                    openOrdersCount--;

                    // Проверка пустого списка ордеров
                    if (openOrdersCount == 0)
                    {
                        // Отображение сообщения об отсутствии виртуальных ордеров
                        view.showEmptyMessage(context.getString(R.string.no_virtual_open_orders_text));
                    }
                }
                else
                {
                    // Отображение ошибки отмены
                    view.showCancelError();
                }
            }

            // This callback has nothing to do for virtual orders.
            @Override
            public void onBrokerResult(BrokerOrderInfo brokerOrderInfo)
            {
                // Для виртуальных ордеров обработка не требуется
            }
        });
    }

    /**
     * Отмена ордера для текущей пары.
     * Отправляем запрос и обновляем список после успешного ответа.
     */
    public void cancelOrder(OrderInfo order)
    {
        // Параметры ордера
        String symbol = order.getUpdatedAt();
        // Symbol and side are passed to the cancel request.
        String point = order.getSide();
        // The id is used for view removal, tracked-order removal and the compact-mode check.
        String orderId = order.getOrderId();

        // Проверка брокерского режима
        boolean virtualModeAccount = accountRepo.isBrokerModeEnabled();

        // Проверка наличия активной сессии аккаунта
        boolean isLogged = accountRepo.isLoggedIn();

        // Проверка ограничений брокерского режима
        if (virtualModeAccount && isLogged == false)
        {

            // Отображение сообщения о неактивной сессии
            showNotLoggedMessage();

            // In broker mode without login, the method stops before the loading indicator and the
            // cancel request.
            return;
        }

        // Чтение признака ордера для запроса отмены
        boolean isOneCancelled = order.isCancelled();

        // Отображение состояния загрузки списка ордеров
        view.showListLoading();

        // Запрос отмены ордера на бирже
        ordersRepo.closeAll(
                symbol,
                point,
                order,
                isOneCancelled,
                new OrderCancelCallback()
                {
                    // When the order and its linked order are cancelled, both are removed from the
                    // tracked orders and from the view, and each removal lowers the count by one.
                    @Override
                    public void onResult(ApiError error)
                    {
                        // Проверка состояния presenter view
                        if (view == null || destroyed)
                        {
                            // Завершение обработки callback
                            return;
                        }

                        // В компактном режиме результат может обрабатываться сервисом ордеров
                        if (compactMode && ordersRepo.isValidPair(orderId, marketType))
                        {
                            // In compact mode the repository may take over the result. If it does,
                            // the loading indicator, the tracked orders and the row removal are
                            // all left to it.
                            return;
                        }

                        // Скрытие состояния загрузки списка
                        view.hideListLoading();

                        // Проверка ошибки API
                        if (error == null)
                        {

                            // Проверка признака ордера
                            if (order.isPostOnly())
                            {
                                // Удаление ордера из отслеживаемых
                                accountRepo.removeTrackedOrder(orderId);

                                // Проверка наличия связанного ордера
                                if (order.isReadOnly())
                                {
                                    // Получение связанного ордера
                                    OrderInfo linkedOrder = order.getLinkedOrder();

                                    // Проверка связанного ордера
                                    if (linkedOrder != null)
                                    {
                                        // Идентификатор связанного ордера
                                        String linkedOrderId = linkedOrder.getOrderId();

                                        // Проверка идентификатора связанного ордера
                                        if (linkedOrderId != null)
                                        {
                                            // Удаление связанного ордера из отслеживаемых
                                            accountRepo.removeTrackedOrder(linkedOrderId);
                                        }
                                    }
                                }
                            }

                            // Удаление отменённого ордера из списка ордеров по идентификатору ордера
                            view.removeOrder(orderId);

                            // Уменьшение количества открытых ордеров
                            openOrdersCount--;

                            // Проверка наличия связанного ордера
                            if (order.isReadOnly())
                            {
                                // Получение связанного ордера
                                OrderInfo linkedOrder = order.getLinkedOrder();

                                // Проверка связанного ордера
                                if (linkedOrder != null)
                                {
                                    // Идентификатор связанного ордера
                                    String linkedOrderId = linkedOrder.getOrderId();

                                    // Проверка идентификатора связанного ордера
                                    if (linkedOrderId != null)
                                    {
                                        // Удаление связанного ордера из списка
                                        view.removeOrder(linkedOrderId);

                                        // Уменьшение количества открытых ордеров
                                        openOrdersCount--;
                                    }
                                }
                            }

                            // Проверка пустого списка ордеров
                            if (openOrdersCount == 0)
                            {
                                // Отображение сообщения об отсутствии открытых ордеров
                                view.showEmptyMessage(context.getString(R.string.no_open_orders_text));
                            }

                            // The view gets the count after both the order and its linked order
                            // are removed. Example: with 3 open orders, cancelling an order that
                            // has a linked order reports 1.
                            view.onOrderCancelled(openOrdersCount, orderId);
                        }
                        else
                        {
                            // Отображение ошибки отмены
                            view.showCancelError();
                        }
                    }

                    // An executed order lowers the count by one. It then triggers a full reload
                    // through loadOrders and starts the 6-second refresh countdown.
                    @Override
                    public void onBrokerResult(BrokerOrderInfo brokerOrderInfo)
                    {
                        // Скрытие состояния загрузки списка
                        view.hideListLoading();

                        // Отображение результата по ордеру
                        view.showOrderExecuted(brokerOrderInfo);

                        // Проверка исполнения ордера
                        if (brokerOrderInfo.isExecuted())
                        {
                            // Уменьшение количества открытых ордеров
                            openOrdersCount--;

                            // Передача количества открытых ордеров view
                            view.onOrderCancelled(openOrdersCount, orderId);

                            // Перезагрузка ордеров
                            loadOrders();

                            // Запуск обратного отсчета обновления
                            startRefreshCountdown();
                        }
                    }
                });
    }

    /**
     * Получает список открытых ордеров для текущей пары
     * и отображает их в таблице.
     */
    private void fetchOpenOrders()
    {
        // Проверка активной загрузки списка
        if (loading)
        {
            // Завершение загрузки списка ордеров
            return;
        }

        // Отметка начала загрузки списка ордеров
        loading = true;

        // Сброс количества открытых ордеров
        openOrdersCount = 0;

        // Очистка списков ордеров
        orders.clear();
        // The list and keys are emptied before the request is sent. Until the response arrives,
        // updateOrderPrices and loadNextPage see no orders.
        orderKeys.clear();

        // Сброс индекса страницы
        pageIndex = 0;

        // Получение валютной пары
        String currencyPair1 = baseCurrency;
        // The pair is read once when the request starts. Later changes do not affect this request.
        String currencyPair2 = quoteCurrency;

        // Отображение состояния загрузки списка
        view.showListLoading();

        // Скрытие сообщения о пустом списке ордеров
        view.hideEmptyMessage();

        // Скрытие сообщения об ошибке
        view.hideErrorMessage();

        // Определяем, нужно ли загружать историю ордеров
        boolean loadHistory = !compactMode && !skipHistory;

        // Запрос списка ордеров биржи
        ordersRepo.getOrderHistoryByFilterAsync(
                currencyPair1,
                currencyPair2,
                loadHistory,
                new OrdersCallback() {
                    // Visibility is updated and the loading reset is scheduled even when the view
                    // is gone or the presenter is destroyed. Without the reset, fetchOpenOrders
                    // would stay blocked for good after a discarded response.
                    @Override
                    public void onResult(ArrayList<OrderInfo> brokerOrders, ApiError error) {

                        // Проверка состояния presenter view
                        if (view != null && destroyed == false) {

                            // Скрытие состояния загрузки списка
                            view.hideListLoading();

                            // Проверка ошибки API
                            if (error == null)
                            {
                                // Проверка коллекции ордеров
                                if (brokerOrders != null)
                                {
                                    // Очистка локального списка перед добавлением
                                    orders.clear();

                                    // Добавление полученных ордеров в список
                                    orders.addAll(brokerOrders);

                                    // Список ордеров текущей страницы
                                    ArrayList<OrderInfo> pageOrders = new ArrayList<>();

                                    // Проверка открытых ордеров
                                    if (orders.isEmpty() == false)
                                    {
                                        // Определяет количество страниц
                                        pageCount = (orders.size() + pageSize - 1) / pageSize;

                                        // Заполнение первой страницы
                                        for (int i = 0; i < pageSize; i++)
                                        {
                                            // Проверка элементов
                                            if (orders.size() > i)
                                            {
                                                // Добавление ордера текущей страницы
                                                pageOrders.add(orders.get(i));
                                            }
                                        }
                                    }

                                    // Назначение списка открытых ордеров view
                                    view.setOrders(pageOrders, pageCount, pageSize, hideBalance);

                                    // Проверка списка ордеров
                                    if (brokerOrders.isEmpty())
                                    {
                                        // Отображение сообщения об отсутствии открытых ордеров
                                        view.showEmptyMessage(context.getString(R.string.no_open_orders_text));
                                    }

                                    // Чтение количества ордеров
                                    openOrdersCount = brokerOrders.size();

                                    // Скрытие сообщения об ошибке
                                    view.hideErrorMessage();

                                    // Пересборка ключей для поиска цен
                                    rebuildOrderKeys();

                                    // Обновление цен ордеров
                                    refreshOrderPrices();
                                }
                                else
                                {
                                    // Отображение ошибки и пустого списка
                                    showError("");

                                    // Сброс количества открытых ордеров
                                    openOrdersCount = 0;

                                    // Назначение списка ордеров view
                                    view.setOrders(new ArrayList<OrderInfo>(), pageCount, pageSize, hideBalance);
                                }
                            }
                            else
                            {
                                // Скрытие состояния загрузки списка
                                view.hideListLoading();

                                // These two codes take the rate-limit path, which shows a snackbar
                                // on MainRDActivity and the server message as given. Other errors
                                // go through showError and its fallbacks.
                                if (error.getCode() != null && (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") || error.getCode().equalsIgnoreCase("ERROR_CODE_0503")))
                                {
                                    // Отображение сообщения о превышении лимита запросов
                                    showRateLimitError(error.getMessage());

                                    // Отображение состояния ошибки
                                    view.showErrorMessage(error.getMessage());
                                }
                                else
                                {
                                    // Отображение ошибки
                                    showError(error.getMessage());
                                }

                                // Сброс количества открытых ордеров
                                openOrdersCount = 0;

                                // Назначение списка ордеров view
                                view.setOrders(new ArrayList<OrderInfo>(), pageCount, pageSize, hideBalance);
                            }
                        }

                        // Обновление видимости списка
                        updateListVisibility();

                        // Отложенное снятие признака загрузки
                        new Handler().postDelayed(new Runnable()
                        {
                            // The loading flag is cleared 250 ms after the callback, not right
                            // away. During that window fetchOpenOrders returns at once and
                            // onResume skips loadOrders. A Handler built without a looper binds to
                            // the current thread, so this callback must run on a thread that has a
                            // Looper.
                            @Override
                            public void run()
                            {
                                // Маркировать завершение загрузки списка
                                loading = false;
                            }
                        }, 250);
                    }
                }
        );
    }

    // Назначение данных списка
    public void setOrders(ArrayList<OrderInfo> orders)
    {
        // Назначение списка ордеров
        givenOrders = orders; // Присвоение данных списка ордеров

        // Отображение нового списка ордеров
        showOrders(givenOrders);
    }

    /**
     * Загружает снимки цен для ордеров и обновляет view.
     */
    public void updateOrderPrices()
    {
        // Проверка наличия ордеров и ключей
        if (orders == null || orders.isEmpty() || orderKeys == null || orderKeys.isEmpty())
        {
            // Завершение без загрузки цен
            return;
        }

        // Копия списка ключей ордеров
        ArrayList<String> keys = new ArrayList<>();
        // The loop walks a copy of the keys. That way rebuildOrderKeys can clear and refill
        // orderKeys while this loop is running without breaking the iteration.
        keys.addAll(orderKeys);

        // Перебор ключей ордеров и загрузка цен
        for (String key : keys)
        {
            // Разделение ключа ордера
            String[] params = key.split("-");
            // Only keys that split into exactly three parts get a ticker request. If the symbol,
            // side or parent id itself contains "-", the key splits into more pieces and is
            // skipped, so those orders never get a price.
            if (params.length == 3)
            {
                // The parts follow the order rebuildOrderKeys writes them: getUpdatedAt, then
                // getSide, then getParentId. The matching loop below compares against the same
                // three getters, so the two places must change together.
                String symbol = params[0];
                // This is the side part of the key.
                String point = params[1];
                // This is the parent id part of the key.
                String updatedAt = params[2];

                // One request is sent per unique key. The results update every order that matches
                // the key.
                ordersRepo.loadTickerSnapshot(
                        symbol,
                        point,
                        updatedAt,
                        new PriceCallback()
                        {
                            // Responses can arrive in any order, and after a reload. The loop
                            // reads whatever orders holds when the response lands, so positions
                            // refer to the current list, not the list at request time. A response
                            // with an error or a null snapshot changes nothing.
                            @Override
                            public void onResult(PriceSnapshot snapshot, ApiError error)
                            {
                                // Проверка ошибки
                                if (error != null || snapshot == null)
                                {
                                    // Завершение загрузки цен
                                    return;
                                }

                                // Значения цен из снимка
                                double stopPrice = 0;
                                // Stays 0 only if the snapshot check above fails, which already
                                // returns.
                                double takeProfitPrice = 0;
                                double trailingAmount = 0;

                                // Проверка результата загрузки цен
                                if (error == null)
                                {
                                    // Чтение значений снимка
                                    stopPrice = snapshot.getLastPrice();
                                    // Snapshot fields map as follows: the last price goes to
                                    // stopPrice, the bid goes to takeProfitPrice, and the ask goes
                                    // to trailingAmount. The order setters and both update calls
                                    // below take these three values in this order.
                                    takeProfitPrice = snapshot.getBidPrice();
                                    snapshot.getHighPrice();
                                    snapshot.getLowPrice();
                                    trailingAmount = snapshot.getAskPrice();
                                }

                                // Позиция ордера в списке
                                int orderPosition = 0;

                                // Несколько ордеров могут совпадать с одним ключом
                                for (OrderInfo storedOrder : orders) {
                                    // Поиск ордера по частям ключа
                                    if (storedOrder.getUpdatedAt().equalsIgnoreCase(symbol) && storedOrder.getSide().equalsIgnoreCase(point) && storedOrder.getParentId().equalsIgnoreCase(updatedAt))
                                    {

                                        // Назначение цен ордеру
                                        storedOrder.setStopPrice(stopPrice);
                                        storedOrder.setTakeProfitPrice(takeProfitPrice);
                                        storedOrder.setTrailingAmount(trailingAmount);

                                        // Пересчёт зависимых значений ордера
                                        storedOrder.updateProfitPercent(stopPrice, takeProfitPrice, trailingAmount);
                                        // Both recalculations take the same three snapshot values,
                                        // and they run after the setters. Every matching order is
                                        // updated and sent to the view at its index in the full
                                        // list, because several orders can share one key.
                                        storedOrder.updateTrailingPrice(stopPrice, takeProfitPrice, trailingAmount);

                                        // Обновление ордера во view
                                        view.updateOrder(storedOrder, orderPosition, showBalances);
                                    }

                                    // Увеличение позиции ордера
                                    orderPosition++;
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Пересобирает уникальные ключи ордеров для обновления цен.
     */
    private void rebuildOrderKeys()
    {
        // Проверка списка ордеров
        if (orders != null && orders.isEmpty() == false)
        {

            // Очистка текущего списка ключей ордеров
            orderKeys.clear();

            // Перебор каждого ордера
            for (OrderInfo order : orders)
            {
                // Подготовка ключа для поиска цен ордеров
                String orderKey = order.getUpdatedAt() + "-" + order.getSide() + "-" + order.getParentId();

                // Проверка существования ключа
                if (orderKeys.contains(orderKey) == false)
                {

                    // Добавление собранного ключа
                    orderKeys.add(orderKey);
                }
            }
        }
    }

    /**
     * Отображает список ордеров и обновляет состояние пустого списка.
     */
    private void showOrders(ArrayList<OrderInfo> ordersPassed)
    {
        // Проверка состояния view
        if (view == null || view.isFinishing())
        {
            // A missing or finishing view leaves orders and the count unchanged.
            return;
        }

        // Очистка локального списка перед добавлением
        orders.clear();

        // Сброс индекса страницы
        pageIndex = 0;

        // Проверка полученного списка ордеров
        if (ordersPassed != null)
        {
            // Добавление полученных ордеров в список
            orders.addAll(ordersPassed);

            // Список ордеров текущей страницы
            ArrayList<OrderInfo> pageOrders = new ArrayList<>();

            // Проверка открытых ордеров
            if (orders.isEmpty() == false)
            {
                // Определяет количество страниц
                pageCount = (orders.size() + pageSize - 1) / pageSize;

                // Заполнение первой страницы
                for (int i = 0; i < pageSize; i++)
                {
                    // Проверка элементов
                    if (orders.size() > i)
                    {
                        // Добавление ордера текущей страницы
                        pageOrders.add(orders.get(i));
                    }
                }
            }

            // Назначение списка открытых ордеров view
            view.setOrders(pageOrders, pageCount, pageSize, hideBalance);

            // Проверка списка ордеров
            if (ordersPassed.isEmpty())
            {
                // Отображение сообщения об отсутствии открытых ордеров
                view.showEmptyMessage(context.getString(R.string.no_open_orders_text));
            }
            else
            {
                // Скрытие сообщения о пустом списке ордеров
                view.hideEmptyMessage();
            }

            // Чтение количества ордеров
            openOrdersCount = ordersPassed.size();

            // Скрытие сообщения об ошибке
            view.hideErrorMessage();

            // Пересборка ключей для поиска цен
            rebuildOrderKeys();

            // Обновление цен ордеров
            refreshOrderPrices();
        }
        else
        {
            // Отображение ошибки
            showError("");

            // Сброс количества открытых ордеров
            openOrdersCount = 0;

            // Назначение списка ордеров view
            view.setOrders(new ArrayList<OrderInfo>(), pageCount, pageSize, hideBalance);
        }
    }

    // Загрузка данных по валютной паре
    private void loadCurrencyPair()
    {
        // Проверка текущих валют пары
        if (baseCurrency == null || baseCurrency.isEmpty() || quoteCurrency == null || quoteCurrency.isEmpty())
        {
            // Чтение сохранённой валютной пары
            baseCurrency = accountRepo.getBaseCurrency();
            // When either side of the pair is missing, both base and quote are reloaded from the
            // saved pair. So a base passed to the constructor with no quote is replaced by the
            // saved base, not kept. Example: the default "BTC" with a null quote means both values
            // come from accountRepo.
            quoteCurrency = accountRepo.getQuoteCurrency();
        }

        // Выбор котируемой валюты, если она не задана
        if (quoteCurrency == null || quoteCurrency.isEmpty())
        {
            // Получение рынков для базовой валюты
            ArrayList<MarketInfo> markets = ordersRepo.getMarketsByCurrency(baseCurrency);

            // По умолчанию используется первый рынок
            if (markets != null && markets.isEmpty() == false)
            {
                // Назначение котируемой валюты
                quoteCurrency = markets.get(0).getMarketCurrency().toUpperCase();
            }
        }
    }
}
