package app.task;

import android.content.Context;

import app.viewmodel.AppViewModel;

/** Background task on the app's view model; kind 8 announces the network of a POI outside the current one. */
public final class ViewModelTask implements Runnable {
    private final AppViewModel viewModel;
    private final String id;
    private final int kind;

    public ViewModelTask(AppViewModel viewModel, Context context, String id, int kind) {
        this.viewModel = viewModel;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 8) {
            viewModel.getStationChanged().postValue(id);
        }
    }
}
