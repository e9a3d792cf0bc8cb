/*
 * Lists the saved bot templates and keeps the repository and the on-screen list in step. reload
 * pulls the whole list from BotSyncRepository and show pushes it to the view. Delete updates both
 * the repository and the local list, copy writes to the repository and then reloads, and move
 * reorders the local list and saves it whole. Edit ends the host activity, returning the chosen
 * template's name as the result.
 */
package app.trading.client.modules.bots.presentation.view.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.BotTemplatesRDActivity;

import app.bots.storage.BotSyncRepository;
import app.trading.client.modules.bots.presentation.view.CustomTemplatesView;
import app.ui.attr.bots.BotTemplate;

import java.util.ArrayList;

/**
 * The user's bot templates, kept in the settings through BotSyncRepository. Choosing one
 * (edit) returns it to the bot editor as the activity result (templateId, customTemplate).
 */
public class CustomTemplatesPresenter {

    private CustomTemplatesView view;
    private final Context context;
    private final BotTemplatesRDActivity activity;
    private final Fragment fragment;
    /**
     * Replaced whole on each reload; moveTemplate indexes into this list, so its order must match
     * the rows the view holds.
     */
    private ArrayList<BotTemplate> templates = new ArrayList<>();

    public CustomTemplatesPresenter(CustomTemplatesView view, Context context, BotTemplatesRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        reload();
    }

    public void reload() {
        templates = BotSyncRepository.getInstance(context).loadSavedTemplates();
        show();
    }

    /**
     * Does nothing once destroy has cleared the view. The list goes to showTemplates even when
     * empty, after showEmpty has been called.
     */
    private void show() {
        if (view == null) {
            return;
        }
        if (templates.isEmpty()) {
            view.showEmpty("No templates");
        } else {
            view.hideEmpty();
        }
        view.showTemplates(templates);
    }

    public void editTemplate(BotTemplate template) {
        if (activity != null && template != null) {
            Intent data = new Intent();
            // The template's name serves as its id in the result.
            data.putExtra("templateId", template.getName());
            data.putExtra("customTemplate", true);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    public void deleteTemplate(BotTemplate template) {
        if (template == null) {
            return;
        }
        BotSyncRepository.getInstance(context).removeTemplate(template);
        templates.remove(template);
        show();
    }

    public void copyTemplate(BotTemplate template) {
        if (template == null) {
            return;
        }
        // Built from the original's string form, then renamed; for example, a template named Grid
        // gives a copy named Grid (copy). The reload afterwards shows the list as the repository
        // now returns it.
        BotTemplate copy = new BotTemplate(template.toString());
        copy.setName(template.getName() + " (copy)");
        BotSyncRepository.getInstance(context).addTemplate(copy);
        reload();
    }

    public void moveTemplate(int from, int to) {
        // Both indices must fall inside the current list; with 3 templates, move(2, 0) is accepted
        // and move(3, 0) is ignored.
        if (from < 0 || to < 0 || from >= templates.size() || to >= templates.size()) {
            return;
        }
        // Remove, then insert at the target: with [A, B, C], move(0, 2) removes A to give [B, C]
        // and inserts it at 2 to give [B, C, A]. The view is not redrawn here; the whole new order
        // is saved.
        templates.add(to, templates.remove(from));
        BotSyncRepository.getInstance(context).saveTemplates(templates);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        view = null;
    }
}
