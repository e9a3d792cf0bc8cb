package app.ui.purchase;

/**
 * The surveys tab: a web page with the current surveys, or an empty state.
 */
public interface SurveysView {

    void showSurveys(String surveysUrl);

    void hideLoading();

    void showEmpty();

    void hideEmpty();
}
