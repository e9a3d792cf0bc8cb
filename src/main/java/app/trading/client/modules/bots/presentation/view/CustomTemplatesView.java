package app.trading.client.modules.bots.presentation.view;

import app.ui.attr.bots.BotTemplate;

import java.util.ArrayList;

/**
 * View of the user's bot templates (CustomTemplatesRDFragment).
 */
public interface CustomTemplatesView {

    void hideEmpty();

    void showEmpty(String message);

    void showTemplates(ArrayList<BotTemplate> templates);
}
